/*
 * A serializable class entry; scheduledTime is the only field that cannot be null.
 */
package com.zenritec.function.courseSchedule.vo

import java.io.Serializable

class ClassVO(
    val gradeId: Int?, val className: String?, val cover: String?, val attr: Int?, val time: String?, val scheduledTime: String //定时课程时间
) : Serializable
