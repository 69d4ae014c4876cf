/*
 * Holds one class entry; its three private fields are unreadable from outside yet still count in
 * equals, hashCode and toString.
 */
package com.zenritec.function.teacherCourseCommodity.vo

data class ClassModel(
    val id: Int? = null,
    private val createTime: Long? = null,
    val cover: String? = null,
    val classGradesName: String? = null,
    private val auditingStatus: Int? = null,
    private val summary: String? = null
)
