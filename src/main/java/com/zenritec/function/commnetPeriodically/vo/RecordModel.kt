package com.zenritec.function.commnetPeriodically.vo

import java.io.Serializable

import mediaplayer.model.Status

/**
 * @param isChecked: 是否选中当前item
 *
 * */
data class RecordModel(
    var isChecked: Boolean = false,
    val audioUrl: String,
    var studentAudioPlayStatus: Status = Status.IDLE,
    val avatar: String?,
    val classCourseCommendId: Int,
    private val doTitle: String?,
    val id: Int,
    val recordDate: String?,
    val recordId: Int,
    val score: Int?,
    val studentId: Int,
    val studentName: String?,
    private val teacherRecordDate: String?,
    val teacherScore: String?,
    val teacherSound: String?,
    var teacherSoundPlayStatus: Status = Status.IDLE
):Serializable
