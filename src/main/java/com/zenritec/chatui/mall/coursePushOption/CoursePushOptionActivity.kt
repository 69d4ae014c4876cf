/*
 * Shows a half-transparent dialog where the user picks a play mode, a repeat count and a start
 * condition for the Volume passed in the "volume" extra. It then returns a command built by
 * epalPlay as the "cmd" result extra. Three PopupMenus are filled from the view model's lists.
 * Choosing an item calls the matching setter, and observers copy the chosen name into its label.
 * Tapping the root view closes the dialog without setting a result.
 */
package com.zenritec.chatui.mall.coursePushOption

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.function.command.epalPlay

import kotlinx.android.synthetic.main.dialog_push_course_option.*

import org.json.JSONObject

class CoursePushOptionActivity: BaseIMAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.dialog_push_course_option)
        rootView.setOnClickListener {
            finish()
        }
        // The as? cast gives null when the extra is missing or has another type; in that case the
        // push button only closes the screen.
        val volume = intent.getSerializableExtra("volume") as? Volume

        val viewModel = ViewModelProviders.of(this).get(CoursePushOptionViewModel::class.java)

        // Each Menu id serves as both the item id and its sort order, so the menu shows items in
        // id order. Returning false reports the click as not consumed.
        PopupMenu(this,tvMode).apply {
            viewModel.modeMenu.forEach {
                menu.add(0,it.id,it.id,it.name)
            }
            setOnMenuItemClickListener {
                viewModel.setMode(it.itemId)
                false
            }
            tvMode.setOnClickListener {
                show()
            }
        }

        PopupMenu(this,tvTimes).apply {
            viewModel.timesMenu.forEach {
                menu.add(0,it.id,it.id,it.name)
            }
            setOnMenuItemClickListener {
                viewModel.setTimes(it.itemId)
                false
            }
            tvTimes.setOnClickListener {
                show()
            }
        }

        PopupMenu(this,tvTime).apply {
            viewModel.timeMenu.forEach {
                menu.add(0,it.id,it.id,it.name)
            }
            setOnMenuItemClickListener {
                viewModel.setTime(it.itemId)
                false
            }
            tvTime.setOnClickListener {
                show()
            }
        }

        viewModel.mode.observe(this, Observer {
            it?.let {frag->
                tvMode.text = frag.name
            }
        })

        viewModel.times.observe(this, Observer {
            it?.let {frag->
                tvTimes.text = frag.name
            }
        })
        viewModel.time.observe(this, Observer {
            it?.let {frag->
                tvTime.text = frag.name
            }
        })
        // These defaults run after the observers are attached, so the labels fill at once. Id 1 is
        // the first entry of each menu, for example "1次" for repeats.
        viewModel.setMode(1)
        viewModel.setTimes(1)
        viewModel.setTime(1)
        tvPush.setOnClickListener {
            volume?.let {
                // Any option whose LiveData holds null, such as after a setter got an unknown id,
                // is sent as 0.
                setResult(RESULT_OK,
                        Intent().putExtra("cmd", epalPlay(it.id.toString(),it.audioName,it.url,
                                "lesson",viewModel.mode.value?.id ?: 0,viewModel.times.value?.id ?: 0,viewModel.time.value?.id ?: 0,
                                JSONObject())))
            }

            finish()
        }
    }
}
