/*
 * Keeps the selected learning-log filter in LiveData, which outlives configuration changes.
 */
package com.zenritec.function.courseLogRating.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.function.courseLogRating.vo.LearningLogFilter

class LearningLogRatingFilterViewModel : ViewModel() {
    private val _filter: MutableLiveData<LearningLogFilter> = MutableLiveData()
    /**
     * Exposes the same mutable instance, so callers can set values.
     */
    val filter = _filter
}
