/*
 * Exposes one shared homework TimeTag to Java as a static member of TimeTagKt.
 */
@file:JvmName("TimeTagKt")

package com.zenritec.function.teacherCourseManage.classManage.vo

val homeworkTimeTag = TimeTag(id = 900, name = "作业", time = "20:00:00")
