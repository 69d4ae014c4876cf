/*
 * Text command item; its constructor order matches the multiple-choice item, including the
 * nullable answers list at the end.
 */
package com.zenritec.function.courseLearningLogRating.vo.commandtype

class TextCommandVO(override val index: Int, override val scriptId: Int, override val typeId: Int, override val typeName: String, override val isChecked: Boolean, override val customCommandType: CustomCommandType, val answers: List<String>?) : CommandTypeVO {

}
