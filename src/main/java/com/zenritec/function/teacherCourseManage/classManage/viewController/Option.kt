/*
 * An entry exposing an optional Int icon and optional text.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

interface Option {
    fun icon(): Int?
    fun txt(): String?
}
