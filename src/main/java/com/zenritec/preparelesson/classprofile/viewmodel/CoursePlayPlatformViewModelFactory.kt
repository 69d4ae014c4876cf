/*
 * Builds CoursePlayPlatformViewModel with a given starting platform, because that ViewModel needs
 * a constructor argument that a default provider cannot supply.
 */
package com.zenritec.preparelesson.classprofile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.preparelesson.classlist.model.CoursePlayPlatform

class CoursePlayPlatformViewModelFactory(private val initPlatform: CoursePlayPlatform) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts CoursePlayPlatformViewModel or any supertype of it, such as ViewModel; any other
        // class throws.
        if (!modelClass.isAssignableFrom(CoursePlayPlatformViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
        val viewModel = CoursePlayPlatformViewModel(initPlatform)
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
