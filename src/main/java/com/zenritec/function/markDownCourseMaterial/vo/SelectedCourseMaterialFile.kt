package com.zenritec.function.markDownCourseMaterial.vo

//记录用户选择的课件文件
class SelectedCourseMaterialFile( val content:String ?,
                                  val fileId:Int,
                                  val audioId:Int,
                                  val fileName:String?,
                                  val fileType: FileType=FileType.UNKNOWN,
                                  var checked:Boolean=false,
                                  var editable:Boolean=false)
