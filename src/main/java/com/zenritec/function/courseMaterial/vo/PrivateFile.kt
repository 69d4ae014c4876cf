/*
 * Maps a private file record onto BizFile through the File getters, exposing content and fileType
 * publicly. Unlike CommonFile, it permits all four operations.
 */
package com.zenritec.function.courseMaterial.vo

data class PrivateFile(
    private val privateFileId: Int,
    private val privateFileName: String,
    private val parentId: Int,
    private val isEditable: Boolean,
    val content: String?,
    private val fileDescription: String,
    val fileType: FileType,
    private val fileOperateId: Int
) : BizFile {
    var createTime: String? = null
    override val fileId: Int
        get() = privateFileId
    override val fileName: String
        get() = privateFileName
    override val parentFileId: Int
        get() = parentId
    /**
     * A fresh set of COPY, MOVE, RENAME and DELETE is built on each read.
     */
    override val fileOperate: Set<FileOperate>
        get() = setOf(FileOperate.COPY, FileOperate.MOVE, FileOperate.RENAME, FileOperate.DELETE)
    override val operateId: Int
        get() = fileOperateId
    /**
     * Because this is declared in the body, it is left out of data-class equality, so toggling it
     * does not change equals.
     */
    override var isChecked: Boolean=false
}
