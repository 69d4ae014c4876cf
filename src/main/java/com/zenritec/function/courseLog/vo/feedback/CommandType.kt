/*
 * Describes a command entry in the feedback list, with an icon given as an Int, a name and an
 * optional generation time. generateTime is private, so outside code cannot read it, yet it still
 * counts in equals, hashCode and toString. Two commands that differ only in time are unequal.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 默认指令类型
 */
class CommandType(override val replyId: Int?, val commandIcon: Int, val commandName: String, private val generateTime:String?) : FeedBack{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommandType) return false

        if (replyId != other.replyId) return false
        if (commandIcon != other.commandIcon) return false
        if (commandName != other.commandName) return false
        if (generateTime != other.generateTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = replyId?.hashCode() ?: 0
        // commandIcon is already an Int, so it is added as its own hash value.
        result = 31 * result + commandIcon
        result = 31 * result + commandName.hashCode()
        result = 31 * result + (generateTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommandType(replyId=$replyId, commandIcon=$commandIcon, commandName=$commandName, generateTime=$generateTime)"
    }


}
