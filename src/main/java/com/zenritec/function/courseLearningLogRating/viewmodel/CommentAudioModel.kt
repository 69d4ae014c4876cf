package com.zenritec.function.courseLearningLogRating.viewmodel

import mediaplayer.model.MediaFileModel

/**
 * 老师点评音频：key 为学习记录 id，resource 为音频地址
 */
class CommentAudioModel(private val key: String, private val resource: String) : MediaFileModel {
    override fun uniqueLabel(): String = key

    override fun fileUri(): String = resource
}
