/*
 * Bundles a practice question with its choices and its answers; any part may be null.
 */
package com.data.network.model.courseLog

class QandA {
    var question: Question? = null
    var options: List<Option>? = null
    var answers: List<Answer>? = null
}
