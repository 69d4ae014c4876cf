/*
 * Top-level study-rule reply: a nullable success code and the Data payload.
 */
package com.zenritec.function.courseSchedule.entity

import com.data.network.model.Imprescriptible

class StudyRuleResponse : Imprescriptible {
    val success: Int? = null
    val data: Data? = null
}
