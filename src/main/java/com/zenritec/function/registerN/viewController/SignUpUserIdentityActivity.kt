/*
 * Hosts the sign-up flow in ssl_frame: it reuses or adds the account fragment, then wires its next
 * action to swap in the password fragment on the back stack.
 */
package com.zenritec.function.registerN.viewController

import android.os.Bundle
import android.view.Window
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R

class SignUpUserIdentityActivity: BaseIMAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, or the window feature cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_register)

        (supportFragmentManager.findFragmentByTag(SignUpAccountFragment.TAG).let {
            it as? SignUpAccountFragment
        }?: SignUpAccountFragment().also {
            supportFragmentManager.beginTransaction().add(R.id.ssl_frame, it, SignUpAccountFragment.TAG).show(it).commit()
        }).also {
            it.setOnNextActionListener {
                supportFragmentManager.beginTransaction().replace(R.id.ssl_frame, SignUpPasswordFragment(), SignUpPasswordFragment.TAG).addToBackStack(null).commit()
            }
        }
    }
}
