/*
 * Loads a member's folder list from the course material API, keeps it as observable state, and
 * runs create, move and copy requests that each report progress through their own NetworkState
 * LiveData. Every request builds the API from RetrofitHelper, runs on the io scheduler, delivers
 * on the main thread, and adds its subscription to one CompositeDisposable that is cleared in
 * onCleared. grabFolders records memberId, fileOperateId and parentId. retry reuses those values,
 * and createFolder reads parentId as the parent of a new folder, so grabFolders should run first.
 * A created folder is appended to the current list without a refetch, while move and copy update
 * only their status.
 */
package com.zenritec.function.courseMaterial.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.courseMaterial.CourseMaterialApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.courseMaterial.CourseMaterialFolderResponse
import com.data.network.model.courseMaterial.CourseMaterialResponse
import com.data.network.model.courseMaterial.TransferFileResponse
import com.zenritec.function.courseMaterial.vo.BizFile
import com.zenritec.function.courseMaterial.vo.PrivateFolder
import com.zenritec.function.teacherCourseManage.teacherManage.utils.validateResponseEntity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

class CourseMaterialFolderViewModel : ViewModel() {

    private var _grabFolderStatus = MutableLiveData<NetworkState>()
    private val _folders = MutableLiveData<List<BizFile>>()
    private val _createFolderStatus = MutableLiveData<NetworkState>()
    private val _copyFileStatus = MutableLiveData<NetworkState>()
    private val _moveFileStatus = MutableLiveData<NetworkState>()

    /**
     * Arguments of the last accepted grabFolders call. They stay null until a call with memberId >
     * 0 passes the duplicate check.
     */
    private var memberId: Int? = null
    private var fileOperateId: Int? = null
    private var parentId: Int? = null
    private val disposables = CompositeDisposable()

    fun grabFolderStatus(): LiveData<NetworkState> {
        return _grabFolderStatus
    }

    fun folders(): LiveData<List<BizFile>> {
        return _folders
    }

    fun createFolderStatus(): LiveData<NetworkState> {
        return _createFolderStatus
    }

    fun copyFileStatus(): LiveData<NetworkState> {
        return _copyFileStatus
    }

    fun moveFileStatus(): LiveData<NetworkState> {
        return _moveFileStatus
    }

    override fun onCleared() {
        // Disposing in-flight requests stops their callbacks from writing to LiveData after the
        // ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }

    fun grabFolders(memberId: Int, fileOperateId: Int, parentId: Int) {
        // Precondition: memberId must be positive. Otherwise an error is posted and nothing is
        // requested.
        if (memberId <= 0) {
            _grabFolderStatus.value = NetworkState.error(Error("数据异常"))
            return
        }
        // The same member and folder have already been requested
        if (this.memberId == memberId && this.fileOperateId == fileOperateId) {
            return
        }
        this.memberId = memberId
        this.fileOperateId = fileOperateId
        this.parentId = parentId
        grabFoldersInternal(memberId, fileOperateId, parentId)
    }

    private fun grabFoldersInternal(memberId: Int, fileOperateId: Int, parentId: Int) {
        // 10000 and 1 are fixed arguments of getFolders. A fileOperateId of zero or less is sent
        // as null.
        RetrofitHelper.client.create(CourseMaterialApi::class.java).getFolders(
            memberId,
            10000,
            if (fileOperateId > 0) fileOperateId else null,
            1
        ).flatMap<List<BizFile>>(validateResponseEntity { response: CourseMaterialFolderResponse? ->
            response?.list?.filterNotNull()
                ?.filter { item -> item.isdir == 1 || item.fileType.equals("folder") }
                ?.takeIf { folders -> folders.isNotEmpty() }
                ?.mapNotNull { item ->
                    if (item.pathPid != null && item.id != null) {
                        // Only entries with isdir == 1 or fileType "folder" are kept, and the
                        // lambda yields null when the list is missing or has no such entries. An
                        // entry without id or pathPid is dropped, so if every folder lacks them
                        // the result is an empty list rather than null. Each folder takes the
                        // caller's parentId as its parent.
                        PrivateFolder(
                            item.id!!,
                            item.name ?: "未知文件",
                            parentId,
                            false,
                            item.pathPid!!
                        )
                    } else {
                        null
                    }
                }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<BizFile>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // LOADING is posted as soon as the request is subscribed, before any result
                    // arrives.
                    _grabFolderStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: List<BizFile>) {
                    // Status turns LOADED before the list is replaced, so status observers run
                    // before folder observers.
                    _grabFolderStatus.value = NetworkState.LOADED
                    _folders.value = t
                }

                override fun onError(e: Throwable) {
                    // NullPointerException is reported as an empty result, IOException as a
                    // network error, and anything else by its message or a fallback text.
                    when (e) {
                        is NullPointerException -> {
                            _grabFolderStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                        }
                        is IOException -> {
                            _grabFolderStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        }
                        else -> {
                            _grabFolderStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }
                }

                override fun onComplete() {}
            })
    }

    fun createFolder(memberId: Int, destinationFolderId: Int?, folderName: String, teacherName: String?) {
        // A null or blank teacherName fails immediately without a request.
        if (teacherName == null || teacherName.isBlank()) {
            _createFolderStatus.value = NetworkState.error(Error("创建失败,请退出当前操作"))
            return
        }
        RetrofitHelper.client.create(CourseMaterialApi::class.java).createFolder(
            memberId, folderName,
            if (destinationFolderId == -1) null else destinationFolderId, teacherName
        ).flatMap<PrivateFolder>(validateResponseEntity { resp: CourseMaterialResponse? ->
            if (resp?.id != null && resp.pathPid != null) {
                PrivateFolder(
                    resp.id!!,
                    resp.name ?: "未知文件",
                    this.parentId ?: -1,
                    false,
                    resp.pathPid!!
                )
            } else {
                null
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PrivateFolder> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    _createFolderStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: PrivateFolder) {
                    // The folder is appended before LOADED is posted, so an observer reacting to
                    // LOADED already sees it in folders().
                    appendNewFolder(t)
                    _createFolderStatus.value = NetworkState.LOADED
                }

                override fun onError(e: Throwable) {
                    when (e) {
                        is IOException -> {
                            _createFolderStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        }
                        is NullPointerException -> {
                            _createFolderStatus.value = NetworkState.error(Error("创建失败"))
                        }
                        else -> {
                            _createFolderStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }
                }

                override fun onComplete() {

                }

            })
    }

    private fun appendNewFolder(folder: PrivateFolder) {
        // Builds a new list instead of mutating the current one, so observers receive a distinct
        // list instance.
        val srcFolders = _folders.value
        if (srcFolders != null) {
            val destinationFolders = arrayListOf<BizFile>()

            (0..srcFolders.size).forEach { index ->
                if (index < srcFolders.size) {
                    destinationFolders.add(srcFolders[index])
                } else {
                    destinationFolders.add(folder)
                }
            }

            _folders.value = destinationFolders
        } else {
            // With no list loaded yet, the new folder becomes the only entry.
            _folders.value = listOf(folder)
        }
    }

    fun retry() {
        // Does nothing until a memberId has been stored. It skips the duplicate check in
        // grabFolders. A missing fileOperateId becomes -1, which grabFoldersInternal then sends as
        // null.
        grabFoldersInternal(memberId ?: return, fileOperateId ?: -1, parentId ?: -1)
    }

    fun moveFiles(
        memberId: Int,
        destinationFileOperateId: Int,
        fileIds: String,
        originalFileOperateId: Int
    ) {
        // Requires a positive memberId and a non-blank fileIds string. Either failure posts an
        // error without a request.
        if (memberId <= 0) {
            _moveFileStatus.value = NetworkState.error(Error("数据异常"))
            return
        }
        if (fileIds.isBlank()) {
            _moveFileStatus.value = NetworkState.error(Error("当前没有选中文件"))
            return
        }
        val api = RetrofitHelper.client.create(CourseMaterialApi::class.java)
        api.moveFiles(
            memberId, fileIds,
            if (originalFileOperateId == -1) null else originalFileOperateId,
            if (destinationFileOperateId == -1) null else destinationFileOperateId
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            Observer<TransferFileResponse> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                _moveFileStatus.value = NetworkState.LOADING
            }

            // Success is judged only by code == 200. A null or any other code posts a generic
            // failure. The cached folder list is left unchanged.
            override fun onNext(t: TransferFileResponse) {
                if (t.code == null || t.code != 200) {
                    _moveFileStatus.value = NetworkState.error(Error("操作失败"))
                } else {
                    _moveFileStatus.value = NetworkState.LOADED
                }
            }

            override fun onError(e: Throwable) {
                // Only IOException gets a dedicated network error. Every other throwable is
                // reported by its message.
                when (e) {
                    is IOException -> {
                        _moveFileStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    }
                    else -> {
                        _moveFileStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                    }
                }
            }
        })
    }

    fun copyFiles(memberId: Int, destinationFileOperateId: Int, fileIds: String) {
        // Same preconditions as moveFiles: a positive memberId and a non-blank fileIds string.
        if (memberId <= 0) {
            _copyFileStatus.value = NetworkState.error(Error("数据异常"))
            return
        }
        if (fileIds.isBlank()) {
            _copyFileStatus.value = NetworkState.error(Error("当前没有选中文件"))
            return
        }
        val api = RetrofitHelper.client.create(CourseMaterialApi::class.java)
        api.copyFiles(
            memberId, fileIds,
            if (destinationFileOperateId == -1) null else destinationFileOperateId
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            Observer<TransferFileResponse> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
                _copyFileStatus.value = NetworkState.LOADING
            }

            override fun onNext(t: TransferFileResponse) {
                // As in moveFiles, only code 200 counts as success, and the folder list is not
                // refreshed.
                if (t.code == null || t.code != 200) {
                    _copyFileStatus.value = NetworkState.error(Error("操作失败"))
                } else {
                    _copyFileStatus.value = NetworkState.LOADED
                }
            }

            override fun onError(e: Throwable) {
                // IOException maps to a network error, and everything else maps to its message or
                // a fallback text.
                when (e) {
                    is IOException -> {
                        _copyFileStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                    }
                    else -> {
                        _copyFileStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                    }
                }
            }
        })
    }
}
