package com.zenritec.function.markDownCourseMaterial.vo

import com.zenritec.chatui.model.PreparelessonAudioInfoModel

//备课音频及其是否被选中的状态
data class RelatedCourseMaterialVO(val preparelessonAudioInfoModel:PreparelessonAudioInfoModel,val isChecked:Boolean)
