package com.zenritec.function.studentCourseSchedule.vo

/**
 * One named row holding three column values; equality covers all four fields.
 */
data class TableRowVO(val name:String,val Mcoloum:TableColumnVO,val Ccoloum:TableColumnVO,val Ecoloum:TableColumnVO)
