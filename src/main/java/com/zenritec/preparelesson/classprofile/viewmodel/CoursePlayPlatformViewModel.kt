/*
 * Holds the selected course play platform as LiveData, seeded with the constructor value so
 * observers receive a platform at once.
 */
package com.zenritec.preparelesson.classprofile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.preparelesson.classlist.model.CoursePlayPlatform

class CoursePlayPlatformViewModel(initPlatform: CoursePlayPlatform) : ViewModel() {

    private val _platform = MutableLiveData<CoursePlayPlatform>().apply {
        value = initPlatform
    }

    val platform: LiveData<CoursePlayPlatform> = _platform

    /**
     * Sets the value directly, so callers must be on the main thread.
     */
    fun setPlatform(platform: CoursePlayPlatform) { _platform.value = platform }
}
