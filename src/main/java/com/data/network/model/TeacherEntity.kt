/*
 * Mutable teacher record with all fields nullable. Until they are set, id, level and agentId
 * default to -1 and createTime defaults to 0.
 */
package com.data.network.model

class TeacherEntity {
    var avatar: String? = null
    var createTime: Long? = 0
    var dec: String? = null
    var level: Int? = -1
    var id: Int? = -1
    var memberId: String? = null
    var name: String? = null
    var remark: String? = null
    var sex: String? = null
    var agentId: Int? = -1
}
