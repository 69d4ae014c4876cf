/*
 * Value object for a shared course-material file that is both a MediaFile and a Checkable. Its
 * constructor values are private and are read only through the interface getters. audioId,
 * createTime and the two flags are mutable state set after construction. Equality and hashing use
 * only the eight constructor values.
 */
package com.zenritec.function.markDownCourseMaterial.vo

/**
 * isEditable, param_fileDescription and fileOperateId have no getter here; they take part only in
 * equals, hashCode and toString.
 */
class CommonFile(private val commonFileId:Int,
                 private val commonFileName:String,
                 private val parentId:Int,
                 private val isEditable:Boolean,
                 private val param_content:String?,
                 private val param_fileDescription:String,
                 private val param_fileType:FileType,
                 private val fileOperateId:Int) : MediaFile,Checkable {

    override val fileId: Int
        get() = commonFileId
    override val fileName: String
        get() = commonFileName
    override val parentFileId: Int
        get() = parentId
    override val content: String?
        get() = param_content
    override val fileType: FileType
        get() = param_fileType
    /**
     * Null until assigned, and not part of equality.
     */
    override var audioId:Int ?=null

    var createTime:String ?=null
    override var hasBeenRelated: Boolean=false
    override var isChecked: Boolean=false

    /**
     * The type check means a PrivateFile holding identical values is never equal. Mutable fields
     * are ignored, so toggling isChecked or hasBeenRelated leaves equality unchanged.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonFile) return false

        if (commonFileId != other.commonFileId) return false
        if (commonFileName != other.commonFileName) return false
        if (parentId != other.parentId) return false
        if (isEditable != other.isEditable) return false
        if (param_content != other.param_content) return false
        if (param_fileDescription != other.param_fileDescription) return false
        if (param_fileType != other.param_fileType) return false
        if (fileOperateId != other.fileOperateId) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 31 and wrapping on Int
     * overflow. Null content and false isEditable each add 0, so the hash stays fixed while the
     * flags change.
     */
    override fun hashCode(): Int {
        var result = commonFileId
        result = 31 * result + commonFileName.hashCode()
        result = 31 * result + parentId
        result = 31 * result + (if (isEditable) 1 else 0)
        result = 31 * result + (param_content?.hashCode() ?: 0)
        result = 31 * result + param_fileDescription.hashCode()
        result = 31 * result + param_fileType.hashCode()
        result = 31 * result + fileOperateId
        return result
    }

    override fun toString(): String {
        return "CommonFile(commonFileId=$commonFileId, commonFileName=$commonFileName, parentId=$parentId, isEditable=$isEditable, param_content=$param_content, param_fileDescription=$param_fileDescription, param_fileType=$param_fileType, fileOperateId=$fileOperateId)"
    }
}
