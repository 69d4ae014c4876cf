/*
 * Cell with no data that stands for the label row drawn by LearningSelfCourseLabelItemBinder.
 */
package com.zenritec.function.courseSchedule.vo

class LearningSelfCourseLabel : Cell
