/*
 * Student chat entry whose type code selects text, image or video content.
 */
package com.zenritec.function.learningLog.vo

class StudentChatLogModel(id: Int, title: String?, var type: Int, var resourceContent: String?, srcId:Int): ChatLogModel {

    companion object {
        val TYPE_TEXT = 0
        var TYPE_IMAGE = 2
        var TYPE_VIDEO = 3
    }
}
