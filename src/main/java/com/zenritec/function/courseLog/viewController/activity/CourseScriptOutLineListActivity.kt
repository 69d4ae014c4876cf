/*
 * Hosts a CourseScriptOutlinesFragment in the fragmentArea container and sets the screen title.
 * The fragment receives the serializable scriptOutlines list from the intent extras. A fragment
 * already registered under its tag is reused instead of adding another.
 */
package com.zenritec.function.courseLog.viewController.activity

import android.os.Bundle

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.function.courseLog.viewController.fragment.CourseScriptOutlinesFragment
import com.zenritec.function.courseLog.vo.ScriptTitleModel

class CourseScriptOutLineListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var mFragment =
            supportFragmentManager?.findFragmentByTag(CourseScriptOutlinesFragment.TAG) as? CourseScriptOutlinesFragment
        if(mFragment == null){
            // If the extras are missing or the value is not a List, the safe cast yields null, and
            // newInstance receives that null unchanged.
            mFragment = CourseScriptOutlinesFragment.newInstance(intent.extras?.getSerializable("scriptOutlines") as? List<ScriptTitleModel>)
            supportFragmentManager?.beginTransaction()?.apply {
                add(R.id.fragmentArea, mFragment!!, CourseScriptOutlinesFragment.TAG)
                show(mFragment!!)
                commit()
            }
        }
        title = "记录内容"
    }
}
