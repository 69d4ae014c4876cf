/*
 * Carries only a non-null success value from the save response.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible

data class SaveClassRoomScriptResponse(val success: Int) : Imprescriptible
