/*
 * Pairs a nullable success flag with nested message and code data.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible

data class DeleteCourseResponse(val success: Int?, val data: DeleteCourseResponseData?):Imprescriptible
