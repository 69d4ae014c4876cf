/*
 * Pairs a mode number with its option label. The label is shown through ITextData.
 */
package com.zenritec.chatui.activity

import com.zenritec.chatui.model.ITextData

/**
 * 编辑多媒体文件的选项
 */
internal class EditMultiMediaFileOption(val mode:Int,val option:String): ITextData {
    /**
     * The label text is returned as is; mode is not part of the text.
     */
    override fun getText(): String = option

}
