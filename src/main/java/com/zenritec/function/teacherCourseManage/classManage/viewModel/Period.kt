/*
 * Three periods of the school day, named by the comments above them.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewModel

enum class Period{
    //早读
    MorningReading,
    //上课
    Class,
    //晚听
    EveningListening
}
