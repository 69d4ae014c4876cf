package com.data.network.model

import com.data.network.model.studyRule.TimeTableEntity

/**
 *班级课表表,课程表data数据模型
 */
data class ClassGradeTimeScheduleData(val items:List<TimeTableEntity>?)
