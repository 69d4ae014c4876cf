/*
 * Holds the list of StudyRuleEntity items in a response, or null when the key is absent.
 */
package com.zenritec.function.courseSchedule.entity

import com.data.network.model.Imprescriptible

class Data : Imprescriptible {
    val items: List<StudyRuleEntity>? = null
}
