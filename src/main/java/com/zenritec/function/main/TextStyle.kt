/*
 * Pairs a label's text with its color, and shares the selected and unselected colors.
 */
package com.zenritec.function.main

import android.graphics.Color

class TextStyle(val text: String, val textColor:Int) {
    companion object{
        val unselectedColor = Color.parseColor("#a0a0a0")
        val selectedColor = Color.parseColor("#fe9d1b")
    }
}
