/*
 * Reply record pairing a date and payload with a course name.
 */
package com.zenritec.function.courseLog.vo

data class ReplyRecordVO(val date: String, val payload: String, val courseName: String)
