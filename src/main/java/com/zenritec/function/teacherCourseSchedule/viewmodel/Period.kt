/*
 * Three period values, ordinals following declared order, MorningReading first.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

enum class Period{
    MorningReading,
    Class,
    EveningListening
}
