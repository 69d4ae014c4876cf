/*
 * Read-only contract shared by the issued command items; because it is Serializable, each
 * implementation can be passed around as this one type.
 */
package com.zenritec.function.courseLearningLogRating.vo.commandtype

import java.io.Serializable

/**
 * 下发的指令，统称
 */
interface CommandTypeVO: Serializable {
    val index: Int
    val scriptId: Int
    val typeId: Int
    val typeName: String
    val isChecked: Boolean
    //自定义type
    val customCommandType: CustomCommandType
}
