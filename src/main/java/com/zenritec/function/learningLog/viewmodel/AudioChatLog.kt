/*
 * Holds a label and a file URI as a MediaFileModel, and each getter returns its constructor value.
 */
package com.zenritec.function.learningLog.viewmodel

import mediaplayer.model.MediaFileModel

class AudioChatLog(private val uniqueLabel: String, private val fileUri:String) :
    MediaFileModel {

    override fun uniqueLabel(): String {
        return uniqueLabel
    }

    override fun fileUri(): String {
        return fileUri
    }

}
