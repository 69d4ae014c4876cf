/*
 * Keeps the list of picked homework images, shows it with a trailing add-image tile, and submits
 * the homework. Picking and deleting replace the pictures list, and the mediator turns that list
 * into visiblePictures. commit runs on the io scheduler. It uploads each image that has no remote
 * URL yet, using a freshly fetched token, then collects the remote URLs, builds a JSON body and
 * posts it through CommitHomeworkApi. Uploaded URLs are written back into pictures even when a
 * later step fails, so a repeated commit skips those images. Loading state and the outcome reach
 * the UI on the main thread through isLoading and commitPostResult.
 */
package com.zenritec.function.main.homework

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.api.qiniu.GetUptokenApi
import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.utils.UUID_8
import com.zenritec.chatui.utils.upload.UploadHelper
import com.zenritec.function.base.Result
import com.zenritec.function.base.ResultModel
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.main.homework.api.CommitHomeworkApi

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.json.JSONObject

import retrofit2.HttpException

class SubmitHomeworkViewModel : ViewModel() {
    /**
     * Upper limit on pictures: at this count the add tile is hidden and further picks are ignored.
     */
    val picture_count = 9

    internal val uploadPicture = AddImageItem()
    private val pictures = MutableLiveData<List<UploadImage>>().apply { value = emptyList() }
    /**
     * Rebuilds the visible list on every pictures change: an empty list gives only the add tile, 3
     * pictures give 4 items with the tile last, and 9 pictures give just the 9 with no tile.
     */
    private val _visiblePictures = MediatorLiveData<List<PostPicVO>>().apply {
        addSource(pictures) { pic ->
            value = when {
                pic == null -> {
                    listOf(uploadPicture)
                }
                pic.isNullOrEmpty() -> {
                    listOf(uploadPicture)
                }
                pic.size >= picture_count -> {
                    pic
                }
                else -> {
                    pic + uploadPicture
                }
            }
        }

    }
    val visiblePictures: LiveData<List<PostPicVO>> = _visiblePictures
    private val isLoading = MutableLiveData<Boolean>()
    private val commitPostResult = SingleLiveEvent<Result<Unit?>>()//发布帖子的结果


    fun isLoading(): LiveData<Boolean> {
        return isLoading
    }

    fun commitPostResult(): LiveData<Result<Unit?>> {
        return commitPostResult
    }

    /**
     * 处理选取图片后的操作
     */
    fun handlePickPictureResult(pictureUrl: String) {
        val list = pictures.value
        when {
            list.isNullOrEmpty() -> {
                pictures.value = listOf(UploadImage(pictureUrl))
            }
            // Once 9 pictures exist, neither branch applies and the new pick is dropped.
            list.size < picture_count -> {
                pictures.value = list + UploadImage(pictureUrl)
            }
            else -> {

            }
        }
    }


    fun handlePictureDelete(uploadImage: UploadImage) {
        val list = pictures.value ?: return
        if (list.isNullOrEmpty()) return
        // Builds a new list rather than changing the old one, so the LiveData receives a new
        // value; entries equal to the given one are removed.
        val newList = list.filter {
            it != uploadImage
        }
        pictures.value = newList
    }


    /**
     * 发布作业
     */
    fun commit(
        content: String,
        studentId: Int,
        classRoomId: Int
    ) {
        val pictures = this.pictures.value
        if (pictures.isNullOrEmpty()) {
            // An empty selection fails at once, without any network call.
            this.commitPostResult.value = Result(success = false, msg = "请先添加图片")
            return
        }
        Observable.create(ObservableOnSubscribe<List<String>> { source ->
            val tempUploadedImage = ArrayList<UploadImage>().apply {
                addAll(pictures)
            }
            try {
                val dstUrls = ArrayList<String>()
                pictures.forEach {
                    // An image that already has a remote URL from an earlier commit is reused
                    // instead of being uploaded again.
                    if (it.uploadedUrl?.isNullOrBlank() == false) {
                        dstUrls.add(it.uploadedUrl)
                        return@forEach
                    }
                    val dstFileName =
                        UploadHelper.uploadedFilePrefix + "fd" + UUID_8.generateShortUuid() + ".jpg"
                    val localFilePath = it.picUrl
                    // Blocking calls are used here because the whole create block runs on the io
                    // scheduler chosen by subscribeOn.
                    val qiniuToken =
                        RetrofitHelper.getClient().create(GetUptokenApi::class.java)
                            .getTokenSync("word", dstFileName).execute()
                    val uptoken = qiniuToken?.body()?.uptoken
                    //获取token失败
                    if (!qiniuToken.isSuccessful || uptoken.isNullOrBlank()) {
                        source.onError(Exception("图片上传失败"))
                        // Leaves the create block; the finally below still stores the images
                        // uploaded so far.
                        return@ObservableOnSubscribe
                    }
                    val responseInfo =
                        UploadHelper.instance.syncUpload(localFilePath, dstFileName, uptoken)
                    //上传失败
                    if (!responseInfo.isOK) {
                        source.onError(Exception("图片上传失败"))
                        return@ObservableOnSubscribe
                    }
                    dstUrls.add("http://media.example/" + dstFileName)
                    //存储已经上传的图片
                    val uploadedImages = tempUploadedImage.map { uploadImage ->
                        if (uploadImage == it) {
                            UploadImage(it.picUrl, "http://media.example/" + dstFileName)
                        } else {
                            uploadImage
                        }
                    }
                    tempUploadedImage.clear()
                    tempUploadedImage.addAll(uploadedImages)
                }
                // Emits all URLs at once, in the same order as the pictures.
                source.onNext(dstUrls)
            } catch (e: Exception) {
                source.onError(Exception("图片上传失败"))
            } finally {
                // Uses postValue because this runs off the main thread; the mediator then
                // refreshes visiblePictures.
                this@SubmitHomeworkViewModel.pictures.postValue(tempUploadedImage)
                source.onComplete()
            }
        }).flatMap { uploadedUrlList ->
            //拼接成json用的图片数组字符串
            val picturesJsonArrStringBuilder = StringBuffer()
            picturesJsonArrStringBuilder.append("[")
            // Joins the URLs into a JSON array, with a comma between items but none after the
            // last; for a and b this gives ["a","b"].
            uploadedUrlList.forEachIndexed { index, url ->
                picturesJsonArrStringBuilder.append("\"$url\"")
                if (index != uploadedUrlList.size - 1) {
                    picturesJsonArrStringBuilder.append(",")
                }
            }
            picturesJsonArrStringBuilder.append("]")

            val dataBuilder = StringBuffer()
            dataBuilder.append(
                """
                            {
                            "pics":$picturesJsonArrStringBuilder,
                             "text":${JSONObject.quote(content)},
                             "classroom":$classRoomId,
                             "student":$studentId
                            }
                        """.trimIndent()
            )

            RetrofitHelper.getClient().create(CommitHomeworkApi::class.java)
                .commit(dataBuilder.toString())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultModel<Any>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    // Loading is shown from subscription until onNext or onError clears it.
                    this@SubmitHomeworkViewModel.isLoading.value = true
                }

                override fun onNext(t: ResultModel<Any>) {
                    this@SubmitHomeworkViewModel.isLoading.value = false
                    // Any code other than 200 counts as a server failure, even when the response
                    // is well formed.
                    if (t?.code != 200) {
                        commitPostResult.value = Result(data = null, success = false, msg = "服务器异常")
                        return
                    }
                    commitPostResult.value = Result(data = null, success = true)
                }

                override fun onError(e: Throwable) {
                    this@SubmitHomeworkViewModel.isLoading.value = false
                    // IOException maps to a network message and HttpException to a server message;
                    // any other error, such as the upload failure raised above, shows its own
                    // message.
                    val errorMsg = when (e) {
                        is IOException -> {
                            "网络异常"
                        }
                        is HttpException -> {
                            "服务器异常"
                        }
                        else -> {
                            e.message ?: "未知错误"
                        }
                    }
                    commitPostResult.value = Result(data = null, success = false, msg = errorMsg)
                }
            })
    }


}
