/*
 * Shows a learning log list and a voice comment list in two containers, building both fragments
 * from intent extras. The header title is the course name, or a default when the name is blank.
 * Either back control closes the screen. Each fragment is created only if no fragment with its tag
 * already exists, so recreation does not add duplicates.
 */
package com.zenritec.function.learningLog.viewcontroller.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import base.activity.BaseActivity
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.viewcontroller.fragment.AudioCommentFragment
import com.zenritec.function.learningLog.viewcontroller.fragment.LearningLogFragment

/**
 * 学习记录 页面
 * 包含 学习记录列表 和 语音点评列表
 * */
class LearningLogActivity :BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_log)
        /*
        * 返回
        * */
        findViewById<TextView>(R.id.tv_left_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_left_back).setOnClickListener {
            finish()
        }

        // A missing extra becomes an empty string, which selects the default title below.
        val courseName = intent.getStringExtra("courseName")?:""
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = if (courseName.isBlank()) "学习记录" else courseName
        val learningLogFragment = supportFragmentManager?.findFragmentByTag(LearningLogFragment.TAG)
                as? LearningLogFragment
        val audioCommentFragment = supportFragmentManager?.findFragmentByTag(AudioCommentFragment.TAG)
                as? AudioCommentFragment

        if (learningLogFragment==null){
            // Missing int extras default to 0 and commentEnable defaults to false; epalId stays
            // null when absent and is passed only to this fragment.
            val grade_id = intent.getIntExtra("classGradeId",0)
            val classRoomId = intent.getIntExtra("classRoomId",0)
            val studentId =intent.getIntExtra("studentId",0)
            val epalId = intent.getStringExtra("epalId")
            val commentEnable = intent.getBooleanExtra("commentEnable",false)
            val fragment = LearningLogFragment.newInstance(grade_id,classRoomId,studentId,epalId,commentEnable)

            supportFragmentManager?.apply {
                beginTransaction()?.apply {
                    add(R.id.fragment_container,fragment, LearningLogFragment.TAG)
                    show(fragment)
                }?.commit()
            }
        }

        if (audioCommentFragment==null){
            val grade_id = intent.getIntExtra("classGradeId",0)
            val courseId = intent.getIntExtra("classCourseId",0)
            val classRoomId = intent.getIntExtra("classRoomId",0)
            val studentId = intent.getIntExtra("studentId",0)
            val commentEnable = intent.getBooleanExtra("commentEnable",false)
            // The argument order differs from LearningLogFragment.newInstance: course id and
            // course name come before commentEnable, and the classroom id comes last.
            val fragment = AudioCommentFragment.newInstance(grade_id,courseId,studentId,courseName,commentEnable,classRoomId)
            supportFragmentManager?.apply {
                beginTransaction()?.apply {
                    // Added to comment_container, separate from the learning log list's
                    // fragment_container.
                    add(R.id.comment_container, fragment, AudioCommentFragment.TAG)
                    show(fragment)
                }?.commit()
            }
        }
    }
}
