/*
 * Supplies a recording's label and URI to the player so it can play a local audio comment.
 */
package com.zenritec.function.commnetPeriodically.viewModel

import mediaplayer.model.MediaFileModel

internal class CommentAudioFile(private val uniqueLabel: String, private val fileUri: String) : MediaFileModel {
    override fun uniqueLabel(): String = uniqueLabel
    override fun fileUri(): String = fileUri
}
