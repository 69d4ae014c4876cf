package com.data.network.model

class Course {

    var classGradesId: Int?=null//班级id
    var classRoomId: Int?= null//教室的id
    var cover: String? = null//封面路径
    var createTime: String?= null//创建时间(yyyy-MM-dd
    /**
     * Sunday is 0, so Saturday is 6.
     */
    var doDay: Int?= null//日期(0星期日 1,2,3,4,5,6)
    var doSlot: Int?= null//第几节(1,2,3,4,5,6,7,8,9,10,11,12,13,14)
    var doTitle: String?= null//内容
    var id: Int?= null//课表
    var summary: String?= null//描述

    var teacherId: Int?= null//老师id
    /**
     * These start unchecked and editable.
     */
    var isChecked: Boolean = false //是否被选中,UI用的
    var editable: Boolean = true//UI用的
}
