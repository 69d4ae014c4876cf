/*
 * Holds one student reply to a script as a type string and its content.
 */
package com.data.network.model.courseLog

class StudentReplyEntity {
    /**内容	*/
    var content: String? = null

    /**类型	*/
    var type: String? = null
}
