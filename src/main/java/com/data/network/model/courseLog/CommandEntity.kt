/*
 * Describes one script command with an integer type, a script name, extra content and a priority,
 * all nullable.
 */
package com.data.network.model.courseLog

class CommandEntity {
    /**指令类型*/
    var command: Int? = null

    /**脚本名称			*/
    var content: String? = null

    /**附加内容*/
    var ext: CommandAdditionEntity? = null

    /**优先级*/
    var priority: Int? = null
}
