/*
 * A single reply whose text content may be null.
 */
package com.zenritec.function.courseLog.entity

import com.data.network.model.Imprescriptible

data class Reply(
    val content: String?
) : Imprescriptible
