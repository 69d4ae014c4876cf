/*
 * Holds one history entry and also implements CommonMusicBean and AudioModel, so the same object
 * can go to the audio code. The name, id and url come from sourceName, sourceId and sourceUrl,
 * with null turned into an empty string. Album, series, ISBN and cover are always empty, and no
 * play record is generated. epalId and id are accepted but not stored. uniqueLabel and fileUri
 * both return sourceUrl, so entries with the same url share a label.
 */
package com.zenritec.function.todohistory

import com.zenritec.function.audioPlay.AudioModel
import com.zenritec.globalplayer.bean.CommonMusicBean

class TodoHistoryVO(
    val completeTime: String,
    epalId: String,
    id: Int,
    val playTime: String?,
    private val sourceId: String,
    val sourceName: String?,
    private val sourceUrl: String?,
    val source: String,
    val type: String
) : CommonMusicBean, AudioModel {

    override fun getMusicAlbum(): String {
        return ""
    }

    override fun getMusicName(): String {
        return sourceName?:""
    }

    override fun getMusicId(): String {
        return sourceId
    }

    override fun getSeriesName(): String {
        return ""
    }

    override fun shouldGeneratePlayRecord(): Boolean {
        return false
    }

    override fun getMusicUrl(): String {
        return sourceUrl?:""
    }

    override fun getIsbn(): String {
        return ""
    }

    override val cover: String?
        get() = ""

    override fun uniqueLabel(): String {
        return sourceUrl?:""
    }

    override fun fileUri(): String {
        return sourceUrl?:""
    }
}
