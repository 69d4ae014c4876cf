package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * 把 url 的图片下载到 downloadDestination，结果为保存的本地路径
 */
class DownloadImageViewModel(private val url: String, private val downloadDestination: String) : ViewModel() {
    private val _downloadImageResult = SingleLiveEvent<Result<String>>()
    val downloadImageResult: LiveData<Result<String>> = _downloadImageResult
    private val disposable: Disposable

    init {
        disposable = Observable.fromCallable {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw Exception("下载失败")
                val file = File(downloadDestination)
                file.parentFile?.mkdirs()
                file.writeBytes(response.body()!!.bytes())
                file.absolutePath
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _downloadImageResult.value = Result(it, true) },
                { _downloadImageResult.value = Result(null, false, it.message ?: "下载失败") })
    }

    override fun onCleared() {
        disposable.dispose()
    }
}
