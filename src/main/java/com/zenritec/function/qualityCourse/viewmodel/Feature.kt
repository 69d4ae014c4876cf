/*
 * Names the three selectable features, each described by its comment.
 */
package com.zenritec.function.qualityCourse.viewmodel

enum class Feature {
    /**
     * 听原音
     */
    OriginalAudio,

    /**
     * 认念辅
     */
    Guide,

    /**
     * 跟读
     */
    ReadAfter
}
