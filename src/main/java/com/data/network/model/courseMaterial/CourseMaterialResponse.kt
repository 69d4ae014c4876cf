/*
 * Describes one course material entry with a nullable value for every field, so each read must
 * handle absence.
 */
package com.data.network.model.courseMaterial

data class CourseMaterialResponse(
        val createTime : Long?,
        val id : Int?,
        val isdir : Int?,
        val memberId : Int?,
        val name : String?,
        val pathPid : Int?,
        val fileType : String?,
        val userId : Int?,
        val src : String?,
        val audioid : Int?
)
