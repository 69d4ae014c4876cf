/*
 * Carries a single nullable success integer, with data class value equality.
 */
package com.data.network.model.learningLog

data class CommitReplyAudioResponse (
    val success: Int?
)
