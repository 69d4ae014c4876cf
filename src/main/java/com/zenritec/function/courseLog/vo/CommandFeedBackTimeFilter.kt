/*
 * Holds a date, payload, course name and checked flag; the private courseName still counts in
 * equals and hashCode.
 */
package com.zenritec.function.courseLog.vo

data class CommandFeedBackTimeFilter(val date: String, val payload: String, private val courseName: String, val isChecked: Boolean)
