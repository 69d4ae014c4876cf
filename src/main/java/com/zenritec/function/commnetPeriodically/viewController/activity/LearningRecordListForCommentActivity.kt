/*
 * Shows one course's learning records for commenting, drawn from a serialized course list passed
 * in the launching intent. onCreate sets the title from the first course and closes with a failure
 * toast when the list is missing or empty. Otherwise it adds a record fragment for the first
 * course, with teacher and class grade ids read from the intent as strings. The course picker
 * screen gets the same list and returns a chosen course, and onActivityResult then updates the
 * title and swaps the fragment.
 */
package com.zenritec.function.commnetPeriodically.viewController.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.model.CourseModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.commnetPeriodically.viewController.fragment.LearningRecordListForCommentFragment

import java.io.Serializable

class LearningRecordListForCommentActivity : BaseActivity() {

    /**
     * Request code sent with the picker launch and matched in onActivityResult to recognise its
     * result.
     */
    val requestPickCourse = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_record_for_comment)

        // The safe cast gives null when the extra is absent or not a list; the element type is not
        // checked here.
        val coursesToComment = intent.extras?.getSerializable("EXTRA") as? List<CourseModel>
        // The title is set before the empty check, and falls back to the default text when there
        // is no first course or its room name is null.
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = coursesToComment?.firstOrNull()?.classRoomName ?: "学习记录"
        if(coursesToComment == null || coursesToComment.isEmpty()){
            GlobalToast.showFailureToast(this, "当前没有需要评论的学习记录")
            finish()
            return
        }

        // Looking up by tag first keeps a recreated activity from adding a second fragment over
        // the one the fragment manager restored.
        var learningRecordListFragment = supportFragmentManager.findFragmentByTag(LearningRecordListForCommentFragment.TAG) as? LearningRecordListForCommentFragment
        if (learningRecordListFragment == null) {
            learningRecordListFragment = LearningRecordListForCommentFragment.newInstance(coursesToComment!![0].classCourseId, intent.getStringExtra("teacherId").toInt(), intent.getStringExtra("classGradeId").toInt())
            supportFragmentManager.beginTransaction()?.apply {
                add(R.id.learningRecordListContainerLayout, learningRecordListFragment, LearningRecordListForCommentFragment.TAG)
                show(learningRecordListFragment)
            }?.commit()
        }

        findViewById<AppCompatImageView>(R.id.selectCourseImageView).setOnClickListener{
            // The picker receives the same course list under the same "EXTRA" key used to start
            // this screen.
            startActivityForResult(Intent(this@LearningRecordListForCommentActivity, CourseListToCommentActivity::class.java).putExtras(Bundle().apply {
                putSerializable("EXTRA", coursesToComment as? Serializable)
            }), requestPickCourse)
        }

        // Both controls only finish the screen; no result is set for the caller.
        findViewById<TextView>(R.id.pickCourseTextView).setOnClickListener{
            finish()
        }
        findViewById<ImageView>(R.id.closeImageView).setOnClickListener{
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == requestPickCourse){
            data?.also {
                val course = it.getSerializableExtra("course") as? CourseModel
                // The title changes for any returned course, even one whose id then fails the
                // positive check; a null course resets it to the default text.
                findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = course?.classRoomName ?: "学习记录"
                course?.classCourseId?.let {
                    // Only a positive course id loads a new list, which replaces the shown one in
                    // the same container under the same tag.
                    if(it > 0){
                        val learningRecordListFragment = LearningRecordListForCommentFragment.newInstance(it, intent.getStringExtra("teacherId").toInt(), intent.getStringExtra("classGradeId").toInt())
                        supportFragmentManager.beginTransaction()?.apply {
                            replace(R.id.learningRecordListContainerLayout, learningRecordListFragment, LearningRecordListForCommentFragment.TAG)
                            show(learningRecordListFragment)
                        }?.commit()
                    }
                }
            }
        }
    }
}
