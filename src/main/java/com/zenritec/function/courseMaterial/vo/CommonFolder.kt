/*
 * Represents a common folder as a BizFile that allows no operations. It is a plain class, so it
 * defines equals, hashCode and toString by hand over its four constructor fields.
 */
package com.zenritec.function.courseMaterial.vo

/**
 * When no id is given, commonFileId defaults to -1.
 */
class CommonFolder(
    private val commonFileId: Int = -1,
    private val commonFileName: String,
    private val parentId: Int,
    private val fileOperateId: Int
) : BizFile {
    var createTime: String? = null
    override val fileId: Int
        get() = commonFileId
    override val fileName: String
        get() = commonFileName
    override val parentFileId: Int
        get() = parentId
    /**
     * This is an empty set, so no COPY, MOVE, RENAME or DELETE is offered for this folder.
     */
    override val fileOperate: Set<FileOperate>
        get() = emptySet()
    override val operateId: Int
        get() = fileOperateId

    override var isChecked: Boolean=false

    /**
     * Only the four constructor fields are compared, so two folders that differ only in isChecked
     * or createTime are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonFolder) return false

        if (commonFileId != other.commonFileId) return false
        if (commonFileName != other.commonFileName) return false
        if (parentId != other.parentId) return false
        if (fileOperateId != other.fileOperateId) return false

        return true
    }

    /**
     * This uses the same fields as equals, each step multiplying by 31, so equal folders always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = commonFileId
        result = 31 * result + commonFileName.hashCode()
        result = 31 * result + parentId
        result = 31 * result + fileOperateId
        return result
    }

    override fun toString(): String {
        return "CommonFolder(commonFileId=$commonFileId, commonFileName=$commonFileName, parentId=$parentId, fileOperateId=$fileOperateId)"
    }


}
