/*
 * Lets a ViewModelProvider build LiveCourseTypeViewModel with the initial course type passed to
 * its constructor. A request for any other ViewModel class throws IllegalArgumentException.
 */
package com.zenritec.preparelesson.classprofile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.preparelesson.classlist.model.LiveCourseTypeVO

class LiveCourseTypeViewModelFactory(private val initCourseType: LiveCourseTypeVO) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LiveCourseTypeViewModel::class.java)) {
            return LiveCourseTypeViewModel(initCourseType) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
