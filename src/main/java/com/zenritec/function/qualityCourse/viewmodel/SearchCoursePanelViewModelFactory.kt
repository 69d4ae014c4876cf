/*
 * Builds a SearchCoursePanelViewModel bound to a keyword, since the default provider cannot pass
 * constructor arguments; any other requested class is rejected with an IllegalArgumentException.
 */
package com.zenritec.function.qualityCourse.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SearchCoursePanelViewModelFactory(private val keyword: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SearchCoursePanelViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SearchCoursePanelViewModel(keyword) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
