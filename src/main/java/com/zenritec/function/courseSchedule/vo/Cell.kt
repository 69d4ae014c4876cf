/*
 * Marker type implemented by ClassSet, TimeStamp and LearningSelfCourseLabel, so one list can hold
 * them together.
 */
package com.zenritec.function.courseSchedule.vo

interface Cell
