/*
 * Shows a conversation screen by placing a ConversationFragment into the container of a layout
 * with a title bar.
 */
package com.lanlevio

import android.os.Bundle

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R

class ConversationActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_empty_with_title_bar)
        supportFragmentManager.beginTransaction().apply {
            // Replace swaps out any fragment already in the container, so a new onCreate swaps in
            // a fresh fragment rather than stacking a second one.
            replace(R.id.container, ConversationFragment(), "ConversationFragment")
            commit()
        }
    }
}
