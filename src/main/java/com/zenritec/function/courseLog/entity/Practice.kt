/*
 * Practice data: answer flag, answers and options, all defaulting to null.
 */
package com.zenritec.function.courseLog.entity

class Practice {
    val hasAnswer: Boolean? = null

    val answers: List<Answer>? = null
    val options: List<Option>? = null
}
