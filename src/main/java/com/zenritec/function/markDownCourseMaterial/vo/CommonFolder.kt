/*
 * Shared folder entry in the course-material tree. It implements CourseMaterialFile with no
 * content, type or check state. Equality and hashing use its four constructor values; createTime
 * is mutable and excluded.
 */
package com.zenritec.function.markDownCourseMaterial.vo

/**
 * commonFileId defaults to -1 when omitted. Because it comes first, the other arguments must then
 * be passed by name.
 */
class CommonFolder(private val commonFileId:Int=-1,
                   val commonFileName:String,
                   private val parentId:Int,
                   val fileOperateId:Int) : CourseMaterialFile {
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
     * For id 1, parent 0 and operate id 2, with name hash h, the result is ((31 + h) * 31 + 0) *
     * 31 + 2.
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

    override val fileId: Int
        get() = commonFileId
    override val fileName: String
        get() = commonFileName
    override val parentFileId: Int
        get() = parentId

    var createTime:String ?=null

}
