package com.zenritec.function.courseLearningLogRating.vo.commandtype

/**
 * 自定义指令->音频指令
 */
class AudioCommandVO(override val index: Int, override val scriptId: Int, override val typeId: Int, override val typeName: String, override val isChecked: Boolean, override val customCommandType: CustomCommandType):CommandTypeVO{

}
