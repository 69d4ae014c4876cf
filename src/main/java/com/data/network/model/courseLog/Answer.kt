/*
 * Holds one answer to a practice question as a type string and its content.
 */
package com.data.network.model.courseLog

class Answer {
    var type: String? = null
    var content: String? = null
}
