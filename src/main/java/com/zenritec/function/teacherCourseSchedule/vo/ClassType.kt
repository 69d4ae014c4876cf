package com.zenritec.function.teacherCourseSchedule.vo

/**
 * Entries split first by ownership: one for others' schedules, two for the teacher's own.
 */
enum class ClassType{
    //他人的排课
    OthersClass,
    //自己的普通排课
    PersonalNormalClass,
    //自己的电网排课
    PersonalElectricClass,
    //无效排课
    InvalidClass
}
