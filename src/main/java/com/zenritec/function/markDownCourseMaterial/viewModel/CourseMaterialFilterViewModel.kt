/*
 * Runs a keyword search for course materials and publishes the results through the inherited files
 * and grabFilesStatus values. search stores the query and sends a request only when fileOperateId
 * or keyword differs from the stored query, and retry sends the stored query again.
 * grabCourseMaterialInternal maps each response entry to a CommonFolder, CommonFile, PrivateFolder
 * or PrivateFile, then marks each file as checked against the selected list and as related against
 * relatedCourseMaterialFiles. refresh later re-applies the checked state to files already loaded.
 * Only the newest search subscription is kept, and onCleared disposes it.
 */
package com.zenritec.function.markDownCourseMaterial.viewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.courseMaterial.CourseMaterialApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.courseMaterial.CourseMaterialFolderResponse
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
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class CourseMaterialFilterViewModel: ICourseMaterialExplorerViewModel(), FilterCourseMaterial {

    /**
     * Stays null until the first accepted search, so search and retry treat null as "no query
     * yet".
     */
    private var fileOperateId: Int? = null
    private var keyword: String? = null
    /**
     * Holds -1 until the first accepted search stores a real parent.
     */
    private var parentId: Int = -1
    private var selectedCourseMaterials: List<SelectedCourseMaterialFile>? = null
    private var relatedCourseMaterialFiles: List<PreparelessonAudioInfoModel>? = null
    /**
     * Holds only the latest search subscription; onSubscribe replaces it and onCleared disposes
     * it.
     */
    private var searchDisposable: Disposable? = null

    override fun onCleared() {
        // Stops a pending search so its callbacks no longer set files or grabFilesStatus after the
        // view model is cleared.
        searchDisposable?.dispose()
        super.onCleared()
    }

    /**
     * Needs agent >= 0 and memberId > 0, both inherited. A repeated query is skipped: search(5, 0,
     * "a") twice sends one request, while search(5, 0, "b") sends a new one. A call that changes
     * only parentId or the lists neither sends a request nor stores the new values.
     */
    fun search(fileOperateId: Int, parentId: Int, keyword: String, selectedCourseMaterials: List<SelectedCourseMaterialFile>?, relatedCourseMaterialFiles: List<PreparelessonAudioInfoModel>?) {
        if (agent >= 0 && memberId > 0) {
            val lastFileOperateId = this.fileOperateId
            val lastKeyword = this.keyword
            if (lastFileOperateId == null || lastFileOperateId != fileOperateId || lastKeyword != keyword) {
                this.fileOperateId = fileOperateId
                this.keyword = keyword
                this.parentId = parentId
                this.selectedCourseMaterials = selectedCourseMaterials
                this.relatedCourseMaterialFiles = relatedCourseMaterialFiles
                grabCourseMaterialInternal(agent, memberId, fileOperateId, parentId, keyword, selectedCourseMaterials, relatedCourseMaterialFiles)
            }
        } else {
            // Invalid ids produce an error state and no request is sent.
            grabFilesStatus.value = NetworkState.error(Error("数据异常"))
        }
    }

    private fun grabCourseMaterialInternal(agent: Int, userId: Int, fileOperateId: Int, parentId: Int, keyword: String, selectedCourseMaterials: List<SelectedCourseMaterialFile>?, relatedCourseMaterialFiles: List<PreparelessonAudioInfoModel>?) {
        // Sends the fixed values 10000 and 1 with the query. A fileOperateId of 0 or less is sent
        // as null.
        RetrofitHelper.client.create(CourseMaterialApi::class.java).searchByKeyword(userId, 10000, 1, agent, if (fileOperateId  > 0) fileOperateId else null, keyword)
                .flatMap<List<CourseMaterialFile>>(validateResponseEntity<CourseMaterialFolderResponse, List<CourseMaterialFile>?> {
                    // A null or empty list yields null instead of an empty list, and so does a
                    // list whose entries are all null or all lack memberId.
                    val folderIsEmpty = it?.list == null || it.list!!.isEmpty()
                    if (folderIsEmpty) {
                        null
                    } else {
                        val list = it!!.list!!.filterNotNull()
                        if (list.isEmpty()) {
                            null
                        } else {
                            val filteredList = list.filter { it.memberId != null }
                            if (filteredList.isEmpty()) {
                                null
                            } else {
                                // Any entry with isdir == 1 or fileType "folder" becomes a folder,
                                // and any other entry becomes a file. For example, memberId 7,
                                // userId 3, isdir 0 and fileType "folder" give a CommonFolder
                                // whose fileOperateId is the entry's pathPid.
                                filteredList.map {
                                    // Entries owned by someone else are common, the user's own ones are private
                                    if (it.memberId == null || it.memberId != userId) {
                                        if (it.isdir == null || it.isdir != 1) {
                                            if (it.fileType == "folder") {
                                                // A common folder needs only pathPid, while a
                                                // private folder also needs id.
                                                if (it.pathPid == null) {
                                                    null
                                                } else {
                                                    // Stores the entry's pathPid as the folder's
                                                    // fileOperateId, while the search's parentId is
                                                    // reused as the parent.
                                                    CommonFolder(commonFileName = if (it.name == null) "未知文件" else it.name!!, parentId = parentId, fileOperateId = it.pathPid!!)
                                                }
                                            } else {
                                                // A file without both id and audioid is dropped.
                                                if (it.id == null || it.audioid == null) {
                                                    null
                                                } else {
                                                    val (fileType, fileDescription) = parseFileType(it)
                                                    // Inside apply, audioId is assigned before
                                                    // setFileEditableState because that method reads
                                                    // audioId to decide hasBeenRelated.
                                                    CommonFile(it.id!!, if (it.name == null) "未知文件" else it.name!!, parentId, false, it.src, fileDescription, fileType, fileOperateId).apply {
                                                        audioId = it.audioid
                                                        setFileEditableState(this, relatedCourseMaterialFiles)
                                                        setFileCheckedState(this, selectedCourseMaterials)
                                                    }
                                                }
                                            }
                                        } else {
                                            if (it.pathPid == null) {
                                                null
                                            } else {
                                                CommonFolder(commonFileName = if (it.name == null) "未知文件" else it.name!!, parentId = parentId, fileOperateId = it.pathPid!!)
                                            }
                                        }
                                    } else {
                                        if (it.isdir == null || it.isdir != 1) {
                                            if (it.fileType == "folder") {
                                                if (it.pathPid == null || it.id == null) {
                                                    null
                                                } else {
                                                    PrivateFolder(it.id!!, if (it.name == null) "未知文件" else it.name!!, parentId, false, it.pathPid!!)
                                                }
                                            } else {
                                                if (it.id == null || it.audioid == null) {
                                                    null
                                                } else {
                                                    val (fileType, fileDescription) = parseFileType(it)
                                                    PrivateFile(it.id!!, if (it.name == null) "未知文件" else it.name!!, parentId, false, it.src, fileDescription, fileType, fileOperateId).apply {
                                                        audioId = it.audioid
                                                        setFileEditableState(this, relatedCourseMaterialFiles)
                                                        setFileCheckedState(this, selectedCourseMaterials)
                                                    }
                                                }
                                            }
                                        } else {
                                            if (it.pathPid == null || it.id == null) {
                                                null
                                            } else {
                                                PrivateFolder(it.id!!, if (it.name == null) "未知文件" else it.name!!, parentId, false, it.pathPid!!)
                                            }
                                        }
                                    }
                                }.filterNotNull()
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Observer<List<CourseMaterialFile>> {
                    override fun onSubscribe(d: Disposable) {
                        // Disposes the previous search so that an older, slower response cannot
                        // overwrite the newest results.
                        searchDisposable?.dispose()
                        searchDisposable = d
                        grabFilesStatus.value = NetworkState.LOADING
                    }

                    override fun onNext(t: List<CourseMaterialFile>) {
                        // An empty result leaves files unchanged, so the previous results stay
                        // visible beside the empty status.
                        if (t.isNotEmpty()) {
                            files.value = t
                            grabFilesStatus.value = NetworkState.LOADED
                        } else {
                            grabFilesStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A NullPointerException is reported as an empty result and an IOException
                        // as a network error. Any other error is reported with its message or a
                        // fixed fallback text.
                        if (e is NullPointerException) {
                            grabFilesStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        } else  if (e is IOException) {
                            grabFilesStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        } else {
                            grabFilesStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }

                    // Nothing is needed here because onNext has already set the final status.
                    override fun onComplete() {

                    }
                })
    }

    /**
     * Changes the loaded objects in place, then assigns the list again so observers are notified.
     * A null selectedFiles unchecks every item. For example, loaded ids 1 and 2 with selected [2]
     * leave 1 unchecked and 2 checked.
     */
    fun refresh(selectedFiles: List<SelectedCourseMaterialFile>?) {
        files.value = files.value?.map {
            if (selectedFiles?.firstOrNull { selectedCourseMaterial -> selectedCourseMaterial.fileId == it.fileId } != null) {
                if (it is Checkable) {
                    it.isChecked = true
                }
            } else {
                if (it is Checkable) {
                    it.isChecked = false
                }
            }

            it
        }
    }

    /**
     * Applies the same fileId match as refresh, but to a single file while the result is being
     * built.
     */
    private fun setFileCheckedState(file: CourseMaterialFile, selectedCourseMaterialFiles: List<SelectedCourseMaterialFile>?) {
        val selectedFile = selectedCourseMaterialFiles?.firstOrNull { it.fileId == file.fileId }
        if (file is Checkable) {
            file.isChecked =  selectedFile != null
        }
    }

    /**
     * hasBeenRelated is true only when a related entry matches both audioid, compared as a string,
     * and materialFieldId against fileId. For example, audioId 42 matches audioid "42". Types
     * other than PrivateFile or CommonFile always get false.
     */
    private fun setFileEditableState(courseMaterialFile: Checkable, relatedCourseMaterialFiles: List<PreparelessonAudioInfoModel>?) {
        val audioId = when (courseMaterialFile) {
            is PrivateFile -> courseMaterialFile.audioId
            is CommonFile -> courseMaterialFile.audioId
            else -> null
        }

        val fileId = when (courseMaterialFile) {
            is PrivateFile -> courseMaterialFile.fileId
            is CommonFile -> courseMaterialFile.fileId
            else -> null
        }

        if (audioId == null || fileId == null) {
            courseMaterialFile.hasBeenRelated = false
        } else {
            val item = relatedCourseMaterialFiles?.firstOrNull {
                it.audioid.equals(audioId.toString()) && it.materialFieldId == fileId
            }

            courseMaterialFile.hasBeenRelated = item != null
        }
    }

    fun retry() {
        val lastFileOperateId = fileOperateId
        val lastKeyword = keyword
        // Does nothing before the first search or when the stored keyword is blank. Otherwise it
        // skips the duplicate-query check that search applies.
        if (lastFileOperateId != null && !lastKeyword.isNullOrBlank()) {
            grabCourseMaterialInternal(agent, memberId, lastFileOperateId, parentId, lastKeyword, selectedCourseMaterials, relatedCourseMaterialFiles)
        }
    }
}
