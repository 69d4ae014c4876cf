/*
 * Serializable student record with editing and checked flags; it keeps default identity equality,
 * since equals is not overridden.
 */
package com.zenritec.function.student.vo

import java.io.Serializable

open class Student(val id: Int,
                   val studentName: String?,
                   val gradesStatus:Int,
                   val epalId:String,
                   val isEditing: Boolean,
                   val isChecked: Boolean) : Serializable {
}
