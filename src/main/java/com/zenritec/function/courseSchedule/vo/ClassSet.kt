/*
 * One cell's classes, with isToday marking the current day; both have defaults.
 */
package com.zenritec.function.courseSchedule.vo

data class ClassSet(val classes: List<ClassVO>? = null, val isToday: Boolean = false) : Cell
