/*
 * Creates CourseScriptDetailViewModel instances holding a given, possibly null, list of script
 * content, for use with a ViewModelProvider.
 */
package com.zenritec.function.courseLog.viewController.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.function.courseLog.viewModel.CourseScriptDetailViewModel
import com.zenritec.function.courseLog.vo.ScriptContentModel

internal class CourseScriptDetailViewModelFactory(private val scriptDetail: List<ScriptContentModel>?) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts CourseScriptDetailViewModel or any of its supertypes; any other requested class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(CourseScriptDetailViewModel::class.java)) {
            return CourseScriptDetailViewModel(scriptDetail) as T
        }
        throw  IllegalArgumentException("unknown ViewModel class was passed")
    }
}
