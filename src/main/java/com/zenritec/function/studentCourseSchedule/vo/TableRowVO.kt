/*
 * Named table row built from three TableColumnVO columns: mcoloum, ccoloum and ecoloum.
 */
package com.zenritec.function.studentCourseSchedule.vo

data class TableRowVO(val name:String,val mcoloum:TableColumnVO,val ccoloum:TableColumnVO,val ecoloum:TableColumnVO)
