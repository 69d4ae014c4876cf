/*
 * Holds one answer's text content, which may be null.
 */
package com.zenritec.function.courseLog.entity

import com.data.network.model.Imprescriptible

data class Answer(
    private val content: String?
) : Imprescriptible
