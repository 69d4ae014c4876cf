/*
 * Shows a half-transparent chooser for a homework expiry time. The view model's options fill a
 * popup anchored to the time label, and a picked item updates the view model's selection, which
 * the observer writes back into the label. Save returns RESULT_OK with the launching intent's
 * payload passed through and the selected option's num as "expiredTime". Cancel finishes without
 * setting a result.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import filePicker.Payload

class CourseHomeworkExpireTimeOptionActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.activity_alive_course_home_expire_time)
        val courseHomeworkExpireTimeOptionViewModel = ViewModelProviders.of(this)[CourseHomeworkExpireTimeOptionViewModel::class.java]
        val popupMenu = PopupMenu(this, findViewById<TextView>(R.id.tvExpiredTime))
        courseHomeworkExpireTimeOptionViewModel.options.forEach {
            // Each item's id and order are both the option's num, so the clicked itemId can be
            // matched back to an option by num.
            popupMenu.menu.add(0, it.num, it.num, it.tag)
        }
        popupMenu.setOnMenuItemClickListener {
            if (it != null) {
                courseHomeworkExpireTimeOptionViewModel.select(it.itemId)
            }
            false
        }
        findViewById<View>(R.id.tvExpiredTime).setOnClickListener {
            popupMenu.show()
        }

        findViewById<View>(R.id.tvCancel).setOnClickListener { finish() }
        findViewById<View>(R.id.vSave).setOnClickListener {
            val intent = Intent()
            (this.intent?.getSerializableExtra("payload") as? Payload)?.let { payload ->
                Bundle().also {
                    it.putSerializable("payload", payload)
                    intent.putExtras(it)
                }
            }
            courseHomeworkExpireTimeOptionViewModel.selectedOption.value?.let { option ->
                intent.putExtra("expiredTime", option.num)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        courseHomeworkExpireTimeOptionViewModel.selectedOption.observe(this, Observer {
            // The observer fires once on registration with the initial option, so the label is
            // filled before any pick.
            findViewById<TextView>(R.id.tvExpiredTime).text = it?.tag?:""
        })
    }
}
