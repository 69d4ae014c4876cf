/*
 * Holds one class commodity record in which every field is nullable and defaults to null, so a
 * partial or empty payload still yields an instance.
 */
package com.zenritec.function.teacherCourseCommodity.vo

data class ClassCommodityModel (val classGradeId: Int? = null,
val content: String? = null,
val id: Int? = null,
val logo1: String? = null,
val name: String? = null,
val price: String? = null,
val teacherId: Int? = null,
val status: Int? = null,
val createdate: Long? = null
)
