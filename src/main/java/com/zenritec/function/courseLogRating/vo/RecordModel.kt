/*
 * Data for one student recording and the teacher's reply, plus mutable UI state for selection and
 * playback.
 */
package com.zenritec.function.courseLogRating.vo

import java.io.Serializable
import mediaplayer.model.Status

data class RecordModel(
        var isChecked : Boolean = false,
        val audioUrl: String,
        var studentAudioPlayStatus : Status = Status.IDLE,
        val avatar: String?,
        val classCourseCommendId: Int,
        val doTitle: String?,
        val classCourseId: Int?,
        val recordDate: String?,
        val recordId: Int,
        val score: Int?,
        val studentId: Int,
        val studentName: String?,
        val teacherRecordDate: String?,
        val teacherScore: String?,
        val teacherSound: String?,
        var teacherSoundPlayStatus : Status = Status.IDLE
) : Serializable
