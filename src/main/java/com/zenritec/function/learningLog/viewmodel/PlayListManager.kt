/*
 * Tracks a position in an AudioChatLog list; setPlayList and clear both reset it to zero.
 */
package com.zenritec.function.learningLog.viewmodel

internal class PlayListManager {

    private var index = 0

    var list: List<AudioChatLog>? = null
        private set


    fun setPlayList(list: List<AudioChatLog>) {
        this.list = list
        index = 0
    }

    operator fun next(): AudioChatLog? {
        // The index is incremented first, so after setPlayList the first call returns item 1; a
        // missing list or an out-of-range index gives null.
        val nextIndex = ++index
        return try {
            list?.get(nextIndex)
        } catch (e: Exception) {
            null
        }

    }

    fun clear() {
        index = 0
        list = null
    }

}
