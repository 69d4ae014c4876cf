/*
 * Lets a ViewModelProvider build EditClassTagsViewModel with a fixed initial tag list passed to
 * its constructor. A request for any other ViewModel class throws IllegalArgumentException.
 */
package com.zenritec.preparelesson.classprofile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.preparelesson.classprofile.vo.CustomizedClassTagVO

class EditClassTagsViewModelFactory(private val initTags: List<CustomizedClassTagVO>) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EditClassTagsViewModel::class.java)) {
            return EditClassTagsViewModel(initTags) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
