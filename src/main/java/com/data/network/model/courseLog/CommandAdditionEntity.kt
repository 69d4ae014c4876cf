/*
 * Carries extra data for a script command: read-along text or a practice question set.
 */
package com.data.network.model.courseLog

class CommandAdditionEntity {
    /**跟读类型内容			*/
    var readContent: String? = null

    /**练习题列表内容			*/
    var practice: QandA? = null
}
