/*
 * Multiple-choice command item; besides the shared fields, it carries an answers list that may be
 * null.
 */
package com.zenritec.function.courseLearningLogRating.vo.commandtype

class MultipleChoiceCommandVO(override val index: Int, override val scriptId: Int, override val typeId: Int, override val typeName: String, override val isChecked: Boolean, override val customCommandType: CustomCommandType,val answers: List<String>?) : CommandTypeVO {

}
