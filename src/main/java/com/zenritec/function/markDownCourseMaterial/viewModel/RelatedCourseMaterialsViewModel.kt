/*
 * Holds the related course materials shown for a lesson, with each item's checked state, and
 * derives whether all items are checked and whether the toolbar shows. setRelatedCourseMaterials
 * builds the list and reuses existing entries by audio id. The select methods replace the list
 * with toggled copies. detach sends the checked items to the remove API, prunes them from the
 * lesson model held by PrepareLessonsMainActivity and rebuilds the list from that model. The
 * derived values follow the list through MediatorLiveData sources, so every change must go through
 * _relatedCourseMaterials.
 */
package com.zenritec.function.markDownCourseMaterial.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.activity.PrepareLessonsMainActivity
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
    val relatedCourseMaterials = _relatedCourseMaterials as LiveData<List<RelatedCourseMaterialVO>>

    /**
     * True when every item is checked; a null list and an empty list both give true, since all on
     * an empty list is true.
     */
    private val _isSelectedAll =  MediatorLiveData<Boolean>().apply {
        addSource(_relatedCourseMaterials){
            this.value = it?.all {
                it.isChecked
            }?:true
        }
    }
    val isSelectedAll = _isSelectedAll as LiveData<Boolean>

    /**
     * Visible only when the list is non-null and has at least one item.
     */
    private val _toolBarVisible =  MediatorLiveData<Boolean>().apply {
        addSource(_relatedCourseMaterials){
            this.value = !it.isNullOrEmpty()
        }
    }
    val  toolBarVisible = _toolBarVisible as LiveData<Boolean>

    private val _detachMatertialResult =  MutableLiveData<Result<Any?>>()
    val  detachMatertialResult = _detachMatertialResult as LiveData<Result<Any?>>

    private val _isLoading =  MutableLiveData<Boolean>()
    val isLoading = _isLoading  as LiveData<Boolean>

    private val disposables = CompositeDisposable()


    /**
     * Order follows the incoming models, and entries are matched to the current list by non-blank
     * audio id so checked state survives a refresh. For example, current A (checked) and B with
     * incoming B and C gives B as it was plus C unchecked. An empty input sets the list to null.
     */
    fun setRelatedCourseMaterials(relatedCourseMaterialModels: List<PreparelessonAudioInfoModel>) {
        val dstMaterials  = mutableListOf<RelatedCourseMaterialVO>()
        val srcMaterials  = _relatedCourseMaterials.value

        if (relatedCourseMaterialModels.isNotEmpty()) {
            if(srcMaterials.isNullOrEmpty()) {
                relatedCourseMaterialModels.forEach{ preparelessonAudioInfoModel ->
                    dstMaterials += RelatedCourseMaterialVO(preparelessonAudioInfoModel, false)
                }
            } else {
                // Keep the existing item (and its checked state) when the audio id matches
                relatedCourseMaterialModels.forEach{ preparelessonAudioInfoModel ->
                    var hit  = false
                    for (i in srcMaterials.indices) {
                        val audioId = srcMaterials[i].preparelessonAudioInfoModel.audioid
                        // Blank or null ids never match, so such items always come back unchecked.
                        if (!audioId.isNullOrBlank() && audioId  == preparelessonAudioInfoModel.audioid) {
                            hit =  true
                            dstMaterials += srcMaterials[i]
                            break
                        }
                    }
                    if (!hit) {
                        dstMaterials += RelatedCourseMaterialVO(preparelessonAudioInfoModel, false)
                    }
                }
            }
            _relatedCourseMaterials.value = dstMaterials
        } else {
            _relatedCourseMaterials.value = null
        }
    }

    fun attemptToSelectMaterial(relatedMaterial: RelatedCourseMaterialVO) {
        // Builds a new list rather than mutating one, so observers and the mediators see a change;
        // every element equal to the argument flips.
        _relatedCourseMaterials.value = _relatedCourseMaterials.value?.map {
            if (it == relatedMaterial) {
                it.copy(isChecked = !it.isChecked)
            }else {
                it
            }
        }
    }

    fun attemptToSelectAll() {
        // Acts as a toggle: if all items are checked, all get unchecked; otherwise, say with two
        // of three checked, all three become checked.
        val selected = _isSelectedAll.value == true
        _relatedCourseMaterials.value =
            _relatedCourseMaterials.value?.map {
                it.copy(isChecked = selected.not())
            }
    }

    fun detach(classroomId: Int) {

        val selectedMaterials = mutableListOf<RelatedCourseMaterialVO>()

        _relatedCourseMaterials.value?.forEach {
            if (it.isChecked) {
                selectedMaterials += it
            }
        }
        // Reports a failure without calling the server when nothing is checked.
        if (selectedMaterials.isEmpty()) {
            _detachMatertialResult.value = Result(success = false, msg = "请勾选要删除的素材")
            return
        }
        // Each trimmed chunk ends in "},", so chunks join as "},{" and the substring below cuts
        // the final comma; an audio id that is not an integer is sent as 0.
        val builder = StringBuffer()
        for (it in selectedMaterials) {
            builder.append(
                """
                {
                  "audio": ${it.preparelessonAudioInfoModel.audioid.toIntOrNull() ?: 0},
            "material": ${it.preparelessonAudioInfoModel.materialFieldId}
                },
            """.trimIndent()
            )
        }
        val jsonStr = """
            {
              "classroom": $classroomId,
              "media":[
                    ${
            builder.substring(
                0,
                builder.length - 1
            )
        }
              ]
            }

        """.trimIndent()
        // Any response whose code is not 200 becomes an error, so onNext only ever receives true.
        RetrofitHelper.getClient().create(RemoveMaterialApi::class.java)
            .remove(jsonStr)
            .map { r ->
                if (r.code == null || r.code != 200) {
                    throw Exception(r.msg ?: "未知错误")
                } else {
                    true
                }
            }.doOnNext {
                // Drop the detached materials from the cached lesson model
                PrepareLessonsMainActivity.mLessonModel?.audioInfos = PrepareLessonsMainActivity.mLessonModel?.audioInfos?.filter {
                    // Keeps only audio infos that share neither audio id nor material field id
                    // with a detached item; this step comes before observeOn, so it runs on the io
                    // scheduler.
                    selectedMaterials.none { target -> target.preparelessonAudioInfoModel.audioid == it.audioid || target.preparelessonAudioInfoModel.materialFieldId == it.materialFieldId }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    // Tracked so onCleared can dispose it if the ViewModel is cleared mid-request.
                    disposables.add(d)
                    _isLoading.value = true
                }

                override fun onNext(t: Boolean) {
                    _isLoading.value = false
                    if (t) {
                        // Rebuilds from the pruned lesson model, so remaining items keep their
                        // checked state through the audio id match.
                        setRelatedCourseMaterials(PrepareLessonsMainActivity.mLessonModel?.audioInfos?: emptyList())
                        _detachMatertialResult.value  = Result(success = true)
                    }
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    // IOException and HttpException map to fixed messages; other errors, including
                    // the non-200 one thrown above, pass their own message.
                    val msg = when(e){
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _detachMatertialResult.value =  Result(success = false, msg = msg)
                }

                override fun onComplete() {

                }
            })
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
