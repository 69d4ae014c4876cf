/*
 * Names four course periods: morning reading, class, evening listening, homework.
 */
package com.zenritec.function.teacherCourseSchedule.alive

enum class Period {
    MorningReading,
    Class,
    EveningListening,
    Homework
}
