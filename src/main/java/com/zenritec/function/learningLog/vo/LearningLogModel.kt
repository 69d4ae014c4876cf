/*
 * Serializable learning log with an id, optional title, a label and its chat entries.
 */
package com.zenritec.function.learningLog.vo

import java.io.Serializable

class LearningLogModel(val id:Int): Serializable {
    var title:String?=null
    var labelFinsh:String="未完成"
    var chatLogs:List<ChatLogModel> = listOf<ChatLogModel>()
}
