/*
 * Pairs a unique label with a file URI, implementing MediaFileModel for the media player.
 */
package com.zenritec.function.commnetPeriodically.viewModel

import mediaplayer.model.MediaFileModel

class CommentAudioModel(private val uniqueLabel:String,private val fileUri:String):MediaFileModel{
    override fun uniqueLabel(): String = uniqueLabel

    override fun fileUri(): String = fileUri
}
