/*
 * Lists the files and folders held by a SearchCourseMaterialViewModel and offers an edit dock for
 * copying, moving, deleting and renaming the selected items. The list, the selection and the edit
 * state all live in the view model, which is taken from the host activity; the fragment passes
 * clicks to it and redraws from its LiveData streams. Copy and move send the selected ids to
 * CourseMaterialFolderActivity and pass its result back through the host activity. Delete and
 * rename run in the view model and post a RefreshFolderEvent when they succeed. Views are built in
 * renderContentPage, observers are attached in onViewCreated, and the dialogs and picker are
 * created in onActivityCreated.
 */
package com.zenritec.function.courseMaterial.viewController.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView

import base.kotlin.util.show
import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow
import com.zenritec.chatui.model.ITextData
import com.zenritec.chatui.model.TemporaryMusicModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.audioPlay.TemporaryPlayerActivity
import com.zenritec.function.courseMaterial.event.RefreshFolderEvent
import com.zenritec.function.courseMaterial.viewController.REQUEST_MODIFY_FOLDER
import com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialActivity
import com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialFolderActivity
import com.zenritec.function.courseMaterial.viewController.adapter.viewBinder.CommonFileViewBinder
import com.zenritec.function.courseMaterial.viewController.adapter.viewBinder.CommonFolderViewBinder
import com.zenritec.function.courseMaterial.viewController.adapter.viewBinder.PrivateFileViewBinder
import com.zenritec.function.courseMaterial.viewController.adapter.viewBinder.PrivateFolderViewBinder
import com.zenritec.function.courseMaterial.viewModel.SearchCourseMaterialViewModel
import com.zenritec.function.courseMaterial.vo.BizFile
import com.zenritec.function.courseMaterial.vo.CommonFile
import com.zenritec.function.courseMaterial.vo.CommonFolder
import com.zenritec.function.courseMaterial.vo.FileOperate
import com.zenritec.function.courseMaterial.vo.FileTransferParamsCarrier
import com.zenritec.function.courseMaterial.vo.FileType
import com.zenritec.function.courseMaterial.vo.PrivateFile
import com.zenritec.function.courseMaterial.vo.PrivateFolder
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.InputTxtDialog
import com.velnoro.view.LoadingView
import com.velnoro.view.TipDialog

import de.greenrobot.event.EventBus

import me.drakeet.multitype.MultiTypeAdapter

/**
 * The fragment has four list item kinds: CommonFile, CommonFolder, PrivateFile and PrivateFolder.
 * Files open a preview when clicked, and folders open CourseMaterialActivity, unless the view
 * model handles the click first.
 */
class SearchCourseMaterialFragment : DefaultConcreteFragment() {
    /**
     * These ids are read from the fragment arguments in onCreate and stay null only when no
     * arguments were set. memberId and operateId are internal, while the others are private.
     */
    private var agentId: Int? = null
    private var parentId: Int? = null
    internal var memberId: Int? = null
    internal var operateId: Int? = null
    /**
     * vDock holds the copy, move, delete and rename buttons. It is shown only while the view model
     * reports an edit mode.
     */
    private lateinit var vDock: View
    private lateinit var vFileCopy: View
    private lateinit var vFileMove: View
    private lateinit var vFileDelete: View
    private lateinit var vFileRename: View
    private lateinit var fileAdapter: MultiTypeAdapter
    private lateinit var loadingDialog: LoadingView
    internal lateinit var mInputTxtDialog: InputTxtDialog
    internal lateinit var mAlertDialog: TipDialog
    internal lateinit var courseMaterialViewModel: SearchCourseMaterialViewModel
    /**
     * The code values are what onOptionPick branches on: 1 leads to the delete confirmation and 2
     * to the rename dialog. The labels are only the text the picker displays.
     */
    private val operations = listOf(
        PrivateFolderOperation(label = "删除", code = 1),
        PrivateFolderOperation(label = "重命名", code = 2)
    )

    /**
     * The picker is created in onActivityCreated and shown on a PrivateFolder long click. The
     * folder that was pressed is handed back to its listener as targetData.
     */
    private lateinit var privateFolderOperationsPicker: CommonOptionPickerWindow<PrivateFolder>

    /**
     * Bundle.getInt returns 0 for a missing key. So when arguments exist, all four ids are
     * non-null even if a key was never put.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            agentId = getInt("agentId")
            memberId = getInt("memberId")
            parentId = getInt("parentId")
            operateId = getInt("operateId")
        }
        // The view model is scoped to the activity, not the fragment. Anything else in the same
        // activity that asks for SearchCourseMaterialViewModel gets the same instance and shares
        // its selection and files.
        courseMaterialViewModel = activity?.run {
            ViewModelProviders.of(this).get(SearchCourseMaterialViewModel::class.java)
        } ?: throw java.lang.Exception("Invalid Activity")
    }

    /**
     * renderContentPage inflates the layout, wires the four dock buttons to the view model and the
     * folder picker, and attaches the RecyclerView to the multi-type adapter.
     */
    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val v = inflater.inflate(
            R.layout.fragment_search_course_material,
            container,
            false
        )
        vDock = v.findViewById(R.id.vDock)
        // The copy flow gathers the selected ids and opens CourseMaterialFolderActivity with
        // REQUEST_MODIFY_FOLDER. The outcome comes back in onActivityResult.
        vFileCopy = v.findViewById<View>(R.id.vFileCopy).apply {
            setOnClickListener {
                getSelectedFileIds().apply {
                    // getSelectedFileIds returns an empty string when nothing with a positive
                    // fileId is selected. In that case a toast replaces the navigation.
                    if (isBlank()) {
                        GlobalToast.showFailureToast(activity, "当前没有选中文件");
                        return@setOnClickListener
                    }
                    // The intent is built from the host activity's intent, so any extras already
                    // on it go along with the ones added here. The carrier holds operateId (or
                    // -1), the comma-joined ids and the COPY mode.
                    this@SearchCourseMaterialFragment.startActivityForResult(getIntent().setClass(
                        this@SearchCourseMaterialFragment.activity
                            ?: throw java.lang.NullPointerException(),
                        CourseMaterialFolderActivity::class.java
                    )
                        .putExtra("memberId", memberId)
                        .putExtra("operateId", operateId)
                        .putExtra("parentId", parentId)
                        .putExtra(
                            "transferParams", FileTransferParamsCarrier(
                                operateId ?: -1,
                                this,
                                FileTransferParamsCarrier.COPY
                            )
                        ),
                        REQUEST_MODIFY_FOLDER
                    )
                }
            }
        }
        vFileMove = v.findViewById<View>(R.id.vFileMove).apply {
            setOnClickListener {
                getSelectedFileIds().apply {
                    if (isBlank()) {
                        GlobalToast.showFailureToast(activity, "当前没有选中文件");
                        return@setOnClickListener
                    }
                    // Unlike copy, move leaves edit mode in the view model before opening the
                    // folder picker. The ids were already read into the receiver string, so they
                    // are not lost.
                    courseMaterialViewModel.cancelEdit()
                    this@SearchCourseMaterialFragment.startActivityForResult(getIntent().setClass(
                        this@SearchCourseMaterialFragment.activity
                            ?: throw java.lang.NullPointerException(),
                        CourseMaterialFolderActivity::class.java
                    )
                        .putExtra("memberId", memberId)
                        .putExtra("operateId", operateId)
                        .putExtra("parentId", parentId)
                        .putExtra(
                            "transferParams", FileTransferParamsCarrier(
                                operateId ?: -1,
                                this,
                                FileTransferParamsCarrier.MOVE
                            )
                        ),
                        REQUEST_MODIFY_FOLDER
                    )
                }
            }
        }
        // Delete asks for confirmation first. The confirm callback checks memberId again before
        // calling deleteFile. Progress and result then arrive through deleteFilesStatus.
        vFileDelete = v.findViewById<View>(R.id.vFileDelete).apply { setOnClickListener {
            mAlertDialog.showAlertDialog("是否删除文件?",  {
                if (memberId == null) {
                    GlobalToast.showFailureToast(
                        activity ?: throw java.lang.NullPointerException(),
                        "操作失败"
                    )
                    return@showAlertDialog
                }
                courseMaterialViewModel.deleteFile(
                    memberId ?: throw java.lang.NullPointerException(), operateId ?: -1
                )
            })
        } }
        // This rename takes no target, so the view model chooses which file to rename. The dock
        // shows this button only when exactly one file is selected.
        vFileRename = v.findViewById<View>(R.id.vFileRename).apply {
            setOnClickListener {
                mInputTxtDialog.setTitle("重命名")
                mInputTxtDialog.show(
                    object : (String?) -> Unit {
                        override fun invoke(t: String?) {
                            // An empty or blank name keeps the dialog open and shows a toast. The
                            // dialog is hidden only when renameFileStatus reports LOADED.
                            if (t.isNullOrBlank()) {
                                GlobalToast.showFailureToast(activity, "请输入文件名")
                                return
                            }
                            courseMaterialViewModel.renameFile(t)
                        }
                    }
                )
            }
        }
        // initAdapter must run before the adapter is assigned to the RecyclerView, because
        // fileAdapter is lateinit.
        initAdapter()
        v.findViewById<RecyclerView>(R.id.rcv).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            addItemDecoration(GapItemDecoration())
            adapter = fileAdapter
        }
        return v
    }

    /**
     * initAdapter registers one view binder per item class. Item routing depends on
     * MultiTypeAdapter matching each list element's class exactly, so an element of any other
     * class has no binder.
     */
    private fun initAdapter() {
        fileAdapter = MultiTypeAdapter()
        fileAdapter.register(
            CommonFile::class.java,
            CommonFileViewBinder().apply {
                onItemClick { it: CommonFile ->
                    if (courseMaterialViewModel.handelFileItemClick(it)) return@onItemClick
                    handleFilePreviewAction(it)
                }
                onItemLongClick { it: CommonFile ->
                    courseMaterialViewModel.handleFileItemLongClick(it)
                }
                onItemCheckBtnClick { it: CommonFile ->
                    courseMaterialViewModel.handleFileItemCheck(it)
                }
            }
        )
        fileAdapter.register(
            CommonFolder::class.java,
            CommonFolderViewBinder().apply {
                // A common folder opens a new CourseMaterialActivity at that folder, with
                // createFolderEnable false. The private folder binder below sends true instead.
                onItemClick { it ->
                    if (courseMaterialViewModel.handelFileItemClick(it)) return@onItemClick
                    // This intent also starts from the host activity's intent, then adds the ids
                    // and the folder itself as parentFile.
                    startActivity(
                        getIntent().setClass(
                            activity ?: throw java.lang.NullPointerException(),
                            CourseMaterialActivity::class.java
                        )
                            .putExtra("agentId", agentId)
                            .putExtra("memberId", memberId)
                            .putExtra("parentId", it.parentFileId)
                            .putExtra("operateId", it.operateId)
                            .putExtra("parentFile", it)
                            .putExtra("createFolderEnable", false)
                    )
                }
            }
        )
        fileAdapter.register(
            PrivateFile::class.java,
            PrivateFileViewBinder().apply {
                onItemClick { it ->
                    if (courseMaterialViewModel.handelFileItemClick(it)) return@onItemClick
                    handleFilePreviewAction(it)
                }
                onItemLongClick {
                    courseMaterialViewModel.handleFileItemLongClick(it)
                }
                onItemCheckBtnClick {
                    courseMaterialViewModel.handleFileItemCheck(it)
                }
            }
        )
        fileAdapter.register(
            PrivateFolder::class.java,
            PrivateFolderViewBinder().apply {
                onItemClick { it: PrivateFolder ->
                    if (courseMaterialViewModel.handelFileItemClick(it)) return@onItemClick
                    startActivity(
                        getIntent().setClass(
                            activity ?: throw java.lang.NullPointerException(),
                            CourseMaterialActivity::class.java
                        )
                            .putExtra("agentId", agentId)
                            .putExtra("memberId", memberId)
                            .putExtra("parentId", it.parentFileId)
                            .putExtra("operateId", it.operateId)
                            .putExtra("parentFile", it)
                            .putExtra("createFolderEnable", true)
                    )
                }
                // A long press on a private folder does not enter selection through the view
                // model. Instead it anchors the option picker to the activity's decor view,
                // offering both operations for that folder. If the activity or its window is null,
                // nothing is shown.
                onItemLongClick {
                    activity?.window?.decorView?.apply {
                        privateFolderOperationsPicker.display(
                            this,
                            it,
                            mutableListOf<ITextData>(operations[0], operations[1])
                        )
                    }
                }
                onItemCheckBtnClick {
                    courseMaterialViewModel.handleFileItemCheck(it)
                }
            }
        )
    }

    /**
     * The observers use the fragment as lifecycle owner, so they only deliver while it is started.
     * By then onActivityCreated has created the dialogs they use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each emission replaces all items and redraws the whole list. A null value clears the
        // list.
        courseMaterialViewModel.files().observe(this, Observer {
            fileAdapter.setItems(it ?: listOf<Any>())
            fileAdapter.notifyDataSetChanged()
        })
        // The grab status picks the page: LOADING shows the loading page and LOADED shows the
        // content. Any other value shows a failure page with a retry, whose message is chosen from
        // the error kind.
        courseMaterialViewModel.grabFilesStatus().observe(this, Observer {
            if (it == NetworkState.LOADING) {
                displayLoadingPage()
            } else if (it == NetworkState.LOADED) {
                displayContentPage()
            } else {
                val errorMsg = it?.error?.let { error ->
                    when (error) {
                        Error.ERROR_NETWORK -> "请检查网络是否可用"
                        Error.ERROR_EMPTY -> "没找到相关素材"
                        else -> error.msg ?: "未知错误"
                    }
                } ?: "未知错误"
                configFailPage(errorMsg, true)
                displayFailPage()
            }
        })
        // This check comes after the list observers, so they still run. When it fails, the edit,
        // delete and rename observers and the retry handler are never attached.
        if (agentId == null || memberId == null) {
            configFailPage("数据异常", false)
            displayFailPage()
            return
        }
        // vDock visibility follows isEditing. A null value counts as not editing.
        courseMaterialViewModel.isEditing().observe(this, Observer {
            vDock?.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        // An empty or null operation set hides every dock button. Otherwise each button is shown
        // only when its FileOperate is in the set.
        courseMaterialViewModel.fileOperate().observe(this, Observer {
            if (it == null || it.isEmpty()) {
                vFileCopy?.visibility = View.GONE
                vFileMove?.visibility = View.GONE
                vFileDelete?.visibility = View.GONE
                vFileRename?.visibility = View.GONE
                return@Observer
            }
            vFileCopy?.visibility =
                if (it.contains(FileOperate.COPY)) View.VISIBLE else View.GONE
            vFileMove?.visibility =
                if (it.contains(FileOperate.MOVE)) View.VISIBLE else View.GONE
            vFileDelete?.visibility =
                if (it.contains(FileOperate.DELETE)) View.VISIBLE else View.GONE
            // Rename also needs exactly one selected file. The selection is read only when
            // fileOperate emits, so a change in selection alone does not update this button.
            vFileRename?.visibility = if (it.contains(FileOperate.RENAME)) {
                val selectedFiles = courseMaterialViewModel.selectedFiles().value
                if (selectedFiles == null || selectedFiles.size != 1) View.GONE else View.VISIBLE
            } else View.GONE

        })
        // deleteFilesStatus drives a blocking loading dialog. On LOADED it shows a success toast
        // and posts a RefreshFolderEvent. Any other state closes the dialog and shows the network
        // or error message.
        courseMaterialViewModel.deleteFilesStatus().observe(this, Observer {
            if (it == NetworkState.LOADING) {
                loadingDialog?.loadingNoCancel("操作中,请稍候")
            } else if (it == NetworkState.LOADED) {
                loadingDialog?.endloading()
                GlobalToast.showSuccessToast(activity, "删除成功")
                // The refresh event carries a single folder id, operateId, or -1 when it is null.
                EventBus.getDefault()
                    .post(
                        RefreshFolderEvent(
                            intArrayOf(
                                operateId ?: -1
                            )
                        )
                    )
            } else {
                loadingDialog?.endloading()
                GlobalToast.showFailureToast(
                    activity,
                    it?.error?.let { error ->
                        when (error) {
                            Error.ERROR_NETWORK -> "请检查网络是否可用"
                            else -> error.msg ?: "未知错误"
                        }
                    } ?: "未知错误"
                )
            }
        })
        // Rename reports status the same way as delete. The extra step is that the input dialog is
        // hidden on success, so a failed rename leaves the typed name in place for another try.
        courseMaterialViewModel.renameFileStatus().observe(this, Observer {
            if (it == NetworkState.LOADING) {
                loadingDialog?.loadingNoCancel("操作中,请稍候")
            } else if (it == NetworkState.LOADED) {
                loadingDialog?.endloading()
                mInputTxtDialog.hide()
                GlobalToast.showSuccessToast(activity, "操作成功")
                EventBus.getDefault()
                    .post(
                        RefreshFolderEvent(
                            intArrayOf(
                                operateId ?: -1
                            )
                        )
                    )
            } else {
                loadingDialog?.endloading()
                GlobalToast.showFailureToast(
                    activity,
                    it?.error?.let { error ->
                        when (error) {
                            Error.ERROR_NETWORK -> "请检查网络是否可用"
                            else -> error.msg ?: "未知错误"
                        }
                    } ?: "未知错误"
                )
            }
        })
        // The retry is registered only when the ids check passed. The failure page from a missing
        // id is configured without a retry.
        setRetry { courseMaterialViewModel.retry() }

    }


    /**
     * onActivityCreated builds the dialogs and the picker, which all need the host activity, and
     * wires the picker's listener. The dock clicks and status observers assume these exist by the
     * time they fire.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingDialog = createLoadingView(
            activity ?: throw java.lang.NullPointerException()
        )
        mInputTxtDialog = InputTxtDialog(
            activity ?: throw java.lang.NullPointerException()
        )
        mAlertDialog = TipDialogFactory.createExtraDialog(
            activity ?: throw java.lang.NullPointerException()
        )
        privateFolderOperationsPicker = CommonOptionPickerWindow(
            activity ?: throw java.lang.NullPointerException()
        )
        privateFolderOperationsPicker.setOnOptionPickListener(object :
            CommonOptionPickerWindow.OnOptionPickListener<PrivateFolder> {
            override fun onOptionPick(
                selectedOption: ITextData?,
                targetData: PrivateFolder?
            ) {
                // Both casts assume the picker only returns PrivateFolderOperation options and
                // PrivateFolder targets. The long-click handler in initAdapter passes nothing
                // else.
                val privateFolderOption = selectedOption as PrivateFolderOperation
                val privateFolder: PrivateFolder = targetData as PrivateFolder
                // Code 1 confirms and then deletes the picked folder. Code 2 asks for a new name
                // for that folder. Any other code does nothing.
                if (privateFolderOption.code == 1) {
                    mAlertDialog.showAlertDialog("是否删除文件?",  {
                        if (memberId == null) {
                            GlobalToast.showFailureToast(
                                activity ?: throw java.lang.NullPointerException(),
                                "操作失败"
                            )
                            return@showAlertDialog
                        }
                        courseMaterialViewModel.deleteFile(
                            memberId ?: throw java.lang.NullPointerException(),
                            operateId ?: -1,
                            privateFolder
                        )
                    })
                } else if (privateFolderOption.code == 2) {
                    mInputTxtDialog.setTitle("重命名")
                    mInputTxtDialog.show(
                        object : (String?) -> Unit {
                            override fun invoke(t: String?) {
                                if (t.isNullOrBlank()) {
                                    GlobalToast.showFailureToast(activity, "请输入文件名")
                                    return
                                }
                                courseMaterialViewModel.renameFile(
                                    t,
                                    privateFolder
                                )
                            }
                        }
                    )
                }
            }
        })
    }


    /**
     * Results from the copy and move flows are passed up to the host activity as RESULT_OK,
     * whatever resultCode the folder activity returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_MODIFY_FOLDER) {
            // The numbers extra gets "SCM," appended. For example, a missing value becomes "SCM,"
            // and "A,B," becomes "A,B,SCM,".
            val numbers = data?.getStringExtra("numbers").let {
                if (it.isNullOrBlank()) "SCM," else "$it" + "SCM,"
            }
            // If data is null, nothing is appended, and the host activity receives RESULT_OK with
            // a null intent.
            data?.putExtra("numbers", numbers)
            (activity ?: throw java.lang.NullPointerException()).setResult(Activity.RESULT_OK, data)
        }
    }

    /**
     * getIntent falls back to a new empty Intent when the fragment is detached, so callers always
     * get a non-null intent.
     */
    private fun getIntent(): Intent {
        return activity?.intent ?: Intent()
    }

    /**
     * handleFilePreviewAction opens a viewer chosen by file type, using the file's content as the
     * URL. A URL that fails the type's check shows an invalid-file toast instead.
     */
    private fun handleFilePreviewAction(bizFile: BizFile) {
        val previewFile = fun(fileType: FileType, fileUrl: String?) {
            when (fileType) {
                FileType.VIDEO -> fileUrl?.takeIf {
                    it.contains("http")
                }?.apply {
                    val i = Intent("android.intent.action.VIEW")
                    val uri = Uri.parse(fileUrl)
                    i.setDataAndType(uri, "video/*")
                    startActivity(i)
                } ?: GlobalToast.showFailureToast(activity, "无效视频")
                FileType.IMAGE -> {
                    fileUrl?.takeIf {
                        it.toLowerCase().contains("jpg") || it.toLowerCase().contains("png")
                    }
                        ?.apply {
                            startActivity(Intent(activity, PreviewPhotoActivity::class.java)
                                .putExtra("imageUrl", this))
                        } ?: GlobalToast.showFailureToast(activity, "无效图片")
                }
                // Audio opens TemporaryPlayerActivity with a TemporaryMusicModel built from the
                // URL. Types other than video, image and audio are ignored silently.
                FileType.AUDIO -> fileUrl?.takeIf {
                    it.contains("http")
                }?.apply {
                    val audio = TemporaryMusicModel("", this)
                    val toPlayer = Intent(activity, TemporaryPlayerActivity::class.java)
                        .putExtra("audio", audio)
                    startActivity(toPlayer)
                } ?: GlobalToast.showFailureToast(activity, "无效音频")
                else -> {
                }
            }
        }
        // Only CommonFile and PrivateFile carry the fileType and content used here. Any other
        // BizFile leads to no action.
        if (bizFile is CommonFile) {
            previewFile(bizFile.fileType, bizFile.content)
        } else if (bizFile is PrivateFile) {
            previewFile(bizFile.fileType, bizFile.content)
        }
    }

    /**
     * getSelectedFileIds joins the positive fileIds of the current selection with commas. For
     * example, ids 12, 0 and 7 give "12,7". A null or all-non-positive selection gives "".
     */
    private fun getSelectedFileIds(): String {
        val selectedFiles = courseMaterialViewModel.selectedFiles().value
        if (selectedFiles != null) {
            var stringBuffer = StringBuffer()
            selectedFiles.forEach {
                if (it.fileId > 0) stringBuffer.append("${it.fileId},")
            }
            // The trailing comma left by the loop is removed. The empty case returns "", which the
            // dock buttons treat as nothing selected.
            return stringBuffer.toString().let {
                if (it.isNotBlank()) it.substring(0, it.length - 1) else ""
            }
        }
        return ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG: String = SearchCourseMaterialFragment::class.java.simpleName
        /**
         * newInstance writes the four ids under the same keys that onCreate reads back.
         */
        fun newInstance(
            agentId: Int, memberId: Int, parentId: Int, operateId: Int
        ): SearchCourseMaterialFragment {
            val fragment = SearchCourseMaterialFragment().apply {
                arguments = Bundle().apply {
                    putInt("agentId", agentId)
                    putInt("memberId", memberId)
                    putInt("parentId", parentId)
                    putInt("operateId", operateId)
                }
            }
            return fragment
        }
    }

    /**
     * PrivateFolderOperation wraps an option for the picker. getText supplies the shown label, and
     * code tells onOptionPick which action to run.
     */
    private class PrivateFolderOperation(private val label: String, val code: Int) : ITextData {
        override fun getText(): String = label
    }


}
