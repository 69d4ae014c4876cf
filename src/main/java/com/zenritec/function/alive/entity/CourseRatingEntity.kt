/*
 * Holds a course rating as an audio string and an integer score, compared and hashed by both
 * fields.
 */
package com.zenritec.function.alive.entity

import com.data.network.model.Imprescriptible

class CourseRatingEntity : Imprescriptible {

    var audio: String? = null
        private set
    var score: Int? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseRatingEntity) return false

        if (audio != other.audio) return false
        if (score != other.score) return false

        return true
    }

    /**
     * With audio null and score 7, the hash is 31 * 0 + 7 = 7; a null score also adds 0.
     */
    override fun hashCode(): Int {
        var result = audio?.hashCode() ?: 0
        result = 31 * result + (score ?: 0)
        return result
    }

    override fun toString(): String {
        return "CourseRatingEntity(audio=$audio, score=$score)"
    }

}
