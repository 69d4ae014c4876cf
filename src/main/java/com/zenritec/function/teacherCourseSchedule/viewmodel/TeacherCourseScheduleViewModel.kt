/*
 * Keeps the selected tab as LiveData, starting at Alive, plus a loading flag that callers set
 * through aliveCourseFinishLoading. During init, a local mediator recomputes a combined flag
 * whenever either source emits; it is true only while Alive is selected and loading reports true.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TeacherCourseScheduleViewModel : ViewModel() {
    internal val _selectedTab = MutableLiveData<Tab>().apply { value = Tab.Alive }
    val selectedTab: LiveData<Tab> = _selectedTab
    val aliveCourseFinishLoading = MediatorLiveData<Boolean>()

    fun setSelectedTab(tab: Tab) {
        // Skipping an equal value avoids notifying observers on repeated selection.
        if (_selectedTab.value != tab) _selectedTab.value = tab
    }

    init {
        val allRequestFinished = MediatorLiveData<Boolean>()
        allRequestFinished.addSource(aliveCourseFinishLoading) {
            allRequestFinished.value = _selectedTab.value == Tab.Alive && it == true
        }
        allRequestFinished.addSource(selectedTab) {
            allRequestFinished.value = it == Tab.Alive && aliveCourseFinishLoading.value == true
        }
    }
}
