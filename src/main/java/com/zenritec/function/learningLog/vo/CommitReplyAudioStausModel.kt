/*
 * Pairs an audio URL with a success flag for a submitted reply.
 */
package com.zenritec.function.learningLog.vo

data class CommitReplyAudioStausModel(val audioUrl:String,val success:Boolean) {
}
