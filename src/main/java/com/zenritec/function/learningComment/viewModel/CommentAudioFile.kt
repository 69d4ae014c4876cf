/*
 * Adapts a comment audio path and its URI string to the player's MediaFileModel interface.
 */
package com.zenritec.function.learningComment.viewModel

import mediaplayer.model.MediaFileModel

internal class CommentAudioFile(
    private val uniqueLabel: String,
    private val fileUri: String
) : MediaFileModel {

    override fun uniqueLabel(): String {
        return uniqueLabel
    }

    override fun fileUri(): String {
        return fileUri
    }
}
