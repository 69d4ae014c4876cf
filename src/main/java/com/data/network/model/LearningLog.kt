/*
 * Holds one learning log entry; every field is nullable except createTime.
 */
package com.data.network.model

class LearningLog {

    var classScriptContent: String? = null
    var classScriptTypeId: Int? = null
    var feedback: String? = null
    var id: Int? = null
    var reply: String? = null
    var sort: Int? = null
    var createTime: String = ""

}
