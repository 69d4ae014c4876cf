/*
 * Builds CourseScriptOutlineViewModel with the outline list the fragment read from its arguments,
 * which the default provider cannot pass to its constructor.
 */
package com.zenritec.function.courseLog.viewController.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.function.courseLog.viewModel.CourseScriptOutlineViewModel
import com.zenritec.function.courseLog.vo.CourseScriptOutlineModel

internal class CourseScriptOutlinesViewModelFactory(
    private val receivedScriptOutlineModels: List<CourseScriptOutlineModel>?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true only for CourseScriptOutlineViewModel or one of its supertypes; any other
        // requested class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(CourseScriptOutlineViewModel::class.java))
            return CourseScriptOutlineViewModel(receivedScriptOutlineModels) as T
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
