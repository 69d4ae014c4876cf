/*
 * One class entry whose nullable fields all start as null.
 */
package com.garrorex.domain.entity.classlist

class Class {
    val cover: String? = null
    val summary: String? = null
    val id: Int? = null
    val createTime: Long? = null
    val auditingStatus: Int? = null
    val classGradesName: String? = null
}
