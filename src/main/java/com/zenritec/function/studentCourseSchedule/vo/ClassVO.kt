/*
 * Serializable value holding a grade's id, name and rule id.
 */
package com.zenritec.function.studentCourseSchedule.vo

import java.io.Serializable

class ClassVO(val ruleId: Int, val gradeId: Int, val gradeName: String) : Serializable
