package com.zenritec.function.audioPlay

import java.io.Serializable

import mediaplayer.model.MediaFileModel

/**
 * 音频消息数据结构
 */
interface AudioModel : Serializable, MediaFileModel{

    /**
     * 封面图地址
     */
    val cover: String?

}
