/*
 * A Serializable grade description that can travel in Intent extras or Bundles; every field except
 * relaType may be null.
 */
package com.zenritec.function.alive.viewcontroller

import java.io.Serializable

data class ParamGrade(val gradeId: Int?, val gradeName: String?, val teacherName: String?, val teacherAvatar: String?, val joinDate: String?, val scheduleId: Int?, val description: String?, val relaType:Int) : Serializable {
}
