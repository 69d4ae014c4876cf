/*
 * Holds one teacher record as an immutable data class; every field is nullable, with -1 or 0 as
 * numeric defaults and null for text fields.
 */
package com.zenritec.function.teacherCourseManage.teacherManage.vo

data class TeacherModel(val  agentId:Int?=-1,
                        val dec:String?=null,
                        val createTime:Long?=0,
                        val level:Int?=-1,
                        val sex:String?=null,
                        val name:String?=null,
                        val remark:String?=null,
                        val avatar:String?=null,
                        val id:Int?=-1,
                        val memberId:String?=null)
