/*
 * Holds an id, name and time string; as a plain class, equality is by reference.
 */
package com.zenritec.function.teacherCourseManage.classManage.vo

import java.io.Serializable

class TimeTag(val id: Int = 0, val name: String? = null, val time: String? = null) : Serializable
