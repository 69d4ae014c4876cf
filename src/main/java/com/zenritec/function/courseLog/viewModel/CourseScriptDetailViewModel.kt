package com.zenritec.function.courseLog.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.fragment.Error
import base.fragment.NetworkState
import com.zenritec.function.courseLog.vo.ScriptContentModel

/**
 * 教案某一环节的详细内容：由上一页传入，不再请求网络
 */
class CourseScriptDetailViewModel(scriptDetail: List<ScriptContentModel>?) : ViewModel() {

    private val scriptDetail = MutableLiveData<List<ScriptContentModel>>().apply {
        value = scriptDetail
    }

    // 有内容即为已加载，否则为空
    private val grabScriptDetailStatus = MutableLiveData<NetworkState>().apply {
        value = if (!scriptDetail.isNullOrEmpty()) NetworkState.LOADED else NetworkState.error(Error.ERROR_EMPTY)
    }

    fun scriptDetail(): LiveData<List<ScriptContentModel>> = scriptDetail

    fun grabScriptDetailStatus(): LiveData<NetworkState> = grabScriptDetailStatus
}
