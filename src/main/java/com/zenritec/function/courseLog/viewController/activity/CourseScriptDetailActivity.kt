/*
 * Shows script records from a serializable list of ScriptTitleModel passed in the intent. Each
 * entry becomes one tab and pager page: the entry's title labels the tab, and its
 * scriptContentModels feed a CourseScriptDetailFragment. The exit text and the left title image
 * both finish the screen. An absent or empty list only reveals the empty indicator, and tabs and
 * vp_scriptDetail are then never assigned.
 */
package com.zenritec.function.courseLog.viewController.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.function.courseLog.viewController.fragment.CourseScriptDetailFragment
import com.zenritec.function.courseLog.vo.ScriptTitleModel
import com.google.android.material.tabs.TabLayout

class CourseScriptDetailActivity : BaseIMAppCompatActivity() {
    private lateinit var tabs: TabLayout
    private lateinit var vp_scriptDetail: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_script_detail)
        findViewById<TextView>(R.id.tv_exit).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.titleLeftImageView).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = "记录详情"
        val scriptDetails: List<ScriptTitleModel>? =
            intent.getSerializableExtra("scriptDetails") as? List<ScriptTitleModel>

        val tvEmptyIndicator = findViewById<TextView>(R.id.tv_emptyIndicator)
        if (scriptDetails == null || scriptDetails.isEmpty()) {
            tvEmptyIndicator.visibility = View.VISIBLE
        } else {
            tabs = findViewById(R.id.tab_layout)
            vp_scriptDetail = findViewById(R.id.vp_scriptDetail)
            // Pages are created lazily through getItem, and the state adapter may destroy
            // off-screen fragments and rebuild them later from the same list entry.
            vp_scriptDetail.adapter = object : FragmentStatePagerAdapter(supportFragmentManager){
                override fun getItem(position: Int): Fragment {
                    return CourseScriptDetailFragment.newInstance(scriptDetails[position].scriptContentModels)
                }

                override fun getCount(): Int {
                    return scriptDetails.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return scriptDetails[position].title
                }
            }
            // Only indexes from 1 to size-1 move the pager, because page 0 is already the default.
            // For example, with 3 entries, 2 opens the third tab, while 5 or -1 leaves the first.
            val selectedIndex = intent.getIntExtra("selectedIndex", 0)
            if(selectedIndex > 0 && selectedIndex < scriptDetails.size){
                vp_scriptDetail.currentItem = selectedIndex
            }
            // This runs after the adapter is set, so the tabs are built from getPageTitle.
            tabs.setupWithViewPager(vp_scriptDetail)
        }
    }
}
