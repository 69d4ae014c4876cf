/*
 * Pairs a nullable success value with a nullable list of StudentModel entries.
 */
package com.data.network.model.studentInClass

class StudentReponse(
        val success: Int?,
        val data: List<StudentModel>?
)
