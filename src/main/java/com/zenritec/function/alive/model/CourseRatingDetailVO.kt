/*
 * Pairs a nullable audio string with a nullable integer score, both fixed at construction. Two
 * instances compare equal only when both values match.
 */
package com.zenritec.function.alive.model

class CourseRatingDetailVO(
    val audio: String?,
    val score: Int?
) {
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is CourseRatingDetailVO) {
                if (audio == other.audio) {
                    if (score == other.score) {
                        return true
                    }
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = audio?.hashCode() ?: 0
        // For example, audio null and score 5 hashes to 31*0+5 = 5.
        result = 31 * result + (score ?: 0)
        return result
    }

    override fun toString(): String {
        return "CourseRatingDetailVO(audio=$audio, score=$score)"
    }
}
