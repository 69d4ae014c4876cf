/*
 * Pairs a nullable integer success value, not a Boolean, with nullable schedule data.
 */
package com.data.network.model

data class TimeTableResponse(
    val success: Int?,
    val data: ClassGradeTimeScheduleData?
)
