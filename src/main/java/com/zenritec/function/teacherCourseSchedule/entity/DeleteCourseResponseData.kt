/*
 * Carries the nested message and code of a delete-course response.
 */
package com.zenritec.function.teacherCourseSchedule.entity

import com.data.network.model.Imprescriptible

data class DeleteCourseResponseData(val msg: String?, val code: Int?):Imprescriptible
