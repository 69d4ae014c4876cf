/*
 * Video command item; like the photo item, its constructor puts customCommandType before
 * isChecked, so positional calls must follow that order.
 */
package com.zenritec.function.courseLearningLogRating.vo.commandtype

class VideoCommandVO(override val index: Int, override val scriptId: Int, override val typeId: Int, override val typeName: String, override val customCommandType: CustomCommandType, override val isChecked: Boolean) : CommandTypeVO {

}
