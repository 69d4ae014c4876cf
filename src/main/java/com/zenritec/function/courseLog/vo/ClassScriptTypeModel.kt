/*
 * Immutable pairing of a numeric id with a name that may be null.
 */
package com.zenritec.function.courseLog.vo

data class ClassScriptTypeModel(val id: Int, val name: String?)
