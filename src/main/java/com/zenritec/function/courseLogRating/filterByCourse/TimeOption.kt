/*
 * Option shown as its title text with no icon, carrying an Int value.
 */
package com.zenritec.function.courseLogRating.filterByCourse

import base.kotlin.util.Option

class TimeOption(
    id: Int,
    private val title: String,
    val value: Int
) : Option {
    override fun icon(): Int? = null
    override fun txt() = title

}
