package com.zenritec.function.teacherCourseManage.classManage.viewController.piechart

/**
 * Picks whether values display as counts or percentages.
 */
enum class PieChartType {
    NUM,  //次数
    PERCENT,  //百分比
    CONTENT_NUM,  //右描述显示次数
    CONTENT_PERCENT //右描述百分比
}
