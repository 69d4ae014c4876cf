/*
 * Switches the activity's loading, content and fail panels to match a LoadStatus. Loading shows
 * only the spinner and Success shows only the content. Fail shows the error panel with its message
 * and a reload button that calls the view model's get(). Any other status, including null, hides
 * all three panels.
 */
package com.zenritec.function.courseLearningLogRating

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.zenritec.chatui.R
import com.zenritec.function.base.LoadStatus

class LoadCommandTypesStatusObserver(private val activity:CourseCommandFeedBacksActivity): Observer<LoadStatus> {
    override fun onChanged(loadStatus: LoadStatus?) {
        val isLoading = loadStatus is LoadStatus.Loading
        activity.findViewById<View>(R.id.loading).visibility = if (isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val isSuccess = loadStatus is LoadStatus.Success
        activity.findViewById<RelativeLayout>(R.id.content).visibility = if (isSuccess) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Example: Fail with a null msg shows the fallback text, and the reload listener is set
        // again on each Fail.
        if (loadStatus is LoadStatus.Fail) {
            activity.findViewById<View>(R.id.fail).visibility = View.VISIBLE
            activity.findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = loadStatus.msg ?: "未知错误"
            // Reloading goes back through the view model, which produces a new status that this
            // observer receives again.
            activity.findViewById<View>(R.id.fail).findViewById<View>(R.id.fail_reload).setOnClickListener {
                      activity.courseCommandFeedBackContainerViewModel.get()
            }
        } else {
            activity.findViewById<View>(R.id.fail).visibility = View.GONE
        }
    }
}
