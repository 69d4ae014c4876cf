/*
 * Opens a screen that applies its own theme and shows the ISBN search layout.
 */
package com.zenritec.function.searchBook

import android.os.Bundle

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R

class SearchBookNameViaISBNActivity : BaseIMAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView, so the inflated views use it.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_search_book_name_via_isbn)
    }
}
