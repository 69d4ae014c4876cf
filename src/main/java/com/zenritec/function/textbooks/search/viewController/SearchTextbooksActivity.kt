/*
 * Empty textbook search screen whose creation does only what the base activity does.
 */
package com.zenritec.function.textbooks.search.viewController

import android.os.Bundle

import base.activity.BaseActivity

class SearchTextbooksActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
