/*
 * Selection state shared by file types: an optional audio id plus two mutable flags.
 */
package com.zenritec.function.markDownCourseMaterial.vo

interface Checkable {
    val audioId:Int ?

    var hasBeenRelated:Boolean
    var isChecked: Boolean
}
