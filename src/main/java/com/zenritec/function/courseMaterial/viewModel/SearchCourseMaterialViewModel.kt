/*
 * Backs a keyword search over course materials: it fetches matches, turns each server entry into a
 * shared or private file or folder item, and exposes the list and every request state as LiveData.
 * An edit mode tracks which non-folder items are checked. It sets isChecked on the listed objects,
 * re-emits the list so observers redraw, and recomputes selectedFiles and isSelectedAll alongside.
 * Rename and delete call CourseMaterialApi through RxJava, running on the io scheduler and
 * delivering on the main thread, where the LiveData fields are written. The selection-based rename
 * and delete read selectedFiles, so an item must be selected in edit mode before they are called.
 * Request subscriptions are kept until onCleared disposes them.
 */
package com.zenritec.function.courseMaterial.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.courseMaterial.CourseMaterialApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.courseMaterial.CourseMaterialResponse
import com.data.network.model.courseMaterial.RenameFileResponse
import com.data.network.model.courseMaterial.TransferFileResponse
import com.zenritec.function.courseMaterial.vo.BizFile
import com.zenritec.function.courseMaterial.vo.CommonFile
import com.zenritec.function.courseMaterial.vo.CommonFolder
import com.zenritec.function.courseMaterial.vo.FileOperate
import com.zenritec.function.courseMaterial.vo.FileType
import com.zenritec.function.courseMaterial.vo.PrivateFile
import com.zenritec.function.courseMaterial.vo.PrivateFolder
import com.zenritec.function.teacherCourseManage.teacherManage.utils.validateResponseEntity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class SearchCourseMaterialViewModel : ViewModel() {
    /**
     * Current result list; edit-mode methods mutate its items in place and assign a mapped list
     * back, so observers are notified even though the item objects are the same.
     */
    private val files = MutableLiveData<List<BizFile>>()
    private val grabFilesStatus = MutableLiveData<NetworkState>()
    /**
     * The last accepted search parameters. grabCourseMaterialByKeyword uses them to skip repeated
     * identical searches, and retry uses them to re-run the search.
     */
    private var keyword: String? = null
    private var agent: Int? = null
    private var memberId: Int? = null
    private var fileOperateId: Int? = null
    private var parentId: Int? = null
    /**
     * Held apart from disposables so that a new search can cancel only the previous search and
     * leave rename and delete requests running.
     */
    private var grabFilesDisposable: Disposable? = null
    private val disposables = CompositeDisposable()

    fun files() = files as LiveData<List<BizFile>>
    fun grabFilesStatus() = grabFilesStatus as LiveData<NetworkState>

    /**
     * Starts as false rather than null because the long-click and check handlers test for ==
     * false; with a null value they would never enter edit mode.
     */
    private val isEditing = MutableLiveData<Boolean>().apply { value = false }
    private val selectedFiles = MutableLiveData<List<BizFile>>()
    private val isSelectedAll = MutableLiveData<Boolean>()

    fun isEditing() = isEditing as LiveData<Boolean>

    fun selectedFiles() = selectedFiles as LiveData<List<BizFile>>

    fun isSelectedAll() = isSelectedAll as LiveData<Boolean>

    /**
     * Each call builds a new mapped LiveData. The result is the set of operations allowed on every
     * selected item: for example, {A, B} and {B, C} give {B}, and one selected item gives its own
     * set.
     */
    fun fileOperate() : LiveData<Set<FileOperate>> = Transformations.map(selectedFiles) {
        if(it.isEmpty())
            return@map emptySet<FileOperate>()
        var set = it[0].fileOperate
        // Index 0 is skipped because its set is already the starting value of the intersection.
        selectedFiles.value!!.onEachIndexed {index, bizFile ->
            if(index == 0)
                return@onEachIndexed
            set = set.intersect(bizFile.fileOperate)
        }
        return@map set
    }

    private val deleteFilesStatus = MutableLiveData<NetworkState>()

    fun deleteFilesStatus() = deleteFilesStatus as LiveData<NetworkState>

    private val renameFileStatus = MutableLiveData<NetworkState>()

    fun renameFileStatus() = renameFileStatus as LiveData<NetworkState>

    /**
     * Returns true when the click was consumed as a selection toggle in edit mode; false tells the
     * caller to handle it as a normal open.
     */
    fun handelFileItemClick(file : BizFile) : Boolean{
        if(isEditing.value == true) {
            handleFileSelected(file)
            return true
        }
        return false
    }

    /**
     * A long press on a CommonFolder is ignored. Outside edit mode it switches edit mode on and
     * toggles the pressed item; inside edit mode it does nothing.
     */
    fun handleFileItemLongClick(file : BizFile) {
        if(file is CommonFolder)
            return
        if(isEditing.value == false) {
            isEditing.value = true
            handleFileSelected(file)
        }
    }

    /**
     * Unlike a long press, a check also toggles the item when edit mode is already on.
     */
    fun handleFileItemCheck(file : BizFile) {
        if(file is CommonFolder)
            return
        if(isEditing.value == false) {
            isEditing.value = true
        }
        handleFileSelected(file)
    }

    /**
     * Toggles the item equal to file and rebuilds the selection in one pass. Folders are passed
     * through untouched and do not count against select-all, so a list holding only folders, or an
     * empty one, reports isSelectedAll as true. Nothing happens while files is null.
     */
    private fun handleFileSelected(file : BizFile) {
        val srcFiles = files.value
        if(srcFiles != null) {
            val dstSelectedFiles = mutableListOf<BizFile>()
            var flagSelectedAll = true
            val dstFileTuples = srcFiles.mapIndexed { index, bizFile ->
                val tempFile = bizFile
                if(tempFile is CommonFolder || tempFile is PrivateFolder) {
                    return@mapIndexed tempFile
                }
                if(tempFile == file) {
                    tempFile.isChecked = !tempFile.isChecked
                }
                if(tempFile.isChecked) {
                    dstSelectedFiles.add(tempFile)
                } else {
                    flagSelectedAll = false
                }
                tempFile
            }
            // The list is assigned before the selection values, so observers of selectedFiles
            // already see the updated items.
            files.value = dstFileTuples
            selectedFiles.value = dstSelectedFiles
            isSelectedAll.value = flagSelectedAll
        }
    }

    /**
     * Works as a toggle based on isSelectedAll, not on the actual checked states.
     */
    fun handelFileSelectAll() {
        if(isSelectedAll.value == true) {
            val srcFiles = files.value
            if(srcFiles != null) {
                // Clearing unchecks every item, folders included, while selecting skips folders.
                val dstFiles = srcFiles.map {
                    it.isChecked = false
                    return@map it
                }
                files.value = dstFiles
            }
            // These two assignments run even when files is null, unlike the select branch, which
            // changes nothing without a list.
            selectedFiles.value = emptyList()
            isSelectedAll.value = false
        } else {
            val srcFiles = files.value
            if(srcFiles != null) {
                val dstSelectedFiles = mutableListOf<BizFile>()
                val dstFiles = srcFiles.map {
                    if(it is CommonFolder || it is PrivateFolder) {
                        return@map it
                    }
                    it.isChecked = true
                    dstSelectedFiles.add(it)
                    return@map it
                }
                files.value = dstFiles
                selectedFiles.value = dstSelectedFiles
                isSelectedAll.value = true
            }
        }
    }

    /**
     * Leaves edit mode and unchecks only CommonFile, PrivateFolder and PrivateFile items; a
     * CommonFolder keeps its isChecked value.
     */
    fun cancelEdit() {
        selectedFiles.value = emptyList()
        isEditing.value = false
        files.value = files.value?.map {
            if(it.isChecked && (it is CommonFile || it is PrivateFolder || it is PrivateFile)) {
                it.isChecked = false
            }
            it
        }
    }

    /**
     * Renames the item whose fileId matches. The local name changes right after subscribing,
     * without waiting for the response, and is restored if the request fails or is rejected; renameFileStatus
     * reports the outcome.
     */
    fun renameFile(newName: String, file: BizFile) {
        if(files.value != null) {
            // The item is matched by fileId in the current list, so the passed object may be a
            // stale copy of it.
            val findFile = files.value!!.find { it.fileId == file.fileId }
            if(findFile != null) {
                RetrofitHelper.getClient().create(CourseMaterialApi::class.java).rename(findFile.fileId, newName)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<RenameFileResponse> {
                        override fun onComplete() {

                        }

                        // In RxJava 2 onSubscribe runs during subscribe() on the calling thread,
                        // so LOADING is posted before the local name is changed below.
                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                            renameFileStatus.value = NetworkState.LOADING
                        }

                        override fun onNext(t: RenameFileResponse) {
                            // A code other than 200 is a rejected rename: the old name comes back.
                            if(t.code != 200) {
                                files.restoreRenamed(findFile)
                                renameFileStatus.value = NetworkState.error(Error("操作失败"))
                            } else
                                renameFileStatus.value = NetworkState.LOADED
                        }

                        override fun onError(e: Throwable) {
                            // findFile is the object from before the rename, still holding the old
                            // name, because the update below replaces it with a copy.
                            files.restoreRenamed(findFile)
                            if (e is IOException) {
                                renameFileStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                            } else {
                                renameFileStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                            }
                        }

                    })
                // The listed item is replaced with a data-class copy carrying the new name; a
                // CommonFolder falls to the else branch and keeps its name.
                files.value = files.value?.map { srcFile ->
                    if(srcFile == findFile) {
                        when(srcFile) {
                            is CommonFile -> srcFile.copy(commonFileName = newName)
                            is PrivateFile -> srcFile.copy(privateFileName = newName)
                            is PrivateFolder -> srcFile.copy(folderName = newName)
                            else -> srcFile
                        }
                    } else {
                        srcFile
                    }
                }
            }
            // Edit mode ends even when no item matched the fileId and no request was sent.
            cancelEdit()
        }
    }

    /**
     * Deletes a single item by id. An operateId of zero or less is sent as null. The local list is
     * trimmed only after the server returns code 200.
     */
    fun deleteFile(memberId: Int, operateId: Int, file: BizFile) {
        if(files.value != null) {
            val fileIds = file.fileId.toString()
            RetrofitHelper.getClient().create(CourseMaterialApi::class.java).
                deleteFiles(memberId, fileIds, if(operateId > 0) operateId else null).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(object : Observer<TransferFileResponse> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        deleteFilesStatus.value = NetworkState.LOADING
                    }

                    override fun onNext(t: TransferFileResponse) {
                        if(t.code != 200)
                            deleteFilesStatus.value = NetworkState.error(Error("操作失败"))
                        else {
                            // Items are removed by fileId. On this path the non-null assertion
                            // relies on files still holding a list when the response arrives.
                            files.value = files.value!!.filter { resource ->
                                resource.fileId != file.fileId
                            }
                            cancelEdit()
                            deleteFilesStatus.value = NetworkState.LOADED
                        }
                    }

                    // A failed delete leaves the list and edit mode unchanged, so the selection
                    // survives for a retry.
                    override fun onError(e: Throwable) {
                        if (e is IOException) {
                            deleteFilesStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        } else {
                            deleteFilesStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }

                })
        }
    }

    /**
     * Renames the only selected item. Nothing happens when none or several are selected, and edit
     * mode then stays on.
     */
    fun renameFile(newName: String) {
        val wantRenameFiles = selectedFiles.value
        if(wantRenameFiles.isNullOrEmpty())
            return
        if(wantRenameFiles.size == 1) {
            val wantRenameFile = wantRenameFiles[0]
            if(files.value != null) {
                val findFile = files.value!!.find { it.fileId == wantRenameFile.fileId }
                if(findFile != null) {
                    RetrofitHelper.getClient().create(CourseMaterialApi::class.java).rename(findFile.fileId, newName)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<RenameFileResponse> {
                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                                renameFileStatus.value = NetworkState.LOADING
                            }

                            override fun onNext(t: RenameFileResponse) {
                                if(t.code != 200) {
                                    // As in the other rename overload, this gets the pre-copy
                                    // object with the old name.
                                    files.restoreRenamed(findFile)
                                    renameFileStatus.value = NetworkState.error(Error("操作失败"))
                                } else
                                    renameFileStatus.value = NetworkState.LOADED
                            }

                            override fun onError(e: Throwable) {
                                files.restoreRenamed(findFile)
                                if (e is IOException) {
                                    renameFileStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                                } else {
                                    renameFileStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                                }
                            }

                        })
                    // Replaces the matched item with a renamed copy before any response arrives; a
                    // CommonFolder stays as it is.
                    files.value = files.value?.map {file ->
                        if(file == findFile) {
                            when(file) {
                                is CommonFile -> file.copy(commonFileName = newName)
                                is PrivateFile -> file.copy(privateFileName = newName)
                                is PrivateFolder -> file.copy(folderName = newName)
                                else -> file
                            }
                        } else {
                            file
                        }
                    }

                }
                // Runs whether or not the selected item was still found in the list.
                cancelEdit()
            }
        }
    }

    /**
     * Deletes every selected item in one request.
     */
    fun deleteFile(memberId: Int, operateId: Int) {
        val srcFiles = selectedFiles.value

        if(srcFiles.isNullOrEmpty())
            return
        // This local shadows the LiveData property, which is why the callbacks below qualify it
        // with this@SearchCourseMaterialViewModel.
        val files = files.value
        if(files != null) {
            var str = ""
            // Builds a comma-separated id list: ids 3 and 7 give "3,7," and the substring below
            // drops the trailing comma to send "3,7". The earlier empty check guarantees at least
            // one id, so the substring cannot go negative.
            selectedFiles.value?.forEach { str += it.fileId.toString() + "," }
            str = str.substring(0, str.length - 1)
            RetrofitHelper.getClient().create(CourseMaterialApi::class.java).
                deleteFiles(memberId, str, if(operateId > 0) operateId else null).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(object : Observer<TransferFileResponse> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                        disposables.add(d)
                        deleteFilesStatus.value = NetworkState.LOADING
                    }

                    override fun onNext(t: TransferFileResponse) {

                        if(t.code != 200)
                            deleteFilesStatus.value = NetworkState.error(Error("操作失败"))
                        else {
                            // The selection captured when the request was sent is used. Any item
                            // whose id matches a selected one is dropped.
                            this@SearchCourseMaterialViewModel.files.value = this@SearchCourseMaterialViewModel.files.value!!.filter { resource ->
                                srcFiles!!.all {
                                    it.fileId != resource.fileId
                                }
                            }
                            cancelEdit()
                            deleteFilesStatus.value = NetworkState.LOADED
                        }
                    }

                    // On failure the selection and list stay as they were.
                    override fun onError(e: Throwable) {

                        if (e is IOException) {
                            deleteFilesStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        } else {
                            deleteFilesStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }

                })
        }
    }

    /**
     * Validates and deduplicates a search before running it. A non-positive agent or memberId is
     * reported as an error without a request.
     */
    fun grabCourseMaterialByKeyword(agent: Int, memberId: Int, fileOperateId: Int, parentId: Int, keyword: String) {

        if (agent <= 0 || memberId <= 0) {
            grabFilesStatus.value = NetworkState.error(Error("数据异常"))
            return
        }
        // An identical repeat is ignored even if the last attempt failed, so a re-run must go
        // through retry().
        if (this.agent == agent && this.memberId == memberId
            && this.fileOperateId == fileOperateId && this.keyword == keyword
            && this.parentId == parentId) {
            return
        }
        // Parameters are stored before the request completes, so retry() repeats this search even
        // if it fails.
        this.agent = agent
        this.memberId = memberId
        this.fileOperateId = fileOperateId
        this.keyword = keyword
        this.parentId = parentId
        grabCourseMaterialInternal(agent, memberId, fileOperateId, parentId, keyword)
    }

    private fun grabCourseMaterialInternal(agent: Int, memberId: Int, fileOperateId: Int, parentId: Int, keyword: String) {

        // fileOperateId values of zero or less are sent as null.
        RetrofitHelper.getClient().create(CourseMaterialApi::class.java).
            searchByKeyword(memberId, 10000, 1, agent, if (fileOperateId > 0) fileOperateId else null, keyword)
            .flatMap<List<BizFile>>(validateResponseEntity { courseMaterialFolderResponse ->
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                // Null is returned for a null or empty list, a list of only nulls, or one where no
                // entry has a memberId; onError maps a NullPointerException to ERROR_EMPTY.
                if (courseMaterialFolderResponse?.list?.isEmpty() != false) {
                    return@validateResponseEntity null
                }
                val files = courseMaterialFolderResponse.list!!.filterNotNull()
                if (files.isEmpty())
                    return@validateResponseEntity null
                // Entries without memberId are dropped here, so in the check below only the
                // comparison with the caller's memberId decides.
                val dstFiles = files.filter { courseMaterialFile -> courseMaterialFile.memberId != null }
                if (dstFiles.isEmpty())
                    return@validateResponseEntity null
                return@validateResponseEntity dstFiles.map { courseMaterialFile ->

                    val needInflateFolder = courseMaterialFile.memberId == null || courseMaterialFile.memberId != memberId
                    return@map if (needInflateFolder) {  //公共资料
                        var result: BizFile? = null
                        // An entry is a folder when isdir is 1 or its fileType is exactly
                        // "folder".
                        if (courseMaterialFile.isdir == 1 || courseMaterialFile.fileType.equals("folder")) { //文件夹
                            // A shared folder without pathPid yields null and is removed by
                            // filterNotNull at the end; its fileOperateId comes from pathPid, not
                            // from the search argument.
                            val pathPid = courseMaterialFile.pathPid
                            if (pathPid != null) {
                                result = CommonFolder(
                                    commonFileName = courseMaterialFile.name ?: "未知文件",
                                    parentId = parentId, fileOperateId = pathPid
                                )
                                // createTime is read as epoch milliseconds in a string and
                                // formatted in the default time zone. A value that is not a number
                                // throws in toLong, the exception is swallowed and createTime
                                // keeps its default.
                                if (courseMaterialFile.createTime != null) {
                                    try {
                                        val date = Date(courseMaterialFile.createTime!!.toLong())
                                        result.createTime = simpleDateFormat.format(date)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        } else {
                            // Files without an id are dropped; files take the fileOperateId passed
                            // to the search.
                            val fileId = courseMaterialFile.id
                            if (fileId != null) {
                                val (fileType, fileDescription) = parseFileType(courseMaterialFile)
                                result = CommonFile(
                                    fileId,
                                    courseMaterialFile.name ?: "未知文件",
                                    parentId, false,
                                    courseMaterialFile.src, fileDescription, fileType,
                                    fileOperateId
                                )
                                if (courseMaterialFile.createTime != null) {
                                    try {
                                        val date = Date(courseMaterialFile.createTime!!.toLong())
                                        result.createTime = simpleDateFormat.format(date)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                        return@map result
                    } else {
                        var result: BizFile? = null
                        if (courseMaterialFile.isdir == 1 || courseMaterialFile.fileType.equals("folder")) { //文件夹
                            // A private folder needs both pathPid and id, otherwise it is dropped.
                            if (courseMaterialFile.pathPid != null && courseMaterialFile.id != null) {
                                result = PrivateFolder(
                                    courseMaterialFile.id!!,
                                    folderName = courseMaterialFile.name ?: "未知文件",
                                    parentId = parentId,
                                    isEditable = false,
                                    fileOperateId = courseMaterialFile.pathPid!!
                                )
                                if (courseMaterialFile.createTime != null) {
                                    try {
                                        val date = Date(courseMaterialFile.createTime!!.toLong())
                                        result.createTime = simpleDateFormat.format(date)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        } else {
                            val fileId = courseMaterialFile.id
                            if (fileId != null) {
                                val (fileType, fileDescription) = parseFileType(courseMaterialFile)
                                result = PrivateFile(
                                    fileId,
                                    courseMaterialFile.name ?: "未知文件",
                                    parentId,
                                    false, courseMaterialFile.src, fileDescription,
                                    fileType, fileOperateId
                                )
                                if (courseMaterialFile.createTime != null) {
                                    try {
                                        val date = Date(courseMaterialFile.createTime!!.toLong())
                                        result.createTime = simpleDateFormat.format(date)
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                        return@map result
                    }
                }.filterNotNull()
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
            subscribe(object : Observer<List<BizFile>> {
                override fun onError(e: Throwable) {
                    if (e is NullPointerException) {
                        grabFilesStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                    } else if (e is IOException) {
                        grabFilesStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    } else {
                        grabFilesStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                    }
                }

                override fun onComplete() {

                }

                // Disposing the previous subscription means only the newest search can write files
                // and grabFilesStatus.
                override fun onSubscribe(d: Disposable) {
                    grabFilesDisposable?.dispose()
                    grabFilesDisposable = d
                    grabFilesStatus.value = NetworkState.LOADING
                }

                // LOADED is posted before the list, so an observer of the status sees LOADED
                // before the new items arrive.
                override fun onNext(t: List<BizFile>) {
                    grabFilesStatus.value = NetworkState.LOADED
                    files.value = t
                }

            })

    }

    /**
     * Splits a type/subtype string at the first slash. For example, "image/png" gives IMAGE with
     * description "png", "application/pdf" gives DOCUMENT with "pdf", and "a/b/c" gives UNKNOWN
     * with "b/c". A blank type or one with no slash, such as "folder", gives UNKNOWN and "".
     */
    private fun parseFileType(courseMaterialFile: CourseMaterialResponse): Pair<FileType, String> {
        var fileType: FileType = FileType.UNKNOWN
        var fileDescription: String = ""
        val courseMaterialFileType = courseMaterialFile.fileType
        if(!courseMaterialFileType.isNullOrBlank()) {
            val firstXieGang = courseMaterialFileType.indexOf('/')
            if (firstXieGang != -1) {
                // Keeps the characters before the first slash, the same as taking the substring up
                // to that index.
                val srcFileType = courseMaterialFileType.filterIndexed { index, char -> index < firstXieGang }
                fileType = when (srcFileType) {
                    "image" -> FileType.IMAGE
                    "video" -> FileType.VIDEO
                    "audio" -> FileType.AUDIO
                    "application" -> FileType.DOCUMENT
                    else -> FileType.UNKNOWN
                }
                fileDescription = courseMaterialFileType.filterIndexed { index, char -> index > firstXieGang }
            }
        }
        // A blank src forces UNKNOWN but keeps the description parsed above.
        if (courseMaterialFile.src.isNullOrBlank())
            fileType = FileType.UNKNOWN
        return Pair(fileType, fileDescription)
    }

    /**
     * Re-runs the stored search without the duplicate check. The fields are set together, so the
     * -1 fallbacks apply only if they were never stored; -1 for fileOperateId is then sent as
     * null.
     */
    fun retry() {
        if(agent != null && memberId != null && keyword != null)
            grabCourseMaterialInternal(agent!!, memberId!!, fileOperateId ?: -1, parentId ?: -1, keyword!!)
    }

    /**
     * Disposes the current search and every rename and delete subscription, so no callback writes
     * LiveData after the ViewModel is cleared.
     */
    override fun onCleared() {
        grabFilesDisposable?.dispose()
        disposables.clear()
        super.onCleared()
    }
}
