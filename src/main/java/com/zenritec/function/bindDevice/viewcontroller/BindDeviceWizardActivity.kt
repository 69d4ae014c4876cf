/*
 * Hosts the device-binding wizard. It applies its theme, inflates a single fragment container and
 * puts the illustration fragment in it as the first screen.
 */
package com.zenritec.function.bindDevice.viewcontroller

import android.os.Bundle

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R

class BindDeviceWizardActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_fragment_container)
        // The tag check keeps a second copy from being added when the activity is recreated and
        // the fragment manager has already restored the existing one.
        if (supportFragmentManager.findFragmentByTag(BindDeviceIllustrationFragment.TAG) !is BindDeviceIllustrationFragment) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    BindDeviceIllustrationFragment(),
                    BindDeviceIllustrationFragment.TAG
                )
                .commit()
        }
    }
}
