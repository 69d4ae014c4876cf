/*
 * Wraps a label and a file URI as a MediaFileModel, returning each unchanged from its accessor.
 */
package com.zenritec.function.courseLog.viewModel

import mediaplayer.model.MediaFileModel

/**
 * 反馈音频数据模型
 */
class FeedBackAudioModel(private val uniqueLabel:String,private val fileUri:String):MediaFileModel{
    override fun uniqueLabel(): String {
        return uniqueLabel
    }
    override fun fileUri(): String {
        return fileUri
    }


}
