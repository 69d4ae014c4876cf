/*
 * Wraps one column's list of Period entries as a data class.
 */
package com.zenritec.function.studentCourseSchedule.vo

data class TableColumnVO(val data:List<Period>)
