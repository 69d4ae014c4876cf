/*
 * Wraps an outline list handed in at construction as LiveData, sets a one-time load status from
 * whether that list has items, and offers a filtered copy holding only the title entries.
 */
package com.zenritec.function.courseLog.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.fragment.Error
import base.fragment.NetworkState
import com.zenritec.function.courseLog.vo.CourseScriptOutlineModel
import com.zenritec.function.courseLog.vo.ScriptTitleModel

/**
 * 教案
 */
class CourseScriptOutlineViewModel(receivedScriptModels:List<CourseScriptOutlineModel>?):ViewModel(){

    private val receivedScriptModels = receivedScriptModels

    private var scriptModels = MutableLiveData<List<CourseScriptOutlineModel>>().apply {
        value = receivedScriptModels
    }

    private var grabScriptOutlineStatus = MutableLiveData<NetworkState>().apply{
        // A null list counts as empty, so both give the empty error; nothing in this class changes
        // either value afterwards.
        if (!receivedScriptModels.isNullOrEmpty()){
            value = NetworkState.LOADED
        }else{
            value = NetworkState.error(Error.ERROR_EMPTY)
        }
    }

    fun grabScriptOutlineStatus():LiveData<NetworkState>{
        return grabScriptOutlineStatus
    }

    /**
     * Builds a new list on each call in source order; when the held value is null the result is
     * simply empty.
     */
    fun scriptDetails():List<ScriptTitleModel>{
        val dstScripts = mutableListOf<ScriptTitleModel>()
        scriptModels.value?.forEach {
            if (it is ScriptTitleModel){
                dstScripts.add(it)
            }
        }
        return dstScripts
    }

    fun scriptModels():LiveData<List<CourseScriptOutlineModel>>{
        return scriptModels
    }
}
