/*
 * Common contract for list entries. Each exposes an integer type taken from the companion codes 0
 * to 5, which separate the add buttons, images, videos and the option row.
 */
package com.zenritec.function.punch.vo

interface AdditionalFile {
    val type:Int
    companion object{
        val TYPE_ADD_AUDIO_NAV=0
        var TYPE_ADD_IMAGE_NAV=1
            private set
        var TYPE_IMAGE = 2
            private set
        var TYPE_ADD_VIDEO_NAV=3
            private set
        var TYPE_VIDEO =4
            private set
        var TYPE_OPTION = 5
            private set
    }

}
