/*
 * Describes one answer choice with optional text, image, video or audio, plus a flag marking it
 * correct.
 */
package com.data.network.model.courseLog

class Option {
    /**文本	*/
    var text: String? = null

    /**图片地址	*/
    var picUrl: String? = null

    /**视频地址	*/
    var videoUrl: String? = null

    /**音频地址	*/
    var audioUrl: String? = null

    /**正确答案标记，true：选中	*/
    var bAnswer: Boolean? = null
}
