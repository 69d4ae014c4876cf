/*
 * Holds three fixed expiry options and the current selection, which starts at Option12. select(id)
 * looks up the option whose num equals id. An unknown id leaves the selection as it is, and
 * choosing the current option again does not reassign it, so observers are not notified a second
 * time.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.function.teacherCourseSchedule.alive.vo.ExpireTime

class CourseHomeworkExpireTimeOptionViewModel:ViewModel() {
    val options = listOf(
        ExpireTime.Option12, ExpireTime.Option24, ExpireTime.Option48
    )

    private val _selectedOption:MutableLiveData<ExpireTime> = MutableLiveData()
    val selectedOption:LiveData<ExpireTime> = _selectedOption
    init {
        _selectedOption.value = ExpireTime.Option12
    }

    fun select(optionId:Int) {
        if(null == _selectedOption.value) {
            options.find {
                it.num == optionId
            }?.let { _selectedOption.value = it }
            return
        }
        options.find {
            it.num == optionId
        }?.let { if (it != _selectedOption.value) _selectedOption.value = it }
    }
}
