/*
 * Value object for a private course-material file that is both a MediaFile and a Checkable. It
 * mirrors CommonFile field for field, but the two types never compare equal to each other.
 * Constructor values are private and reachable only through interface getters or toString.
 * audioId, createTime and the check flags stay mutable and are left out of equals and hashCode.
 */
package com.zenritec.function.markDownCourseMaterial.vo

/**
 * isEditable, param_fileDescription and fileOperateId are kept only for equality, hashing and
 * toString; no getter exposes them.
 */
class PrivateFile(private val privateFileId:Int,
                  private val privateFileName:String,
                  private val parentId:Int,
                  private val isEditable:Boolean,
                  private val param_content:String?,
                  private val param_fileDescription:String,
                  private val param_fileType:FileType,
                  private val fileOperateId:Int) : MediaFile,Checkable {

    override val fileId: Int
        get()=privateFileId
    override val fileName: String
        get() =privateFileName
    override val parentFileId: Int
        get() = parentId
    override val content: String?
        get() = param_content
    override val fileType: FileType
        get() = param_fileType
    /**
     * Null until assigned; it is not part of equality or the hash.
     */
    override var audioId:Int ?=null

    var createTime:String ?=null
    override var hasBeenRelated: Boolean=false
    override var isChecked: Boolean=false




    /**
     * Every constructor value must match, including the otherwise hidden description and operate
     * id. Changing isChecked, hasBeenRelated, audioId or createTime never changes the result.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrivateFile) return false

        if (privateFileId != other.privateFileId) return false
        if (privateFileName != other.privateFileName) return false
        if (parentId != other.parentId) return false
        if (isEditable != other.isEditable) return false
        if (param_content != other.param_content) return false
        if (param_fileDescription != other.param_fileDescription) return false
        if (param_fileType != other.param_fileType) return false
        if (fileOperateId != other.fileOperateId) return false

        return true
    }

    /**
     * Combines fields in equals order with multiplier 31, wrapping on Int overflow. Null content
     * contributes 0, and isEditable contributes 1 or 0.
     */
    override fun hashCode(): Int {
        var result = privateFileId
        result = 31 * result + privateFileName.hashCode()
        result = 31 * result + parentId
        result = 31 * result + (if (isEditable) 1 else 0)
        result = 31 * result + (param_content?.hashCode() ?: 0)
        result = 31 * result + param_fileDescription.hashCode()
        result = 31 * result + param_fileType.hashCode()
        result = 31 * result + fileOperateId
        return result
    }

    /**
     * Prints every constructor value, content included, but none of the mutable fields.
     */
    override fun toString(): String {
        return "PrivateFile(privateFileId=$privateFileId, privateFileName=$privateFileName, parentId=$parentId, isEditable=$isEditable, param_content=$param_content, param_fileDescription=$param_fileDescription, param_fileType=$param_fileType, fileOperateId=$fileOperateId)"
    }
}
