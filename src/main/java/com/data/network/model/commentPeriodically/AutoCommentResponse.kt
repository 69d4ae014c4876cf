/*
 * Immutable result that carries a nullable Int code and a nullable message.
 */
package com.data.network.model.commentPeriodically

class AutoCommentResponse(
    val code: Int?,
    val msg: String?
)
