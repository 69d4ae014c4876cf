/*
 * Voice, image and video strings of a comment, each nullable.
 */
package com.zenritec.function.courseLog.entity

import com.data.network.model.Imprescriptible

data class CommentContent(
    val voice: String?,
    val image: String?,
    val video: String?
) : Imprescriptible
