/*
 * Keeps a teacher's working list of course material files to attach to a lesson, and an editing
 * mode in which entries can be checked and removed. The list is a MediatorLiveData driven by the
 * editing flag: leaving edit mode unchecks every entry and clears its editable flag, while
 * entering edit mode makes every entry editable. A second mediator recomputes the select-all flag
 * whenever the list is emitted. attach() posts the list as JSON through Retrofit and RxJava. On
 * code 200 it appends the entries to the shared lesson model's audioInfos and reports progress
 * through a NetworkState LiveData.
 */
package com.zenritec.function.markDownCourseMaterial.live

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.client.RetrofitHelper
import com.data.network.model.CodeStatusModel
import com.zenritec.chatui.activity.PrepareLessonsLiveMainActivity
import com.zenritec.chatui.model.PreparelessonAudioInfoModel
import com.zenritec.function.markDownCourseMaterial.vo.Checkable
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.MediaFile
import com.zenritec.function.markDownCourseMaterial.vo.SelectedCourseMaterialFile
import com.zenritec.preparelesson.main.api.ClassSourceAddApi

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import org.json.JSONArray
import org.json.JSONObject

class MarkDownCourseMaterialViewModel(val classRoomId: Int, val teacherId: Int) : ViewModel() {
    private val _relateCourseMaterialStatus = MutableLiveData<NetworkState>()
    /**
     * Read once at construction from the static lesson model. If it is null here, attemptToAdd
     * skips its already-attached check for the life of this ViewModel.
     */
    val markedDownCourseMaterialList: List<PreparelessonAudioInfoModel>? = PrepareLessonsLiveMainActivity.mLessonModel?.audioInfos
    private val _isEditing = MutableLiveData<Boolean>()
    private val _selectedCourseMaterialFiles = MediatorLiveData<List<SelectedCourseMaterialFile>>()
    private val _isSelectedAll = MediatorLiveData<Boolean>()

    fun relateCourseMaterialStatus() = _relateCourseMaterialStatus as LiveData<NetworkState>

    init {
        _isEditing.value = false
        // The map calls change the existing element objects in place and then reassign the list so
        // observers get a new emission. A null list is left as it is.
        _selectedCourseMaterialFiles.addSource(_isEditing) {
            if (it == false) {
                _selectedCourseMaterialFiles.value = _selectedCourseMaterialFiles.value?.map { it.checked = false; it.editable = false; it }
            } else if (it == true) {
                _selectedCourseMaterialFiles.value = _selectedCourseMaterialFiles.value?.map { it.editable = true; it }
            }
        }
        // Examples: an empty or null list gives false, [checked, unchecked] gives false, and
        // [checked, checked] gives true.
        _isSelectedAll.addSource(_selectedCourseMaterialFiles) {
            if (_selectedCourseMaterialFiles.value?.size ?: 0 == 0) {
                _isSelectedAll.value = false
            } else {
                _selectedCourseMaterialFiles.value?.forEach {
                    if (!it.checked) {
                        _isSelectedAll.value = false
                        // Leaves the lambda at the first unchecked entry, so the true assignment
                        // below never runs.
                        return@addSource
                    }
                }
                _isSelectedAll.value = true
            }
        }
    }

    fun isEditing() = _isEditing as LiveData<Boolean>

    fun attemptToEditSelectedResource() {
        _isEditing.value = true
    }

    fun selectedCourseMaterialFiles() = _selectedCourseMaterialFiles as LiveData<List<SelectedCourseMaterialFile>>

    fun isSelectedAll() = _isSelectedAll as LiveData<Boolean>

    fun attemptToAdd(file: Checkable) {
        // Anything that is not a MediaFile is ignored.
        val fileId = (file as? MediaFile)?.fileId ?: return
        var hasSelected = false
        // Files already attached to the lesson cannot be selected again
        markedDownCourseMaterialList?.forEach {
            // A non-numeric audioid becomes -1, and that entry is skipped instead of throwing.
            val audioId = try {
                it.audioid.toInt()
            } catch (e: Exception) {
                -1
            }
            if (audioId != -1) {
                // Both ids must match. For example, audioid "12" blocks a file only when its
                // audioId is 12 and its fileId equals that entry's materialFieldId.
                if (file.audioId == audioId && fileId == it.materialFieldId) {
                    hasSelected = true
                }
            }
        }
        if (hasSelected) {
            return
        }


        (file as? MediaFile)?.let { mediaFile ->
            _selectedCourseMaterialFiles.value?.forEach {
                if (it.fileId == mediaFile.fileId) {
                    hasSelected = true
                }
            }
            // attemptToAdd works as a toggle, so a file already in the list is taken out. Removing
            // the last entry ends editing.
            if (hasSelected) {//Remove
                _selectedCourseMaterialFiles.value = _selectedCourseMaterialFiles.value?.filter { it.fileId != mediaFile.fileId }
                if (_selectedCourseMaterialFiles.value?.size ?: 0 == 0) {
                    _isEditing.value = false
                }
            } else {
                _selectedCourseMaterialFiles.value = (_selectedCourseMaterialFiles.value
                        ?: listOf()).toMutableList().apply {
                    // A new entry takes the current editing flag so it matches its neighbours. A
                    // file without an audioId is not added.
                    add(SelectedCourseMaterialFile(mediaFile.content, mediaFile.fileId, file.audioId ?: return, mediaFile.fileName, mediaFile.fileType, editable = _isEditing.value
                            ?: false))
                }
            }
        }

    }

    /**
     * Does nothing if editing is already on. Otherwise it turns editing on and checks only the
     * pressed file, matched by fileId.
     */
    fun handleFileItemLongPress(file: SelectedCourseMaterialFile) {
        if (_isEditing.value != true) {
            _isEditing.value = true
            _selectedCourseMaterialFiles.value = _selectedCourseMaterialFiles.value?.map {
                if (it.fileId == file.fileId) {
                    it.checked = true
                }
                it
            }
        }
    }

    /**
     * Returns true when the click was used to toggle a check in edit mode, and false so the caller
     * can handle it another way.
     */
    fun handleFileItemClick(file: SelectedCourseMaterialFile): Boolean {
        if (_isEditing.value == true) {
            attemptToSelectedFile(file)
            return true
        }
        return false
    }

    private fun attemptToSelectedFile(file: SelectedCourseMaterialFile) {
        _selectedCourseMaterialFiles.value = _selectedCourseMaterialFiles.value?.map {
            if (it.fileId == file.fileId) {
                it.checked = !it.checked
            }
            it
        }
    }

    /**
     * If every entry is checked, all are unchecked; otherwise all are checked. An empty list keeps
     * the flag true and maps over nothing.
     */
    fun attemptToSelectAll() {
        var flagIsSelectAll = true
        _selectedCourseMaterialFiles.value?.forEach {
            if (!it.checked) {
                flagIsSelectAll = false
            }
        }
        if (flagIsSelectAll) {
            _selectedCourseMaterialFiles.value = _selectedCourseMaterialFiles.value?.map {
                if (it.checked) {
                    it.checked = false
                }
                it
            }
        } else {
            _selectedCourseMaterialFiles.value = _selectedCourseMaterialFiles.value?.map {
                if (!it.checked) {
                    it.checked = true
                }
                it
            }
        }
    }

    fun cancelEditing() {
        _isEditing.value = false
    }

    /**
     * Drops every checked entry. If nothing is left, editing ends, and the mediator then clears
     * the flags on an empty list.
     */
    fun removeSelectedFile() {
        _selectedCourseMaterialFiles.value = _selectedCourseMaterialFiles.value?.filter {
            !it.checked
        }
        if (_selectedCourseMaterialFiles.value?.size ?: 0 == 0) {
            _isEditing.value = false
        }
    }

    /**
     * Incoming files are compared by fileId against the current list only, and the new entries are
     * appended in one emission.
     */
    fun <T : Checkable> addFiles(files: List<T>) {
        val addedFiles = arrayListOf<SelectedCourseMaterialFile>()
        files.forEach { srcFile ->
            if (srcFile is MediaFile) {
                var hasSelected = false
                _selectedCourseMaterialFiles.value?.forEach {
                    if (it.fileId == srcFile.fileId) {
                        hasSelected = true
                    }
                }
                // Files without an audioId are skipped.
                if (!hasSelected) {
                    // New entries start unchecked and take the current editing flag as their
                    // editable value.
                    addedFiles.add(SelectedCourseMaterialFile(srcFile.content, srcFile.fileId, srcFile.audioId ?: return@forEach, srcFile.fileName, srcFile.fileType, false, _isEditing.value
                            ?: false))
                }
            }
        }
        _selectedCourseMaterialFiles.value = (_selectedCourseMaterialFiles.value ?: listOf()).toMutableList().apply {
            addAll(addedFiles)
        }

    }

    /**
     * For each incoming MediaFile, the index of the last list entry with the same fileId is
     * recorded. With duplicate fileIds at 0 and 2, only index 2 is removed.
     */
    fun <T : Checkable> removeFiles(files: List<T>) {
        val removedFileIndexes = arrayListOf<Int>()
        files.forEach {
            if (it is MediaFile) {
                var indexToBeRemoved = -1
                _selectedCourseMaterialFiles.value?.forEachIndexed { index, selectedFile ->
                    if (selectedFile.fileId == it.fileId) {
                        indexToBeRemoved = index
                    }
                }
                if (indexToBeRemoved != -1) {
                    removedFileIndexes.add(indexToBeRemoved)
                }
            }
        }
        // Filtering by index in one pass keeps the recorded indexes valid, because nothing shifts
        // while they are still being checked.
        _selectedCourseMaterialFiles.value = (_selectedCourseMaterialFiles.value ?: listOf()).filterIndexed { index, selectedCourseMaterialFile ->
            !removedFileIndexes.contains(index)
        }
        if (_selectedCourseMaterialFiles.value?.size ?: 0 == 0) {
            _isEditing.value = false
        }
    }

    /**
     * The parameters shadow the constructor properties of the same names, so the values passed in
     * are the ones validated and sent. The checks run in order: empty selection, then invalid ids,
     * then blank audio ids.
     */
    fun attach(classRoomId: Int, teacherId: Int) {
        if (_selectedCourseMaterialFiles.value?.isEmpty() ?: true) {
            _relateCourseMaterialStatus.value = NetworkState.error(Error("请先选择需要关联的素材"))
            return
        }
        // A classRoomId of 0 is rejected, but a teacherId of 0 passes.
        if (classRoomId <= 0 || teacherId < 0) {
            _relateCourseMaterialStatus.value = NetworkState.error(Error("提交失败，请退出当前操作"))
            return
        }

        // Builds a string such as "12,15," that is used only for the blank check below.
        val audioIds = StringBuffer().apply {
            _selectedCourseMaterialFiles.value?.forEach {
                append("${it.audioId},")
            }
        }.toString()
        if (audioIds.isBlank()) {
            _relateCourseMaterialStatus.value = NetworkState.error(Error("提交失败，请退出当前操作"))
            return
        }
        // Payload shape: {"classRoom":"7","resource":[{"audio":12,"material":<fileId>}, ...]}. The
        // classroom id is sent as a string.
        val dataJSonObject = JSONObject()
        dataJSonObject.put("classRoom", classRoomId.toString())
        val materialsJSonArray = JSONArray()
        _selectedCourseMaterialFiles.value?.forEach {
            val materialJSonObj = JSONObject()
            materialJSonObj.put("audio", it.audioId)
            materialJSonObj.put("material", it.fileId)
            materialsJSonArray.put(materialJSonObj)
        }
        dataJSonObject.put("resource", materialsJSonArray)
        RetrofitHelper.getClient().create(ClassSourceAddApi::class.java).attachSource(dataJSonObject.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<CodeStatusModel> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                // LOADING is posted on subscription, which happens before any result arrives.
                _relateCourseMaterialStatus.value = NetworkState.LOADING
            }

            override fun onNext(t: CodeStatusModel) {
                if (t.code == 200) {
                    // Creates the list when it is missing so the new entries have somewhere to go.
                    // If mLessonModel itself is null, nothing is recorded.
                    if (PrepareLessonsLiveMainActivity.mLessonModel?.audioInfos == null) {
                        PrepareLessonsLiveMainActivity.mLessonModel?.audioInfos = arrayListOf()
                    }
                    _selectedCourseMaterialFiles.value?.forEach {
                        // Sets the thumbnail for each entry. A video gets its content URL with a
                        // fixed query suffix appended, audio and unknown types get null, and every
                        // other type uses the content URL itself.
                        PrepareLessonsLiveMainActivity.mLessonModel?.audioInfos?.add(PreparelessonAudioInfoModel(when (it.fileType) {
                            FileType.UNKNOWN -> null
                            FileType.AUDIO -> null
                            FileType.VIDEO -> it.content + "?vframe/jpg/offset/1/w/100/h/100"
                            else -> it.content
                        }, it.content, it.audioId.toString(), it.fileName,
                                when (it.fileType) {
                                    // Maps the file type to the type string stored on the lesson
                                    // entry. DOCUMENT is stored as "application".
                                    FileType.AUDIO -> "audio"
                                    FileType.VIDEO -> "video"
                                    FileType.IMAGE -> "image"
                                    FileType.DOCUMENT -> "application"
                                    else -> "unknown"
                                }
                                , it.fileId))
                    }

                    // The selection list is not cleared on success; only the status changes.
                    _relateCourseMaterialStatus.value = NetworkState.LOADED
                } else {
                    _relateCourseMaterialStatus.value = NetworkState.error(Error("提交失败,请稍后重试"))
                }
            }

            override fun onError(e: Throwable) {
                // IOExceptions map to the shared network error. Any other failure shows its
                // message, or a generic text when the message is null.
                if (e is IOException) {
                    _relateCourseMaterialStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                } else {
                    _relateCourseMaterialStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                }
            }

        })
    }
}
