/*
 * Adapts a label and a file URI to MediaFileModel, returning both exactly as given at
 * construction.
 */
package com.zenritec.function.alive.viewmodel

import mediaplayer.model.MediaFileModel

internal class CommentAudioFile(private val uniqueLabel: String, private val fileUri: String) :
    MediaFileModel {
    override fun uniqueLabel(): String {
        return uniqueLabel
    }

    override fun fileUri(): String {
        return fileUri
    }


}
