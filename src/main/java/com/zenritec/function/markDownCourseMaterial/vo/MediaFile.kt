/*
 * Course-material file that also carries optional content and a FileType.
 */
package com.zenritec.function.markDownCourseMaterial.vo

interface MediaFile:CourseMaterialFile{
    val content: String?
    val fileType:FileType
}
