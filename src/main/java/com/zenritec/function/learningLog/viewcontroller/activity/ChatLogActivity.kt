/*
 * Hosts a ChatLogFragment that shows one learning log passed in the intent, and sets the screen
 * title.
 */
package com.zenritec.function.learningLog.viewcontroller.activity

import android.os.Bundle
import base.activity.BaseActivity
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.viewcontroller.fragment.ChatLogFragment
import com.zenritec.function.learningLog.vo.LearningLogModel

class ChatLogActivity:BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looking the fragment up by tag first keeps a restored fragment after recreation instead
        // of adding a duplicate.
        var fragment = supportFragmentManager?.findFragmentByTag(ChatLogFragment.TAG) as? ChatLogFragment
        if (fragment==null){
            // retrieve history
            val learningLog = intent.getSerializableExtra("learningLogs") as? LearningLogModel
            fragment = ChatLogFragment.newInstance(learningLog)
            supportFragmentManager?.apply {
                beginTransaction()?.apply {
                    add(R.id.fragment_container, fragment, ChatLogFragment.TAG)
                    show(fragment)
                }?.commit()
            }
        }
        setTitle("学习记录")
    }
}
