/*
 * Holds one student's id, name, grades status and epalId, all nullable.
 */
package com.data.network.model.studentInClass

class StudentModel(
        val id: Int?,
        val studentName: String?,
        val gradesStatus: Int?,
        val epalId: String?
)
