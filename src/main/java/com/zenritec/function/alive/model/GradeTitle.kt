/*
 * Holds the same five kinds of values as GradeTitleEntity, with the id, name and status renamed,
 * as read-only constructor properties. Equality and hashing cover all five fields.
 */
package com.zenritec.function.alive.model

class GradeTitle(
    val gradeId: Int?,
    val gradeName: String?,
    val gradeStatus: Int?,
    val summary: String?,
    val cover: String?
) {
    override fun equals(other: Any?): Boolean {
        // Identity returns true at once. A non-GradeTitle, or any field that differs, returns
        // false.
        if (this !== other) {
            if (other is GradeTitle) {
                if (gradeId == other.gradeId) {
                    if (gradeName == other.gradeName) {
                        if (gradeStatus == other.gradeStatus) {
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
        // Field order matters here. gradeId 1 with status 0 hashes to 923521, while gradeId 0 with
        // status 1 hashes to 961, when every other field is null.
        var result = gradeId ?: 0
        result = 31 * result + (gradeName?.hashCode() ?: 0)
        result = 31 * result + (gradeStatus ?: 0)
        result = 31 * result + (summary?.hashCode() ?: 0)
        result = 31 * result + (cover?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GradeTitle(gradeId=$gradeId, gradeName=$gradeName, gradeStatus=$gradeStatus, summary=$summary, cover=$cover)"
    }
}
