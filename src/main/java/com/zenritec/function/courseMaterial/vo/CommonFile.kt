/*
 * Maps a common file record onto the BizFile interface by exposing its private constructor fields
 * through the File getters. It offers only COPY as an allowed operation, and createTime stays null
 * until it is set.
 */
package com.zenritec.function.courseMaterial.vo

data class CommonFile(
    private val commonFileId: Int,
    private val commonFileName: String,
    private val parentId: Int, private val isEditable: Boolean,
     val content: String?,
    private val fileDescription: String,
     val fileType: FileType,
    private val fileOperateId: Int
) : BizFile {
    var createTime: String? = null
    override val fileId: Int
        get() = commonFileId
    override val fileName: String
        get() = commonFileName
    override val parentFileId: Int
        get() = parentId
    override val fileOperate: Set<FileOperate>
        get() = setOf(FileOperate.COPY)
    override val operateId: Int
        get() = fileOperateId

    /**
     * This is declared in the body, so data-class equals, hashCode and copy ignore both it and
     * createTime.
     */
    override var isChecked: Boolean=false

}
