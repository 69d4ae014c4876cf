/*
 * Loads one folder's course-material listing from the network, turns each raw entry into a private
 * or shared file or folder, and tracks select-all state for the checkable items.
 * grabCourseMaterial checks the caller, stores its arguments and hands off to
 * grabCourseMaterialInternal, which fetches and maps on the io scheduler and then posts the list
 * and a status on the main thread. retry replays the stored arguments. Two mediators recompute
 * their flags whenever the list changes, and refresh rewrites checked flags so those mediators run
 * again. onCleared clears every request subscription, which are all held in one
 * CompositeDisposable.
 */
package com.zenritec.function.markDownCourseMaterial.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.courseMaterial.CourseMaterialApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.courseMaterial.CourseMaterialResponse
import com.zenritec.chatui.model.PreparelessonAudioInfoModel
import com.zenritec.function.markDownCourseMaterial.vo.Checkable
import com.zenritec.function.markDownCourseMaterial.vo.CommonFile
import com.zenritec.function.markDownCourseMaterial.vo.CommonFolder
import com.zenritec.function.markDownCourseMaterial.vo.CourseMaterialFile
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFile
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFolder
import com.zenritec.function.markDownCourseMaterial.vo.SelectedCourseMaterialFile
import com.zenritec.function.teacherCourseManage.teacherManage.utils.validateResponseEntity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CourseMaterialExplorerViewModel : ICourseMaterialExplorerViewModel(), GrabCourseMaterial {

    /**
     * Stays null until a call to grabCourseMaterial gets past its checks. It serves both as the
     * duplicate-request guard and as the trigger that lets retry do anything.
     */
    private var fileOperateId: Int? = null
    /**
     * Holds the last accepted parentId so that retry can rebuild the items with the same parent.
     * The value -1 is only a placeholder until a call is accepted.
     */
    private var parentId: Int = -1
    private val disposables = CompositeDisposable()
    private var selectedCourseMaterials: List<SelectedCourseMaterialFile>? = null
    private var relatedCourseMaterialFiles: List<PreparelessonAudioInfoModel>? = null
    /**
     * Formats epoch-millisecond creation times as year-month-day hour:minute. It is used inside
     * the mapping, which runs on the io scheduler.
     */
    private var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private val selectedAllEnabled = MediatorLiveData<Boolean>()

    init {
        // Re-evaluates whenever files changes. The result is true only when the list is non-empty
        // and at least one Checkable item has not been related. For example, a list where every
        // Checkable item has hasBeenRelated set gives false.
        selectedAllEnabled.addSource(files) { t: List<CourseMaterialFile>? ->
            if (files.value?.size ?: 0 == 0) {
                selectedAllEnabled.value = false
                return@addSource
            }
            var enabled = false
            files.value?.forEach {
                if (it is Checkable && !it.hasBeenRelated) enabled = true
            }
            if (!enabled) {
                selectedAllEnabled.value = false
                return@addSource
            }
            selectedAllEnabled.value = true
        }
    }

    fun selecteAllEnabled(): LiveData<Boolean> {
        return selectedAllEnabled
    }

    private val isSelectedAll = MediatorLiveData<Boolean>()

    init {
        // Reports true when every Checkable item that is not related is checked. Related items are
        // skipped, so they never block select-all. A non-empty list with no Checkable items also
        // reports true. An empty or null list reports false. The loop stops at the first
        // unchecked, unrelated item.
        isSelectedAll.addSource(files) { t: List<CourseMaterialFile>? ->
            if (files.value?.size ?: 0 == 0) {
                isSelectedAll.value = false
                return@addSource
            }
            var selectedAll = true
            files.value?.forEach {
                if (it is Checkable) {
                    if (!it.isChecked && !it.hasBeenRelated) {
                        selectedAll = false
                        isSelectedAll.value = selectedAll
                        return@addSource
                    }
                }
            }
            isSelectedAll.value = selectedAll
        }
    }

    fun isSelectedAll(): LiveData<Boolean> {
        return isSelectedAll
    }

    /**
     * Applies the same rule as the isSelectedAll mediator, but computes it on demand from the
     * current list instead of waiting for an update.
     */
    fun ensureSelectedAllStatus(): Boolean {
        if (files.value?.size ?: 0 == 0) return false
        files.value?.forEach {
            if (it is Checkable) {
                if (!it.isChecked && !it.hasBeenRelated) return false
            }
        }
        return true
    }

    fun grabCourseMaterial(
        fileOperateId: Int,
        parentId: Int,
        selectedCourseMaterials: List<SelectedCourseMaterialFile>?,
        relatedCourseMaterialFiles: List<PreparelessonAudioInfoModel>?
    ) {
        // This check runs before any field is stored. A call rejected here therefore leaves
        // fileOperateId unchanged.
        if (agent < 0 || memberId <= 0) {
            grabFilesStatus.value = NetworkState.error(Error("数据异常"))
            return
        }

        // Ignores a repeat request for the fileOperateId that is already stored, even when the
        // earlier request failed. Reloading the same id therefore has to go through retry.
        if (this.fileOperateId != null && this.fileOperateId == fileOperateId) return

        // The arguments are saved before the request starts, so that retry can replay exactly this
        // request.
        this.fileOperateId = fileOperateId
        this.parentId = parentId
        this.selectedCourseMaterials = selectedCourseMaterials
        this.relatedCourseMaterialFiles = relatedCourseMaterialFiles

        grabCourseMaterialInternal(
            fileOperateId,
            parentId,
            selectedCourseMaterials,
            relatedCourseMaterialFiles
        )
    }

    private fun grabCourseMaterialInternal(
        fileOperateId: Int,
        parentId: Int,
        selectedCourseMaterials: List<SelectedCourseMaterialFile>?,
        relatedCourseMaterialFiles: List<PreparelessonAudioInfoModel>?
    ) {
        // A fileOperateId of zero or below is sent as null, not as the number.
        RetrofitHelper.getClient().create(CourseMaterialApi::class.java).get(
            memberId,
            10000,
            1,
            agent,
            if (fileOperateId <= 0) null else fileOperateId
        )
            .flatMap<List<CourseMaterialFile>>(validateResponseEntity<List<CourseMaterialResponse>, List<CourseMaterialFile>?> {
                // 転換前序列中可能有null值的元素（java），所以加一次濾空操作
                val files = if (it == null || it.isEmpty()) null
                else it.filterNotNull().filter { it.memberId != null }
                    .takeIf { it.isNotEmpty() }
                    ?.map {
                        // The branches are tested in order and the first match wins. An entry
                        // whose memberId equals the current memberId becomes a private item, and
                        // any other entry becomes a shared one. An entry counts as a folder when
                        // isdir is 1 or fileType is "folder". Entries missing the ids that a
                        // branch needs fall through to null and are dropped by filterNotNull. For
                        // example, an own entry with isdir 1 but a null pathPid is dropped.
                        when {
                            // 私有檔案
                            (it.memberId == memberId && it.isdir != 1 && !it.fileType.equals("folder") && it.audioid != null && it.id != null) -> {
                                val (fileType, fileDescription) = parseFileType(it)

                                PrivateFile(
                                    it.id ?: throw NullPointerException(),
                                    it.name ?: "未知文件",
                                    parentId,
                                    false,
                                    it.src,
                                    fileDescription,
                                    fileType,
                                    fileOperateId
                                ).apply {
                                    // audioId has to be assigned first, because
                                    // setFileEditableState reads it to decide whether the file is
                                    // related.
                                    audioId = it.audioid
                                    setFileEditableState(this, relatedCourseMaterialFiles)
                                    setFileCheckedState(this, selectedCourseMaterials)
                                    it.createTime?.let { createTime ->
                                        try {
                                            // createTime is parsed as epoch milliseconds. A value
                                            // that is not numeric, such as "abc", makes toLong
                                            // throw. The exception is swallowed, and the item
                                            // keeps its existing createTime.
                                            this.createTime = simpleDateFormat.format(Date(createTime.toLong()))
                                        } catch (e: Exception) {
                                        }
                                    }
                                }

                            }
                            // 私有資料夾
                            (it.memberId == memberId && (it.isdir == 1 || it.fileType.equals("folder")) && it.id != null && it.pathPid != null) -> {
                                PrivateFolder(
                                    it.id ?: throw NullPointerException(),
                                    it.name ?: "未知文件",
                                    parentId,
                                    false,
                                    it.pathPid ?: throw NullPointerException()
                                ).apply {
                                    it.createTime?.let { createTime ->
                                        try {
                                            this.createTime = simpleDateFormat.format(Date(createTime.toLong()))
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                            // 公共檔案
                            (it.memberId != memberId && (it.isdir != 1 && !it.fileType.equals("folder")) && it.audioid != null && it.id != null) -> {
                                val (fileType, fileDescription) = parseFileType(it)

                                CommonFile(
                                    it.id ?: throw NullPointerException(),
                                    it.name ?: "未知文件",
                                    parentId,
                                    false,
                                    it.src,
                                    fileDescription,
                                    fileType,
                                    fileOperateId
                                ).apply {
                                    // Same order as for private files: audioId first, then the
                                    // related flag, then the checked flag taken from the prior
                                    // selection.
                                    this.audioId = it.audioid
                                    setFileEditableState(this, relatedCourseMaterialFiles)
                                    setFileCheckedState(this, selectedCourseMaterials)
                                    it.createTime?.let { createTime ->
                                        try {
                                            this.createTime = simpleDateFormat.format(Date(createTime.toLong()))
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                            // 公共資料夾
                            (it.memberId != memberId && (it.isdir == 1 || it.fileType.equals("folder")) && it.pathPid != null) -> {
                                // Unlike the other three branches, this one does not need it.id
                                // and passes a fixed id of 0.
                                CommonFolder(
                                    0,
                                    it.name ?: "未知文件",
                                    parentId,
                                    it.pathPid ?: throw NullPointerException()
                                ).apply {
                                    it.createTime?.let { createTime ->
                                        try {
                                            this.createTime = simpleDateFormat.format(Date(createTime.toLong()))
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                            else -> null
                        }
                    }?.filterNotNull()
                files
            }).subscribeOn(Schedulers.io())
            // 要在主線程中通知UI更新
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<CourseMaterialFile>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // onSubscribe runs on the thread that calls subscribe, not on the observeOn
                    // scheduler. LOADING is therefore set by the calling thread.
                    grabFilesStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: List<CourseMaterialFile>) {
                    // An empty mapped list is reported as ERROR_EMPTY and files is left unchanged,
                    // so the previous listing stays visible.
                    if (t.isEmpty()) {
                        grabFilesStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                    } else {
                        files.value = t
                        grabFilesStatus.value = NetworkState.LOADED
                    }
                }

                override fun onError(e: Throwable) {
                    // The NullPointerException case includes the explicit throws in the mapping
                    // above. Those throws are reported as an empty result, not as an unknown
                    // error.
                    when (e) {
                        is NullPointerException ->
                            grabFilesStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        is IOException ->
                            grabFilesStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        else ->
                            grabFilesStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                    }
                }
            })
    }

    fun refresh(selectedFiles: List<SelectedCourseMaterialFile>?) {
        // Flags are changed on the existing item objects, and then a new list is assigned so that
        // both mediators recompute. An item is checked only if its fileId appears in
        // selectedFiles. A null or empty selectedFiles clears every check, including checks on
        // related items.
        files.value = files.value?.map {
            val index =
                selectedFiles?.indexOfFirst { file -> file.fileId == it.fileId } ?: -1
            if (index == -1) {
                if (it is Checkable) it.isChecked = false
                it
            } else {
                if (it is Checkable) it.isChecked = true
                it
            }
        }
    }

    private fun setFileCheckedState(
        file: CourseMaterialFile,
        selectedCourseMaterials: List<SelectedCourseMaterialFile>?
    ) {
        // Matching is by fileId alone. A null selection list leaves the item unchecked.
        val isChecked =
            selectedCourseMaterials?.firstOrNull { it.fileId == file.fileId } != null
        if (file is Checkable) file.isChecked = isChecked
    }

    private fun setFileEditableState(
        file: Checkable,
        relatedCourseMaterialFiles: List<PreparelessonAudioInfoModel>?
    ) {
        // Only PrivateFile and CommonFile carry an audio id. Every other Checkable falls into the
        // run block, which marks it not related and returns early.
        val (fileAudioId, fileId) = when (file) {
            is PrivateFile -> {
                Pair(file.audioId, file.fileId)
            }
            is CommonFile -> {
                Pair(file.audioId, file.fileId)
            }
            else -> {
                null
            }
        } ?: run { file.hasBeenRelated = false; return }

        if (fileAudioId == null || fileId == null) {
            file.hasBeenRelated = false
            return
        }

        // The stored audioid is a string, so the numeric audioId is compared through toString. For
        // example, audioId 42 matches an entry whose audioid is "42" and whose materialFieldId
        // equals the file's fileId.
        val relatedFile = relatedCourseMaterialFiles?.firstOrNull {
            it.audioid == fileAudioId.toString() && it.materialFieldId == fileId
        }

        file.hasBeenRelated = relatedFile != null
    }

    /**
     * Does nothing until grabCourseMaterial has passed its checks once. It reuses the stored
     * selections and parentId, and does not re-check agent or memberId.
     */
    fun retry() {
        fileOperateId?.let {
            grabCourseMaterialInternal(
                it,
                parentId,
                selectedCourseMaterials,
                relatedCourseMaterialFiles
            )
        }
    }

    override fun onCleared() {
        // Disposes any request still in flight, so that none of its callbacks write state after
        // the view model is cleared.
        disposables.clear()
        super.onCleared()
    }
}
