/*
 * Private folder entry in the course-material tree, implementing CourseMaterialFile with no
 * content or check state. Unlike CommonFolder, it also carries isEditable, which takes part in
 * equality and hashing. createTime is mutable and excluded from both.
 */
package com.zenritec.function.markDownCourseMaterial.vo

/**
 * folderId, parentId and isEditable are private; folderName and fileOperateId are public.
 */
class PrivateFolder(private val folderId:Int,
                    val folderName:String,
                    private val parentId:Int,
                    private val isEditable:Boolean,
                    val fileOperateId:Int) : CourseMaterialFile {
    /**
     * Two folders that differ only in isEditable are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrivateFolder) return false

        if (folderId != other.folderId) return false
        if (folderName != other.folderName) return false
        if (parentId != other.parentId) return false
        if (isEditable != other.isEditable) return false
        if (fileOperateId != other.fileOperateId) return false

        return true
    }

    /**
     * For folderId 3, name hash h, parent 1, editable true and operate id 0, the result is ((31 *
     * (93 + h) + 1) * 31 + 1) * 31.
     */
    override fun hashCode(): Int {
        var result = folderId
        result = 31 * result + folderName.hashCode()
        result = 31 * result + parentId
        result = 31 * result + (if (isEditable) 1 else 0)
        result = 31 * result + fileOperateId
        return result
    }

    override fun toString(): String {
        return "PrivateFolder(folderId=$folderId, folderName=$folderName, parentId=$parentId, isEditable=$isEditable, fileOperateId=$fileOperateId)"
    }

    override val fileId: Int
        get() = folderId
    override val fileName: String
        get() = folderName
    override val parentFileId: Int
        get() = parentId

    var createTime:String ?=null
}
