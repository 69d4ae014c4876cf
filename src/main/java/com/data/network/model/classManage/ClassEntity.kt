/*
 * Mutable holder for one class record, built with a no-argument constructor and filled by setting
 * its properties.
 */
package com.data.network.model.classManage

class ClassEntity {

    /**
     * Int properties start at 0 and string properties at null until they are assigned.
     */
    var parentId: Int = 0
    var classGradesName: String? = null
    var classOpenDate: String? = null
    var summary: String? = null
    var cover: String? = null
    var price: Int = 0
    var gradesType: String? = null
    var teacherId: Int = 0

    var status: Int = 0
    var auditingStatus: Int = 0
    var sort: Int = 0
    var showInEova: Int = 0
    var id: Int = 0
    var joinStatus: Int = 0


}
