/*
 * Holds the option choices for pushing a course as LiveData, each with a default: original audio,
 * immediate launch and a play count of 1. The setters and attemptToSelectPlayCount replace these
 * values, and getCmdString turns the current choices into numeric codes that it passes, with the
 * course id, name and url, to lessonCourseCommand.
 */
package com.zenritec.function.qualityCourse.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenritec.chatui.utils.im.lessonCourseCommand

class CoursePushOptionViewModel : ViewModel() {


    private val _feature = MutableLiveData<Feature>().apply { value = Feature.OriginalAudio }
    val feature: LiveData<Feature> = _feature

    private val _launchMode = MutableLiveData<LaunchMode>().apply { value = LaunchMode.Immediately }
    val launchMode:LiveData<LaunchMode> = _launchMode

    private val _counts = MutableLiveData<List<Repeat>>().apply {
        value = listOf(
            Repeat(1,true),
            Repeat(2,false),
            Repeat(3,false),
            Repeat(4,false),
            Repeat(5,false),
            Repeat(6,false),
            Repeat(10,false,true)
        )
    }
    val counts:LiveData<List<Repeat>> = _counts

    fun attemptToSelectPlayCount(repeat: Repeat) {
        // Rebuilds the list so that only entries structurally equal to the argument are checked.
        // If none matches, every entry ends up unchecked, and getCmdString then falls back to a
        // count of 1.
        _counts.value = _counts.value?.map { it.copy(checked = repeat == it) }
    }

    fun setFeature(feature: Feature) {
        _feature.value = feature
    }

    fun setLaunchMode(launchMode: LaunchMode) {
        this._launchMode.value = launchMode
    }



    fun getCmdString(id: Int, name: String, url: String):String {
        // Feature codes are 1 for original audio, 2 for guide and 3 for read-after. A null value
        // also gives 1.
        var parameter = when (_feature.value) {
            Feature.OriginalAudio -> 1
            Feature.Guide -> 2
            Feature.ReadAfter -> 3
            else -> 1
        }
        // Takes the count of the first checked entry, so with Repeat(3) checked the count is 3.
        val count = _counts.value?.firstOrNull() { it.checked }?.count ?: 1
        // Launch codes are 1 for immediately and 2 for idly; any other value, including null,
        // gives 3.
        val projectorMode = when (_launchMode.value) {
            LaunchMode.Immediately -> {
                1
            }
            LaunchMode.Idly -> {
                2
            }
            else -> 3
        }
        return  lessonCourseCommand(
            start = projectorMode,
            action = parameter,
            times = count,
            url = url,
            id = id,
            courseName = name
        )
    }
}
