/*
 * Holds a practice question's prompt, which may be given as text, video, image or audio, each
 * nullable.
 */
package com.data.network.model.courseLog

class Question {
    /**文本			*/
    var text: String? = null

    /**视频地址			*/
    var videoUrl: String? = null

    /**图片地址			*/
    var picUrl: String? = null

    /**音频地址			*/
    var audioUrl: String? = null
}
