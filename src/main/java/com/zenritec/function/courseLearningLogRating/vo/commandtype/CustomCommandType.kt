/*
 * Tags which kind of custom command an item is, separately from its class.
 */
package com.zenritec.function.courseLearningLogRating.vo.commandtype

enum class CustomCommandType{//自定义枚举
    Audio,
    Photo,
    Video,
    MultipleChoice,
    Text
}
