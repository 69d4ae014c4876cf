/*
 * Hosts a LearningLogRatingFragment in fl_container and replaces it whenever the filter changes.
 * The "classGradeId" extra (0 if absent) is passed to the factory that builds the filter view
 * model. Each CourseFilter that the filter LiveData emits creates a new fragment. That fragment
 * receives the filter along with the class grade id, the "className" extra and the "teacherId"
 * extra.
 */
package com.zenritec.function.courseLearningLogRating

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.viewmodel.LearningLogRatingFilterViewModel
import com.zenritec.function.courseLearningLogRating.viewmodel.LearningLogRatingFilterViewModelFactory
import com.zenritec.function.courseLearningLogRating.vo.CourseFilter

class LearningLogRatingActivity : BaseIMAppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_learning_log_rating_modify)
        val vm = ViewModelProviders.of(
            this,
            LearningLogRatingFilterViewModelFactory(intent?.getIntExtra("classGradeId", 0) ?: 0)
        ).get(LearningLogRatingFilterViewModel::class.java)
        vm.filter.observe(this, Observer<CourseFilter> {
            // commitAllowingStateLoss lets the replacement happen even if a filter arrives after
            // the state is saved, but such a transaction may be lost on restore.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fl_container, LearningLogRatingFragment.newInstance(
                        intent?.getIntExtra("classGradeId", 0) ?: 0,
                        intent.getStringExtra("className"), it, intent.getIntExtra("teacherId", 0)
                    )
                ).commitAllowingStateLoss()
        })
    }
}
