/*
 * Lets the user pick one of the two CoursePlayPlatform values and hands that pick back to the
 * caller as an activity result. The starting value comes from the "platform" extra and seeds a
 * view model built by a factory. Taps on the two rows set the view model's platform. Its LiveData
 * observer redraws both check icons and rewrites the result Intent, so the result always matches
 * the latest value observed.
 */
package com.zenritec.preparelesson.classprofile

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.preparelesson.classlist.model.CoursePlayPlatform
import com.zenritec.preparelesson.classprofile.viewmodel.CoursePlayPlatformViewModel
import com.zenritec.preparelesson.classprofile.viewmodel.CoursePlayPlatformViewModelFactory
import com.zenritec.view.StatusBar

class CoursePlayPlatformActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_class_play_platform)
        // The exit button only finishes the activity, so the caller receives whatever result the
        // observer set last.
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener(
            object : StatusBar.OnExitBtnClickListener {
                override fun onExitBtnClick() {
                    finish()
                }
            }
        )

        // A null intent, a missing extra or an extra of another type all fall back to all.
        val initPlatform = intent
            ?.getSerializableExtra("platform") as? CoursePlayPlatform
            ?: CoursePlayPlatform.all

        // The provider uses the factory only when it creates the view model. After a configuration
        // change the retained view model keeps its current platform, and the extra is not applied
        // again.
        val viewModel = ViewModelProviders.of(
            this,
            CoursePlayPlatformViewModelFactory(initPlatform)
        ).get(CoursePlayPlatformViewModel::class.java)

        // One shared listener dispatches by view id, and clicks from any other view are ignored.
        val onClickListener = View.OnClickListener {
            when (it.id) {
                R.id.vAllPlatformCheckStatus -> viewModel.setPlatform(CoursePlayPlatform.all)
                R.id.vVisualPlatformOnlyCheckStatus -> viewModel.setPlatform(
                    CoursePlayPlatform.visual)
            }
        }

        findViewById<View>(R.id.vAllPlatformCheckStatus).setOnClickListener(onClickListener)
        findViewById<View>(R.id.vVisualPlatformOnlyCheckStatus).setOnClickListener(onClickListener)
        // Each emitted value replaces the pending result, so backing out still returns RESULT_OK
        // with the last observed platform.
        viewModel.platform.observe(this, Observer<CoursePlayPlatform> {
            if (it == CoursePlayPlatform.all) {
                findViewById<ImageView>(R.id.ivAllPlatformCheckStatus)
                    .setImageResource(R.drawable.ic_check_box_ring_checked)
                findViewById<ImageView>(R.id.ivVisualPlatformOnlyCheckStatus)
                    .setImageResource(R.drawable.ic_check_box_ring_unchecked)
                setResult(RESULT_OK, Intent().putExtra("platform", it))
            } else {
                findViewById<ImageView>(R.id.ivAllPlatformCheckStatus)
                    .setImageResource(R.drawable.ic_check_box_ring_unchecked)
                findViewById<ImageView>(R.id.ivVisualPlatformOnlyCheckStatus)
                    .setImageResource(R.drawable.ic_check_box_ring_checked)
                setResult(RESULT_OK, Intent().putExtra("platform", CoursePlayPlatform.visual))
            }
        })
    }
}
