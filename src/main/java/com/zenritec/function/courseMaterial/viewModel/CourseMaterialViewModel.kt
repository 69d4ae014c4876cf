/*
 * Backs a course material file browser. It loads a member's files from the course material API and
 * turns each response item into a common or private file or folder. It exposes the list, the
 * selection, edit mode and one network status per operation as LiveData. Clicks, long clicks and
 * check taps flip the isChecked flag on items in files, then rebuild selectedFiles and
 * isSelectedAll from those flags, while fileOperate intersects the operations the selected items
 * allow. Create, rename and delete send a request on the io scheduler, report LOADING, LOADED or
 * an error on the main thread, and edit files locally; rename edits before the answer and restores
 * on failure.
 */
package com.zenritec.function.courseMaterial.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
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

/**
 * Every LiveData here is written with value, which must happen on the main thread, so callers and
 * the Rx observers, which run after observeOn(mainThread), all write from there.
 */
class CourseMaterialViewModel : ViewModel() {

    /**
     * agent, memberId and fileOperateId hold the values of the last grabCourseMaterial call; a
     * repeated call with the same three skips its request, and retry reloads with them.
     */
    private var agent: Int? = null
    private var memberId: Int? = null
    private var fileOperateId: Int? = null
    /**
     * Read only by retry, which sends -1 in its place while it is null.
     */
    private var parentId: Int? = null
    /**
     * Each request adds its Disposable here in onSubscribe so onCleared can cancel all of them at
     * once.
     */
    private val disposables = CompositeDisposable()

    /**
     * 是否全选
     */
    private val isSelectedAll = MutableLiveData<Boolean>()
    fun isSelectedAll(): LiveData<Boolean> = isSelectedAll

    /**
     * 课件文件
     */
    private val files = MediatorLiveData<List<BizFile>>()
    /**
     * Selection changes mutate isChecked on the same item objects and then reassign this value, so
     * observers are told to redraw the flags.
     */
    fun files(): LiveData<List<BizFile>> = files

    /**
     * 获取文件列表状态
     */
    private val grabFilesStatus = MutableLiveData<NetworkState>()
    fun grabFilesStatus(): LiveData<NetworkState> = grabFilesStatus

    /**
     * 创建文件夹状态
     */
    private val createFolderStatus = MutableLiveData<NetworkState>()
    fun createFolderStatus(): LiveData<NetworkState> = createFolderStatus

    /**
     * 删除文件状态
     */
    private val deleteFilesStatus = MutableLiveData<NetworkState>()
    fun deleteFilesStatus(): LiveData<NetworkState> = deleteFilesStatus

    /**
     * 重命名文件
     */
    private val renameFileStatus = MutableLiveData<NetworkState>()
    fun renameFileStatus(): LiveData<NetworkState> = renameFileStatus

    /**
     * 是否正在编辑
     */
    private val isEditing = MutableLiveData<Boolean>().apply {
        // Starting at false lets the == false checks in the long-click and check handlers pass
        // before any edit begins; a null value would fail them.
        this.value = false
    }

    fun isEditing(): LiveData<Boolean> = isEditing

    /**
     * 已选择的item
     */
    private val selectedFiles = MutableLiveData<List<BizFile>>()
    /**
     * Rebuilt from files after each selection change and holds only items that are neither
     * CommonFolder nor PrivateFolder, since the selection code never checks folders.
     */
    fun selectedFiles(): LiveData<List<BizFile>> = selectedFiles

    /**
     * 所有已选择文件共同支持的操作
     */
    fun fileOperate(): LiveData<Set<FileOperate>> =
        Transformations.map(selectedFiles) selectedFiles@{ list: List<BizFile> ->
            return@selectedFiles if (list.isNotEmpty()) {
                // Seeds the result with the first item's operations and narrows it with each later
                // item; if the first allows two operations and the second only one of them, only
                // that one remains. An empty selection gives an empty set.
                var fileOperate = list[0].fileOperate
                for ((index, file) in selectedFiles.value!!.withIndex()) {
                    // Index 0 is skipped because its set already seeds the result.
                    if (index == 0) {
                        continue
                    }
                    fileOperate = fileOperate.intersect(file.fileOperate)
                }
                fileOperate
            } else {
                setOf()
            }
        }

    /**
     * 根据[isSelectedAll]值,调整[files]是否全部选中
     */
    fun handelFileSelectAll() {
        (isSelectedAll.value == true).let { isSelectAll ->
            if (isSelectAll) {
                //设置files中所有文件的选中状态为false
                files.value
                    ?.mapIndexed { _, bizFile: BizFile ->
                        bizFile.apply {
                            // When isSelectedAll is true, every item, folders included, is
                            // unchecked in place and the list is written back, then the selection
                            // is emptied.
                            isChecked = false
                        }
                    }?.let { listFiles ->
                        files.value = listFiles
                    }
                // 清空selectedFiles
                selectedFiles.value = listOf()
                isSelectedAll.value = false

            } else {//选中所有
                // Otherwise only non-folder items are checked and collected: with [folder, a, b]
                // the selection becomes [a, b]. isSelectedAll becomes true even when the list
                // holds only folders, and a null files list leaves everything unchanged.
                files.value?.let { srcFiles ->
                    val dstSelectedFiles = mutableListOf<BizFile>()
                    srcFiles.mapIndexed { _, file ->
                        if (file !is CommonFolder &&
                            file !is PrivateFolder
                        ) {
                            file.isChecked = true
                            dstSelectedFiles.add(file)
                        }
                        file
                    }.let {
                        files.value = it
                    }
                    selectedFiles.value = dstSelectedFiles
                    isSelectedAll.value = true
                }
            }
        }
    }

    /**
     * 处理item点击事件
     * 当正在编辑时,单击事件用来选中或者取消选择item
     * 如果没有在编辑状态,则不响应
     */
    fun handelFileItemClick(file: BizFile): Boolean {
        // 正在编辑时响应单击事件
        return if (isEditing.value == true) {
            // Returns true when the tap toggled an item; false means the tap changed nothing
            // because editing is off.
            handleFileSelected(file)
            true
        } else {
            // 暂时不响应
            false
        }
    }

    /**
     * 处理长按item事件
     * 当进入编辑模式时,打开编辑界面
     */
    fun handleFileItemLongClick(file: BizFile) {
        // CommonFolder items never start editing or get selected. A long click acts only while not
        // editing: it turns editing on and toggles the item, so a second long click during editing
        // does nothing. A long-clicked PrivateFolder turns editing on but stays unselected, since
        // handleFileSelected skips folders.
        if (file is CommonFolder) return
        if (isEditing.value == false) {
            isEditing.value = true
            handleFileSelected(file)
        }
    }


    fun handleFileItemCheck(file: BizFile) {
        // Unlike a long click, a check tap toggles the item whether or not editing was already on.
        if (file is CommonFolder) return
        if (isEditing.value == false) {
            isEditing.value = true
        }

        handleFileSelected(file)
    }

    /**
     * 根据用户选择的文件更新当前选择文件列表[LiveData]
     */
    private fun handleFileSelected(file: BizFile) {
        // Walks files once: the tapped item flips isChecked, other non-folders keep theirs, and
        // all checked non-folders form the new selection. isSelectedAll stays true only if no
        // non-folder ends unchecked. With [folder, a checked, b unchecked], tapping b gives [a, b]
        // and true; tapping a instead gives [] and false. A null list changes nothing.
        files.value?.let { srcFiles ->
            val dstSelectedFiles = mutableListOf<BizFile>()
            var flagSelectedAll = true
            srcFiles.mapIndexed { _, bizFile: BizFile ->
                // 如果是文件夹，则直接加入列表当中
                if (bizFile is CommonFolder || bizFile is PrivateFolder) return@mapIndexed bizFile

                // 如果是我们选择的文件
                if (bizFile == file) {
                    bizFile.apply {
                        isChecked = !isChecked
                    }.also {
                        // An item that was just unchecked also clears the select-all flag.
                        if (it.isChecked) dstSelectedFiles.add(it) else flagSelectedAll = false
                    }
                } else {
                    // 如果之前已经是选中的,将其加入到dstList中
                    if (bizFile.isChecked) {
                        dstSelectedFiles.add(bizFile)
                    } else {
                        flagSelectedAll = false
                    }
                }
                bizFile
            }.let {
                files.value = it
            }

            selectedFiles.value = dstSelectedFiles
            isSelectedAll.value = flagSelectedAll
        }
    }

    /**
     * Creates a private folder on the server and, on success, appends it to files. A null or blank
     * teacherName sets an error status and sends nothing. A destinationFolderId of -1 is sent as
     * null, and a null destinationFolderId becomes parentId -1 locally, so both end up as -1.
     */
    fun createFolder(
        memberId: Int,
        destinationFolderId: Int?,
        folderName: String,
        teacherName: String?
    ) {
        // Builds a list one longer than the current one with the new folder last; three items give
        // four, with the folder at index 3. A null list becomes a one-item list.
        fun appendNewFolder(newFolder: PrivateFolder) {
            val srcFolders = files.value
            files.value = if (srcFolders == null) {
                listOf(newFolder)
            } else {
                List(srcFolders.size + 1) {
                    if (it < srcFolders.size) {
                        srcFolders[it]
                    } else {
                        newFolder
                    }
                }
            }
        }

        if (teacherName.isNullOrBlank()) {
            createFolderStatus.value = NetworkState.error(Error("创建失败,请退出当前操作"))
            return
        }
        RetrofitHelper.client.create(CourseMaterialApi::class.java)
            .createFolder(
                memberId,
                folderName,
                if (destinationFolderId == -1) null else destinationFolderId,
                teacherName
            )
            .flatMap<PrivateFolder>(validateResponseEntity<CourseMaterialResponse, PrivateFolder?> { response ->
                if (response?.id == null || response.pathPid == null) {
                    // 创建的文件夹信息不对
                    null
                } else {
                    // The mapper yields a folder only when the response has both id and pathPid,
                    // otherwise null; pathPid becomes the folder's fileOperateId and a missing
                    // name takes the placeholder label.
                    PrivateFolder(
                        folderId = response.id!!,
                        folderName = response.name ?: "未知文件",
                        parentId = destinationFolderId ?: -1,
                        isEditable = false,
                        fileOperateId = response.pathPid!!
                    )
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PrivateFolder> {
                override fun onComplete() {

                }

                // LOADING is set as the subscription starts, before any result arrives.
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    createFolderStatus.value = NetworkState.LOADING
                }

                // The folder is appended only after a valid answer; the selection and edit state
                // are left as they are.
                override fun onNext(t: PrivateFolder) {
                    appendNewFolder(t)
                    createFolderStatus.value = NetworkState.LOADED
                }

                override fun onError(e: Throwable) {
                    // IOException shows the network error, NullPointerException a fixed
                    // creation-failure message, and anything else its own message or a fallback.
                    when (e) {
                        is IOException -> {
                            createFolderStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        }
                        is NullPointerException -> {
                            createFolderStatus.value = NetworkState.error(Error("创建失败"))
                        }
                        else -> {
                            createFolderStatus.value =
                                NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                    }
                }
            })
    }

    /**
     * 取消编辑
     */
    fun cancelEdit() {
        // Clears the selection and leaves edit mode, then unchecks every checked CommonFile,
        // PrivateFolder and PrivateFile in place; CommonFolder items pass through untouched.
        // isSelectedAll is not reset here.
        selectedFiles.value = listOf()
        isEditing.value = false
        files.value = files.value?.mapIndexed { _, file ->
            if ((file is CommonFile || file is PrivateFolder || file is PrivateFile)
                && file.isChecked
            ) {
                file.isChecked = false
                file
            } else {
                file
            }
        }
    }

    /**
     * 重命名当前文件
     */
    fun renameFile(newName: String) {
        // Acts only when exactly one item is selected; none or several return without a request.
        if (selectedFiles.value.isNullOrEmpty()) return
        if (selectedFiles.value!!.size != 1) return
        // The target is then looked up in files by fileId, so the list item, not the selection
        // entry, is what gets sent and renamed.
        val file = selectedFiles.value!![0]
        files.value?.let {
            it.firstOrNull { bizFile: BizFile ->
                bizFile.fileId == file.fileId
            }?.let { targetFile: BizFile ->
                RetrofitHelper.client.create(CourseMaterialApi::class.java)
                    .rename(targetFile.fileId, newName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        object : Observer<RenameFileResponse> {
                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                                renameFileStatus.value = NetworkState.LOADING
                            }

                            override fun onNext(t: RenameFileResponse) {
                                // Only code 200 counts as success; otherwise the old name comes back.
                                if (t.code != 200) {
                                    // targetFile is the object as it was before the local rename,
                                    // so restoring it brings the old name back.
                                    files.restoreRenamed(targetFile)
                                    renameFileStatus.value = NetworkState.error(Error("操作失败"))
                                } else {
                                    renameFileStatus.value = NetworkState.LOADED
                                }
                            }

                            override fun onError(e: Throwable) {
                                // Any error, not just a bad code, restores the old name before the
                                // status is set.
                                files.restoreRenamed(targetFile)
                                when (e) {
                                    is IOException -> {
                                        renameFileStatus.value =
                                            NetworkState.error(Error.ERROR_NETWORK)
                                    }
                                    else -> {
                                        renameFileStatus.value =
                                            NetworkState.error(Error(e.message ?: "未知错误"))
                                    }
                                }
                            }
                        }
                    )

                // The new name is applied to the local list as soon as the request is started, not
                // when it succeeds, and is restored if the request fails; renameFileStatus carries
                // the outcome. CommonFolder items
                // fall to the else branch and keep their name.
                files.value?.map { bizFile: BizFile ->
                    if (bizFile == targetFile) {
                        // Each branch makes a copy, so the list gets a new object while targetFile
                        // keeps the old name for a restore.
                        when (bizFile) {
                            is CommonFile -> {
                                bizFile.copy(commonFileName = newName)
                            }
                            is PrivateFile -> {
                                bizFile.copy(privateFileName = newName)
                            }
                            is PrivateFolder -> {
                                bizFile.copy(folderName = newName)
                            }
                            else -> bizFile
                        }
                    } else {
                        bizFile
                    }
                }?.let { listFiles ->
                    files.value = listFiles
                }
            }
            // cancelEdit runs as soon as the request is started, and also when no item matched, so
            // edit mode ends before the answer arrives.
            cancelEdit()
        }
    }

    /**
     * 重命名指定文件
     */
    fun renameFile(newName: String, file: BizFile) {

        // Renames the given item, found by fileId, without needing a selection; it follows the
        // same flow as the selection-based overload.
        files.value?.let {
            it.firstOrNull { bizFile: BizFile ->
                bizFile.fileId == file.fileId
            }?.let { targetFile: BizFile ->
                RetrofitHelper.client.create(CourseMaterialApi::class.java)
                    .rename(targetFile.fileId, newName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        object : Observer<RenameFileResponse> {
                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                                renameFileStatus.value = NetworkState.LOADING
                            }

                            override fun onNext(t: RenameFileResponse) {
                                // Only code 200 counts as success; otherwise the old name comes back.
                                if (t.code != 200) {
                                    files.restoreRenamed(targetFile)
                                    renameFileStatus.value = NetworkState.error(Error("操作失败"))
                                } else {
                                    renameFileStatus.value = NetworkState.LOADED
                                }
                            }

                            override fun onError(e: Throwable) {
                                files.restoreRenamed(targetFile)
                                when (e) {
                                    is IOException -> {
                                        renameFileStatus.value =
                                            NetworkState.error(Error.ERROR_NETWORK)
                                    }
                                    else -> {
                                        renameFileStatus.value =
                                            NetworkState.error(Error(e.message ?: "未知错误"))
                                    }
                                }
                            }
                        }
                    )

                // As in the other overload, the local rename happens without waiting for the
                // request and is restored if it fails, and CommonFolder items keep their name.
                files.value?.map { bizFile: BizFile ->
                    if (bizFile == targetFile) {
                        when (bizFile) {
                            is CommonFile -> {
                                bizFile.copy(commonFileName = newName)
                            }
                            is PrivateFile -> {
                                bizFile.copy(privateFileName = newName)
                            }
                            is PrivateFolder -> {
                                bizFile.copy(folderName = newName)
                            }
                            else -> bizFile
                        }
                    } else {
                        bizFile
                    }
                }?.let { listFiles ->
                    files.value = listFiles
                }
            }
            // Ends edit mode and clears the selection even when the rename was started outside
            // editing.
            cancelEdit()
        }
    }


    /**
     * 删除当前文件
     */
    fun deleteFile(memberId: Int, operateId: Int, file: BizFile) {
        // Deletes one given item, sent as its fileId in text form; an operateId of zero or less is
        // sent as null. Nothing is sent when files is null.
        files.value?.let {
            val fileIds = file.fileId.toString()
            RetrofitHelper.client.create(CourseMaterialApi::class.java)
                .deleteFiles(memberId, fileIds, if (operateId > 0) operateId else null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Observer<TransferFileResponse> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                            deleteFilesStatus.value = NetworkState.LOADING
                        }

                        override fun onNext(t: TransferFileResponse) {
                            // A null code fails like any code other than 200, and the list is then
                            // left unchanged.
                            if (t.code == null || t.code != 200) {
                                deleteFilesStatus.value = NetworkState.error(Error("操作失败"))
                            } else {
                                // On success every item with the same fileId is dropped before the
                                // edit state is reset.
                                files.value = files.value!!.filter { bizFile: BizFile ->
                                    bizFile.fileId != file.fileId
                                }
                                cancelEdit()
                                deleteFilesStatus.value = NetworkState.LOADED
                            }
                        }

                        override fun onError(e: Throwable) {
                            when (e) {
                                is IOException -> {
                                    deleteFilesStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                                }
                                else -> {
                                    deleteFilesStatus.value =
                                        NetworkState.error(Error(e.message ?: "未知错误"))
                                }

                            }
                        }
                    }
                )
        }
    }

    /**
     * Deletes all selected items in one request; a null or empty selection returns before anything
     * is sent.
     */
    fun deleteFile(memberId: Int, operateId: Int) {
        if (selectedFiles.value.isNullOrEmpty()) return
        files.value?.let {

            // Appends each fileId and a comma, then cuts the last comma: ids 5 and 8 give "5,8,"
            // and then "5,8". The early return above keeps the string non-empty before its last
            // character is removed.
            var fileIds = ""
            selectedFiles.value!!.forEach { bizFile:BizFile ->
                fileIds = fileIds + bizFile.fileId.toString() + ","
            }
            fileIds = fileIds.substring(0, fileIds.length - 1)
            // Snapshot of the selection as sent, so the filter on success uses these items even if
            // the selection changes meanwhile.
            val deletedFiles = selectedFiles.value!!
            RetrofitHelper.client.create(CourseMaterialApi::class.java)
                .deleteFiles(memberId, fileIds, if (operateId > 0) operateId else null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Observer<TransferFileResponse> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                            deleteFilesStatus.value = NetworkState.LOADING
                        }

                        override fun onNext(t: TransferFileResponse) {
                            if (t.code == null || t.code != 200) {
                                deleteFilesStatus.value = NetworkState.error(Error("操作失败"))
                            } else {
                                // Drops every file whose fileId matches a selected file, using
                                // the selection as it stood when the request was sent. A file
                                // with no match compares its id with null and is kept.
                                files.value = files.value!!.filter { bizFile: BizFile ->
                                    bizFile.fileId != deletedFiles.find { bizFle ->
                                        bizFle.fileId == bizFile.fileId
                                    }?.fileId
                                }
                                // cancelEdit runs after the filter above, clearing the selection
                                // once the list is updated.
                                cancelEdit()
                                // Set after the list and selection are updated, so observers of
                                // the status see the final list.
                                deleteFilesStatus.value = NetworkState.LOADED
                            }
                        }

                        override fun onError(e: Throwable) {
                            when (e) {
                                is IOException -> {
                                    deleteFilesStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                                }
                                else -> {
                                    deleteFilesStatus.value =
                                        NetworkState.error(Error(e.message ?: "未知错误"))
                                }

                            }
                        }
                    }
                )
        }
    }


    /**
     * 获取对应的课件文件信息
     */
    fun grabCourseMaterial(agent: Int, memberId: Int, fileOperateId: Int, path: Int) {
        // Rejects the call only when agent is negative and memberId is zero or less together;
        // either condition alone passes.
        if (agent < 0 && memberId <= 0) {
            grabFilesStatus.value = NetworkState.error(Error("数据异常"))
            return
        }

        // A call repeating the last agent, memberId and fileOperateId returns without a request;
        // path is not compared, so a new path alone does not reload. The values are stored before
        // the request, so after a failed load the same call is skipped and retry has to be used.
        if (this.agent == agent && this.memberId == memberId && this.fileOperateId == fileOperateId) {
            return
        }

        this.agent = agent
        this.memberId = memberId
        this.fileOperateId = fileOperateId

        grabCourseMaterialInternal(agent, memberId, fileOperateId, path)

    }

    /**
     * Requests the list and maps each response item into a CommonFolder, CommonFile, PrivateFolder
     * or PrivateFile, replacing files with the result. parentId is not sent; it is only written
     * into each item. A fileOperateId of zero or less is sent as null.
     */
    private fun grabCourseMaterialInternal(
        agent: Int,
        memberId: Int,
        fileOperateId: Int,
        parentId: Int
    ) {
        RetrofitHelper.client.create(CourseMaterialApi::class.java)
            .get(
                memberId,
                10000,
                1,
                agent,
                if (fileOperateId <= 0) null else fileOperateId
            ).flatMap<List<BizFile>>(
                validateResponseEntity<List<CourseMaterialResponse>, List<BizFile>?> { courseMaterialFiles ->
                    // One formatter a response, in the device's default locale and time zone.
                    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                    // A null or empty response, one with no non-null items, or one where no item
                    // has a memberId, makes the mapper return null instead of an empty list; the
                    // checks run in that order.
                    if (courseMaterialFiles.isNullOrEmpty()) {
                        return@validateResponseEntity null
                    }
                    courseMaterialFiles.filterNotNull()
                        .also {
                            if (it.isEmpty()) {
                                return@validateResponseEntity null
                            }
                        }
                        .filter { response ->
                            response.memberId != null
                        }.also { list ->
                            if (list.isEmpty()) {
                                return@validateResponseEntity null
                            }
                        }.mapNotNull { courseMaterialFile ->
                        courseMaterialFile.run {
                            // 不属于当前用户的文件定义为公共文件
                            if (this.memberId == null || this.memberId != memberId) {
                                //判断是否为文件夹
                                if (this.isdir == 1
                                    || this.fileType.equals("folder")
                                ) {
                                    // 判断是否存在pathPid
                                    if (this.pathPid == null) {
                                        // Items whose memberId differs from the memberId argument
                                        // become common items. An item counts as a folder when
                                        // isdir is 1 or fileType is "folder", and a common folder
                                        // without pathPid is dropped by mapNotNull.
                                        null
                                    } else {
                                        // A folder's fileOperateId is its own pathPid, while files
                                        // take the fileOperateId of this request.
                                        CommonFolder(
                                            commonFileName = this.name ?: "未知文件",
                                            parentId = parentId,
                                            fileOperateId = this.pathPid!!
                                        ).apply {
                                            // createTime is read as epoch milliseconds through
                                            // toLong and formatted; if the conversion throws, the
                                            // exception is swallowed and createTime keeps its
                                            // default.
                                            courseMaterialFile.createTime?.let { time ->
                                                try {
                                                    this.createTime =
                                                        simpleDateFormat.format(
                                                            Date(time.toLong())
                                                        )
                                                } catch (e: Exception) {
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    // A common file without an id is dropped.
                                    if (this.id == null) {
                                        null
                                    } else {
                                        // parseFileType supplies the category and description, and
                                        // src becomes the item's content.
                                        val result: ParseFileTypeResult = parseFileType(this)
                                        // 文件
                                        CommonFile(
                                            commonFileId = this.id!!,
                                            commonFileName = this.name ?: "未知文件",
                                            parentId = parentId,
                                            isEditable = false,
                                            content = this.src,
                                            fileDescription = result.fileDescription,
                                            fileType = result.fileType,
                                            fileOperateId = fileOperateId
                                        ).apply {
                                            courseMaterialFile.createTime?.let { time ->
                                                try {
                                                    this.createTime =
                                                        simpleDateFormat.format(
                                                            Date(time.toLong())
                                                        )
                                                } catch (e: Exception) {
                                                }
                                            }
                                        }
                                    }

                                }
                            } else {// 属于当前用户的私有文件
                                //判断是否为文件夹
                                if (this.isdir == 1
                                    || fileType.equals("folder")
                                ) {
                                    // 判断是否存在id和pathPid
                                    if (this.id == null || this.pathPid == null) {
                                        // Private folders need both id and pathPid; the
                                        // CommonFolder built above has no id argument and needs
                                        // only pathPid.
                                        null
                                    } else {
                                        PrivateFolder(
                                            folderId = this.id!!,
                                            folderName = this.name ?: "未知文件",
                                            parentId = parentId,
                                            isEditable = false,
                                            fileOperateId = this.pathPid!!
                                        ).apply {
                                            courseMaterialFile.createTime?.let { time ->
                                                try {
                                                    this.createTime =
                                                        simpleDateFormat.format(
                                                            Date(time.toLong())
                                                        )
                                                } catch (e: Exception) {
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    if (this.id == null) {
                                        null
                                    } else {
                                        val result: ParseFileTypeResult = parseFileType(this)
                                        // 文件
                                        PrivateFile(
                                            privateFileId = this.id!!,
                                            privateFileName = this.name ?: "未知文件",
                                            parentId = parentId,
                                            isEditable = false,
                                            content = this.src,
                                            fileDescription = result.fileDescription,
                                            fileType = result.fileType,
                                            fileOperateId = fileOperateId
                                        ).apply {
                                            courseMaterialFile.createTime?.let { time ->
                                                try {
                                                    this.createTime =
                                                        simpleDateFormat.format(
                                                            Date(time.toLong())
                                                        )
                                                } catch (e: Exception) {
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }

                }
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Observer<List<BizFile>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        grabFilesStatus.value = NetworkState.LOADING
                    }

                    // The whole list is replaced with new objects, while selectedFiles, isEditing
                    // and isSelectedAll keep their current values.
                    override fun onNext(t: List<BizFile>) {
                        grabFilesStatus.value = NetworkState.LOADED
                        files.value = t
                    }

                    override fun onError(e: Throwable) {
                        // NullPointerException is shown as the empty state, IOException as a
                        // network error, and anything else with its message or a fallback.
                        when (e) {
                            is NullPointerException -> {
                                grabFilesStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                            }
                            is IOException -> {
                                grabFilesStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                            }
                            else -> {
                                grabFilesStatus.value =
                                    NetworkState.error(Error(e.message ?: "未知错误"))
                            }
                        }
                    }
                }
            )
    }

    /**
     * Splits fileType at its first slash: the part before picks the category and the part after
     * becomes fileDescription. "image/png" gives IMAGE and "png", and "application/pdf" gives
     * DOCUMENT and "pdf". A value without a slash, or a null or blank one, gives UNKNOWN and an
     * empty description.
     */
    private fun parseFileType(courseMaterialFile: CourseMaterialResponse): ParseFileTypeResult {
        var fileType = FileType.UNKNOWN
        var fileDescription = ""
        if (!courseMaterialFile.fileType.isNullOrBlank()) {
            val firstIndexOfSlash = courseMaterialFile.fileType!!.indexOf('/')
            if (firstIndexOfSlash != -1) {
                fileType = when (courseMaterialFile.fileType!!.take(firstIndexOfSlash)) {
                    "audio" -> {
                        FileType.AUDIO
                    }
                    "image" -> {
                        FileType.IMAGE
                    }
                    "video" -> {
                        FileType.VIDEO
                    }
                    "application" -> {
                        FileType.DOCUMENT
                    }
                    else -> {
                        FileType.UNKNOWN
                    }
                }
                fileDescription = courseMaterialFile.fileType!!.drop(firstIndexOfSlash + 1)
            }
        }
        // 如果没有可用的源的话，当前文件就不可用
        if (courseMaterialFile.src.isNullOrBlank()) {
            // A missing or blank src overrides any category with UNKNOWN but keeps the description
            // already parsed.
            fileType = FileType.UNKNOWN
        }
        return ParseFileTypeResult(
            fileType = fileType,
            fileDescription = fileDescription
        )
    }

    /**
     * Repeats the last load with the stored values and bypasses the same-values check; it does
     * nothing until grabCourseMaterial has stored agent and memberId. A null fileOperateId or
     * parentId becomes -1, and a fileOperateId of -1 is then sent as null.
     */
    fun retry() {
        if (this.agent == null || this.memberId == null) {
            return
        }

        grabCourseMaterialInternal(
            this.agent!!,
            this.memberId!!,
            this.fileOperateId ?: -1,
            this.parentId ?: -1
        )
    }

    override fun onCleared() {
        // Disposing cancels pending requests, so no observer writes to LiveData after the
        // ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }
}

/**
 * Return value of parseFileType, pairing the category with the text after the slash.
 */
private data class ParseFileTypeResult(
    val fileType: FileType,
    val fileDescription: String
)

/**
 * Puts back the item as it was before a rename that failed, keeping its current check state.
 */
internal fun MutableLiveData<List<BizFile>>.restoreRenamed(original: BizFile) {
    /**
     * Matches by fileId, so it finds the renamed copy even though that copy is no longer equal to
     * the original. Because apply mutates original, the object passed in also takes the current
     * isChecked, and reassigning value notifies observers.
     */
    value = value?.map { bizFile: BizFile ->
        if (bizFile.fileId == original.fileId) {
            original.apply { isChecked = bizFile.isChecked }
        } else {
            bizFile
        }
    }
}
