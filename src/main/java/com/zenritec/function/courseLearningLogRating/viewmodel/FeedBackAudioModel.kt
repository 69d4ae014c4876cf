package com.zenritec.function.courseLearningLogRating.viewmodel

import mediaplayer.model.MediaFileModel

/**
 * 反馈音频：uniqueLabel 为 "回复id;student" 或 "回复id;teacher"
 */
class FeedBackAudioModel(private val uniqueLabel: String, private val fileUri: String) : MediaFileModel {
    override fun uniqueLabel(): String = uniqueLabel

    override fun fileUri(): String = fileUri
}
