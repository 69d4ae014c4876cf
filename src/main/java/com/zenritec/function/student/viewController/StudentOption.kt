/*
 * Pairs an integer code with an optional icon and text to serve as an Option.
 */
package com.zenritec.function.student.viewController

import base.kotlin.util.Option

internal class StudentOption (val code: Int, private val icon: Int? = null, private val text: String?):Option{
    override fun icon(): Int?   = icon
    override fun txt(): String? = text
}
