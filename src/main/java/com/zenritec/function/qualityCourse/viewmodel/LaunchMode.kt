/*
 * Enumerates the three launch modes, each described by its own comment.
 */
package com.zenritec.function.qualityCourse.viewmodel

enum class LaunchMode {

    /**
     * 立即上课
     */
    Immediately,

    /**
     * 放空模式
     */
    Idly,

    /**
     * 语音触发
     */
    ViaVoice
}
