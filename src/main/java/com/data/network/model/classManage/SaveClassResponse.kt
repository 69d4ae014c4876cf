/*
 * Pairs an Int success flag with a ClassEntity that may be null.
 */
package com.data.network.model.classManage

class SaveClassResponse {

    /**
     * An instance whose success is never set reads 1.
     */
    var success: Int = 1
    var data: ClassEntity? = null

}
