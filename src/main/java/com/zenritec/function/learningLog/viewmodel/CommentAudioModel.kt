/*
 * Adapts a comment audio's label and URI to MediaFileModel; AudioCommentViewModel passes the same
 * URL for both.
 */
package com.zenritec.function.learningLog.viewmodel

import mediaplayer.model.MediaFileModel

internal class CommentAudioModel(private val uniqueLabel: String, private val fileUri: String) :
    MediaFileModel {

    override fun uniqueLabel(): String {
        return uniqueLabel
    }

    override fun fileUri(): String {
        return fileUri
    }

}
