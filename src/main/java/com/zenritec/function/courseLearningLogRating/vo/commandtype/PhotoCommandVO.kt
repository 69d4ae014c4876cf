/*
 * Photo command item with only the shared fields; its constructor takes customCommandType before
 * isChecked, unlike the audio item.
 */
package com.zenritec.function.courseLearningLogRating.vo.commandtype

class PhotoCommandVO(override val index: Int, override val scriptId: Int, override val typeId: Int, override val typeName: String, override val customCommandType: CustomCommandType, override val isChecked: Boolean) : CommandTypeVO {

}
