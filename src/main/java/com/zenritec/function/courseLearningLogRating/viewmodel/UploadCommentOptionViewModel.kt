/*
 * Uploads one local file to Qiniu cloud storage and reports status, progress, cancellation and the
 * final URL through LiveData. Creating the ViewModel starts upload() at once. upload() runs on an
 * IO thread: it first fetches a token for a generated file name, then hands the file to the shared
 * Qiniu upload manager. Status and progress are posted from background threads, while the observer
 * sets the final result on the main thread. The volatile cancel flag is shared by cancelUpload,
 * onCleared and the SDK's cancellation check, and the stored disposable lets onCleared drop the
 * subscription.
 */
package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.api.qiniu.GetUptokenApi
import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.utils.UUID_8
import com.zenritec.chatui.utils.upload.UploadHelper
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.punch.CommitStatus
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadOptions

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class UploadCommentOptionViewModel(
    private val fileLocalPath: String
): ViewModel() {
    /**
     * Holds a status text and a flag, and is reset to null when the observer gets either a result
     * or an error.
     */
    private val _commitStatus = MutableLiveData<CommitStatus>()
    val commitStatus:LiveData<CommitStatus> = _commitStatus

    /**
     * Becomes true when cancellation is requested, and is posted false when the SDK reports the
     * cancelled status code.
     */
    private val _isCancelUploading = MutableLiveData<Boolean>()
    val isCancelUploading: LiveData<Boolean> = _isCancelUploading

    /**
     * Holds a success Result with the file URL, or a failure Result with a message, including the
     * immediate failure for an empty path.
     */
    private val _uploadResult = SingleLiveEvent<Result<String>>()
    val uploadResult:LiveData<Result<String>> = _uploadResult
    /**
     * The SDK's cancellation signal reads this from its own thread while other threads write it,
     * so volatile is needed to make each write visible.
     */
    @Volatile
    private var cancel = false

    /**
     * Replaced on each call to upload(), so onCleared disposes only the latest subscription.
     */
    private var disposable: Disposable? = null

    init {
        upload()
    }

    /**
     * Can be called again to retry; it clears the cancel flag first, otherwise the signal would
     * still report cancelled.
     */
    fun upload(){
        if(fileLocalPath.isNotEmpty()){
            cancel = false
            Observable.create(ObservableOnSubscribe<String> { emitter ->
                val suffixIndex = fileLocalPath.lastIndexOf(".")
                // The suffix is everything after the last dot, so "/a/b.mp3" gives "mp3"; with no
                // dot, lastIndexOf returns -1 and the whole path becomes the suffix.
                val suffix = fileLocalPath.substring(suffixIndex + 1,fileLocalPath.length)
                val uploadFileName =
                    UploadHelper.uploadedFilePrefix + "fd" + UUID_8.generateShortUuid() + "." + suffix
                // This block runs off the main thread, so it uses postValue; progress posts turn a
                // percent of 0.375 into 38 through Math.round(100 * percent).
                _commitStatus.postValue(CommitStatus("准备上传文件",false))
                // execute() makes the token request synchronously, which is acceptable because the
                // block is subscribed on Schedulers.io().
                val response = RetrofitHelper.getClient().create(GetUptokenApi::class.java)
                    .getTokenSync(
                        "word",
                        uploadFileName
                    ).execute()
                if(response.isSuccessful){
                    val uploadToken =  response.body()?.uptoken
                    // A successful HTTP response with no body or an empty token still counts as a
                    // failure.
                    if (uploadToken.isNullOrEmpty()) {
                        emitter.onError(Exception("文件上传失败"))
                    }else {
                        // The URL is emitted from the completion handler, so the observer waits
                        // for the SDK's callback, not for this block to return.
                        UploadHelper.instance.uploadManager.put(fileLocalPath, uploadFileName,
                            uploadToken, UpCompletionHandler { key, info, _ ->
                                if (info.isOK) {
                                    emitter.onNext("http://word.upload-host.example/$key")
                                } else {
                                    // -2: the upload was cancelled
                                    if (info.statusCode == -2) {
                                        _isCancelUploading.postValue(false)
                                    }
                                    emitter.onError(Exception("文件上传失败"))
                                }
                            }, UploadOptions(
                                null, null,
                                false, UpProgressHandler { _, percent ->
                                    _commitStatus.postValue(
                                        CommitStatus(
                                            "正在上传文件:${
                                                Math.round(
                                                    100 * percent
                                                )
                                            }%", true
                                        )
                                    )
                                }, UpCancellationSignal {
                                    // The SDK polls this signal, so setting the flag in
                                    // cancelUpload or onCleared stops an upload that is already
                                    // running.
                                    cancel
                                }
                            )
                        )
                    }
                }else{
                    // Any non-success HTTP status on the token request fails the upload before any
                    // file is sent.
                    emitter.onError(Exception("文件上传失败"))
                }
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    // The handle is kept so that onCleared can dispose of it.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    // observeOn puts this callback on the main thread, so setValue is used here.
                    override fun onNext(t: String) {
                        _commitStatus.value = null
                        _uploadResult.value = Result(t, true)
                    }

                    override fun onError(e: Throwable) {
                        _commitStatus.value = null
                        _uploadResult.value = Result(null, false, e.message?:"文件上传失败")
                    }

                    override fun onComplete() {
                    }

                })
        }else{
            // An empty path fails at once, and no token request is made.
            _uploadResult.value = Result(null, false,"无效文件")
        }

    }

    /**
     * Sets the flag that the cancellation signal reads; the visible state goes back to false only
     * when the SDK reports the cancelled code.
     */
    fun cancelUpload(){
        _isCancelUploading.value = true
        cancel = true
    }

    override fun onCleared() {
        // cancel is set before disposing because the create block registers no cancellable, so
        // disposing alone does not reach the SDK.
        cancel = true
        disposable?.dispose()
        super.onCleared()
    }
}
