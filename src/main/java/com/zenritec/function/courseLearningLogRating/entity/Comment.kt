/*
 * Holds one reply's optional voice, image and video strings, with equality, hashing and string
 * form all built from exactly those three fields.
 */
package com.zenritec.function.courseLearningLogRating.entity

import com.data.network.model.Imprescriptible

/**
 * Func:每一条回复的数据结构
 */

class Comment(
        val voice: String? = null,
        val image: String? = null,
        val video: String? = null
) : Imprescriptible {


    /**
     * Two comments are equal when all three fields match, nulls included, so two comments with
     * nothing set are equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is Comment -> voice == other.voice && image == other.image && video == other.video
            else -> false
        }
    }

    /**
     * Folds the fields with a 31 multiplier, null counting as 0; with every field null the hash is
     * 0.
     */
    override fun hashCode(): Int {
        var result = voice?.hashCode() ?: 0
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (video?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Comment(voice=$voice, image=$image, video=$video)"
    }


}
