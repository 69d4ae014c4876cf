/*
 * Represents a private folder as a BizFile that can also serve as a
 * CommonOptionPickerWindow.Param. It allows only RENAME and DELETE.
 */
package com.zenritec.function.courseMaterial.vo

import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow

data class PrivateFolder (
    private val folderId: Int,
    private val folderName: String,
    private val parentId: Int,
    private val isEditable: Boolean,
    private val fileOperateId: Int
) : BizFile, CommonOptionPickerWindow.Param {
    var createTime: String? = null
    override val fileId: Int
        get() = folderId
    override val fileName: String
        get() = folderName
    override val parentFileId: Int
        get() = parentId
    override val fileOperate: Set<FileOperate>
        get() = setOf(FileOperate.RENAME, FileOperate.DELETE)
    override val operateId: Int
        get() = fileOperateId
    /**
     * This is outside the primary constructor, so data-class equals, hashCode and copy ignore it.
     */
    override var isChecked: Boolean=false

}
