/*
 * Holds the list of course materials a user can tick, derives the select-all and toolbar flags
 * from it, and sends the ticked ones to a remove request. Incoming audio models are wrapped by
 * setRelatedCourseMaterials, and the selection methods replace the list with copies. Detach builds
 * a JSON body, posts it, prunes PrepareLessonsLiveMainActivity.mLessonModel on success and
 * rebuilds the list from what remains. Both mediators recompute on every assignment to the list,
 * so each change must be a new value set on the main thread.
 */
package com.zenritec.function.markDownCourseMaterial.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity
import com.zenritec.chatui.model.PreparelessonAudioInfoModel
import com.zenritec.function.base.Result
import com.zenritec.function.markDownCourseMaterial.api.RemoveMaterialApi
import com.zenritec.function.markDownCourseMaterial.vo.RelatedCourseMaterialVO

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.HttpException

class RelatedCourseMaterialsViewModel : ViewModel() {

    private val _relatedCourseMaterials = MutableLiveData<List<RelatedCourseMaterialVO>>()

    val relatedCourseMaterials: LiveData<List<RelatedCourseMaterialVO>> = _relatedCourseMaterials

    /**
     * Recomputed by IsSelectedAllObserver whenever the list is assigned; attemptToSelectAll reads
     * it to decide which way to toggle.
     */
    private val _isSelectedAll: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(_relatedCourseMaterials, IsSelectedAllObserver(this))
    }

    val isSelectedAll: LiveData<Boolean> = _isSelectedAll

    /**
     * True only while the list is non-null and non-empty.
     */
    private val _toolBarVisible: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(_relatedCourseMaterials, ToolBarVisibleObserver(this))
    }

    val toolBarVisible: LiveData<Boolean> = _toolBarVisible

    /**
     * Carries both the missing-selection warning and the outcome of the remove request.
     */
    private val _detachMatertialResult: MutableLiveData<Result<Any>> = MutableLiveData()

    val detachMatertialResult: LiveData<Result<Any>> = _detachMatertialResult

    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData()

    val isLoading: LiveData<Boolean> = _isLoading

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Disposes any pending remove request so its callbacks stop writing to this view model's
        // LiveData.
        disposables.clear()
    }

    /**
     * Existing items are reused by materialFieldId so their checked state survives a refresh; for
     * example, old [1 checked, 2] and new [2, 3] give [2 as before, 3 unchecked], and item 1 is
     * dropped.
     */
    fun setRelatedCourseMaterials(relatedCourseMaterialModels: List<PreparelessonAudioInfoModel>) {
        val dstMaterials: ArrayList<RelatedCourseMaterialVO> = ArrayList()
        val srcMaterials: List<RelatedCourseMaterialVO>? = _relatedCourseMaterials.value
        if (relatedCourseMaterialModels.isNotEmpty()) {
            if (srcMaterials == null || srcMaterials.isEmpty()) {
                //原来数据源没有素材，这里所有的素材都设置为不选中
                for (item in relatedCourseMaterialModels) {
                    dstMaterials.add(
                        RelatedCourseMaterialVO(
                            item,
                            false
                        )
                    )
                }
            } else {
                //先判断哪些复用，哪些是新增的
                for (item in relatedCourseMaterialModels) {
                    var isReuse = false
                    for (i in srcMaterials.indices) {
                        val iterator = srcMaterials[i]
                        // A reused entry keeps its previous model object, not the incoming item.
                        if (iterator.preparelessonAudioInfoModel.materialFieldId == item.materialFieldId) {
                            //复用
                            isReuse = true
                            dstMaterials.add(srcMaterials[i])
                            break
                        }
                    }
                    if (!isReuse) {
                        //新增
                        dstMaterials.add(
                            RelatedCourseMaterialVO(
                                item,
                                false
                            )
                        )
                    }
                }
            }
            _relatedCourseMaterials.value = dstMaterials
        } else {
            // An empty input clears the list to null, which hides the toolbar.
            _relatedCourseMaterials.value = null
        }
    }

    fun attemptToSelectMaterial(relatedMaterial: RelatedCourseMaterialVO) {
        _relatedCourseMaterials.value = _relatedCourseMaterials.value?.map {
            // Equality is structural, so every entry equal to the argument is flipped, and the new
            // list triggers both mediators.
            if (it == relatedMaterial) {
                return@map it.copy(isChecked = !it.isChecked)
            } else {
                return@map it
            }
        }
    }

    fun attemptToSelectAll() {
        // When everything is already ticked this clears all ticks, otherwise it ticks every entry;
        // a null list stays null.
        if (_isSelectedAll.value == true) {
            _relatedCourseMaterials.value = _relatedCourseMaterials.value?.map {
                it.copy(isChecked = false)
            }
        } else {
            _relatedCourseMaterials.value = _relatedCourseMaterials.value?.map {
                it.copy(isChecked = true)
            }
        }
    }

    fun detach(classroomId: Int) {
        val selectedMaterials = ArrayList<RelatedCourseMaterialVO>()
        val materialsJsonBuilder = StringBuffer()
        _relatedCourseMaterials.value?.forEach {
            if (it.isChecked) {
                // A non-positive id is sent as 0, and after trimIndent each entry is a small
                // object followed by a comma.
                val audioJSON = "\n                {\n                 \"audio\": ${if(it.preparelessonAudioInfoModel.id>0) it.preparelessonAudioInfoModel.id else 0},\n            \"material\": ${it.preparelessonAudioInfoModel.materialFieldId}\n                },\n            ".trimIndent()
                materialsJsonBuilder.append(audioJSON)
                selectedMaterials.add(it)
            }
        }

        // With nothing ticked, a failure is reported and no request is made.
        if (selectedMaterials.isEmpty()){
            _detachMatertialResult.value = Result(success = false, msg = "请勾选要删除的素材")
            return
        }

        val materialsJson = materialsJsonBuilder.toString()
        // Dropping the last character removes the comma after the final entry, so two ticked items
        // yield a media array of two objects separated by one comma.
        val dataStr = "\n            {\n              \"classroom\": $classroomId,\n              \"media\":[\n                    ${
            materialsJson.substring(
                0,
                materialsJson.length - 1
            )
        }\n              ]\n            }\n\n        ".trimIndent()

        RetrofitHelper.getClient().create(RemoveMaterialApi::class.java).remove(dataStr)
            .map(ResultCodeMapper)
            .doOnNext(SelectedAudioInfoRemover(selectedMaterials))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    // Registered so onCleared can cancel it; loading stays shown until onNext or
                    // onError.
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: Boolean) {
                    _isLoading.value = false
                    // ResultCodeMapper only ever emits true, so any reply whose code is not 200
                    // arrives in onError instead.
                    if (t) {
                        setRelatedCourseMaterials(PrepareLessonsLiveMainActivity.mLessonModel?.audioInfos ?: emptyList())
                        _detachMatertialResult.value = Result(success = true)
                    }
                }

                // Exceptions thrown by ResultCodeMapper are neither IOException nor HttpException,
                // so their server message, or the fallback text, is what gets shown.
                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val msg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _detachMatertialResult.value =
                        Result(success = false, msg = msg)
                }
            })
    }
}
