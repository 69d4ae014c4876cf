/*
 * Wraps a titled integer value as an Option, giving its title as text and no icon.
 */
package com.zenritec.function.commnetPeriodically.viewController.fragment

import base.kotlin.util.Option

class TimeOption(id: Int, private val title: String, val value: Int) : Option{

    override fun txt(): String? {
        return title
    }

    override fun icon(): Int?{
        return null
    }
}
