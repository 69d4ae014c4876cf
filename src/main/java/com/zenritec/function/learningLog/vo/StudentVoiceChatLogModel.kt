/*
 * Student voice reply entry with flags for playing, loading and needing a reply.
 */
package com.zenritec.function.learningLog.vo

/**
 * srcId has no default, so a call that skips the defaulted parameters must pass it by name.
 */
class StudentVoiceChatLogModel(var id: Int,
                               title: String? ="学生回复" ,
                               var resourceContent: String? = null,
                               var isPlaying: Boolean = false,
                               var needToBeReplied: Boolean = false,
                               var isLoading: Boolean = false, val srcId:Int): ChatLogModel{

}
