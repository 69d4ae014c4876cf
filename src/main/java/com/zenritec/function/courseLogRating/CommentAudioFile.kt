/*
 * Wraps a comment recording as the player's MediaFileModel, returning the label and URI it was
 * given.
 */
package com.zenritec.function.courseLogRating

import mediaplayer.model.MediaFileModel

internal class CommentAudioFile(private val uniqueLabel: String, private val fileUri: String) : MediaFileModel {
    override fun uniqueLabel(): String {
        return uniqueLabel
    }

    override fun fileUri(): String {
        return fileUri
    }
}
