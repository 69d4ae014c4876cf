/*
 * Carries a student's feedback on a class script: its commands (JSON key "classScriptContent"),
 * its replies, and the media comment read from JSON key "content". Of these fields, only replies
 * can be reassigned after parsing.
 */
package com.zenritec.function.courseLog.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

data class CommandFeedBackEntity(
    @SerializedName("replyId")
    val replyId: Int?,
    private val avatar: String?,
    private val classCourseId: Int?,
    private val classRoomId: Int?,
    val classScriptId: Int?,
    @SerializedName("name")
    private val studentName: String?,
    @SerializedName("classScriptContent")
    val classScriptContents: List<ClassScriptContent>?,
    var replies: List<Reply>?,
    @SerializedName("content")
    val commentContent: CommentContent?
) : Imprescriptible
