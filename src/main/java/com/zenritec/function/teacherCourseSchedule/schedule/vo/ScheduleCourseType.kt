/*
 * Three schedule course kinds; the label and id arguments are constructor parameters only, not
 * stored properties.
 */
package com.zenritec.function.teacherCourseSchedule.schedule.vo

enum class ScheduleCourseType(courseType: String, typeId: Int) {
    Live("直播", 700),
    Homework("作业", 900),
    LearningSelf("自习", 200)
}
