/*
 * Carries a grade's id, name, status, summary and cover, each nullable and settable only inside
 * the class. Equality and hashing are based on the values of all five fields.
 */
package com.zenritec.function.alive.entity

import com.data.network.model.Imprescriptible

class GradeTitleEntity : Imprescriptible {
    var classGradesId: Int? = null
        private set
        get() = field

    var classGradesName: String? = null
        private set
        get() = field

    var gradesStatus: Int? = null
        private set
        get() = field

    var summary: String? = null
        private set
        get() = field

    var cover: String? = null
        private set
        get() = field

    override fun equals(other: Any?): Boolean {
        // A same-reference call returns true at once. Otherwise the other object must be a
        // GradeTitleEntity whose five fields all match, where null equals only null.
        if (this !== other) {
            if (other is GradeTitleEntity) {
                if (classGradesId == other.classGradesId) {
                    if (classGradesName == other.classGradesName) {
                        if (gradesStatus == other.gradesStatus) {
                            if (summary == other.summary) {
                                if (cover == other.cover) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0 and an Int field adds its own value. For example, id 2 and status 1
        // with every other field null gives 2, then 62, then 1923, then 59613, then 1848003.
        var result = classGradesId ?: 0
        result = 31 * result + (classGradesName?.hashCode() ?: 0)
        result = 31 * result + (gradesStatus ?: 0)
        result = 31 * result + (summary?.hashCode() ?: 0)
        result = 31 * result + (cover?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GradeTitleEntity(classGradesId=$classGradesId, classGradesName=$classGradesName, gradesStatus=$gradesStatus, summary=$summary, cover=$cover)"
    }
}
