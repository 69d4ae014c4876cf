/*
 * Adapts a label and a file URI to MediaFileModel by returning the constructor values.
 */
package com.zenritec.function.courseLogRating.vo

import mediaplayer.model.MediaFileModel

class CommentAudioModel(val uniqueLabel:String,val fileUri:String) : MediaFileModel {
    override fun uniqueLabel(): String {
        return  uniqueLabel
    }

    override fun fileUri(): String {
        return  fileUri
    }
}
