package com.zenritec.function.courseLearningLogRating.viewmodel

import mediaplayer.model.MediaFileModel

/**
 * 刚录好的点评音频：以本地路径为标识，播放其 uri
 */
class CommentAudioFile(private val recordLocalPath: String, private val remoteUrl: String) : MediaFileModel {
    override fun uniqueLabel(): String = recordLocalPath

    override fun fileUri(): String = remoteUrl
}
