/*
 * Pairs a FileType with its description text, with data-class equality.
 */
package com.zenritec.function.markDownCourseMaterial.vo

data class ParseFileTypeResult(val fileType:FileType,val fileDescription:String)
