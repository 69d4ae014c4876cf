/*
 * Holds one reply record: its time, id, text and picture list, all nullable.
 */
package com.zenritec.function.main.homework.model

data class HomeworkRecordModel(
    private val classRoomId: Int?,
    val createTime: String?,
    val id: Int?,
    private val studentId: Int?,
    /*反馈内容*/
    val text: String?,
    val pictures: List<String>?
)
