/*
 * Teacher chat entry, text or voice by type code, with loading and playing flags.
 */
package com.zenritec.function.learningLog.vo

class TeacherChatLogModel(var id:Int, title:String?="课堂问题", var type:Int= TYPE_TEXT, var resourceContent: String?=null, var isLoading:Boolean =false, var isPlaying: Boolean = false,val srcId: Int): ChatLogModel{
    companion object{
        private var TYPE_TEXT = 1
        var TYPE_VOICE = 2
    }
}
