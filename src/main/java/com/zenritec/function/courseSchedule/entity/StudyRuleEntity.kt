/*
 * One class-grade entry in the study-rule response, with its cover, week values and rules; fields
 * stay null or zero when the JSON omits them.
 */
package com.zenritec.function.courseSchedule.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

class StudyRuleEntity : Imprescriptible {
    val classGradesId = 0
    val cover: String? = null
    val gradeName: String? = null
    val week: String? = null
    val rule: List<Rule>? = null

    @SerializedName("self_study_week")
    val selfStudyWeek: String? = null
}
