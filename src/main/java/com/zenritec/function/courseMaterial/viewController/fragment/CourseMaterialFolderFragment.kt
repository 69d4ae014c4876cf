/*
 * Shows a folder list where the user picks a destination for moving or copying course material
 * files, and can create a new folder at the current level. Arguments from newInstance are read in
 * onCreate. renderContentPage builds the list page and a second empty-state page; both have the
 * same transfer and create buttons. onViewCreated subscribes to the view model's status and folder
 * LiveData and starts the first load. onActivityCreated builds the loading and input dialogs,
 * which only observers and click handlers use. Tapping a folder opens the secondary folder
 * activity and passes the same transfer parameters on, so the choice can continue one level
 * deeper.
 */
package com.zenritec.function.courseMaterial.viewController.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import base.kotlin.util.show

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseMaterial.event.RefreshFolderEvent
import com.zenritec.function.courseMaterial.viewController.REQUEST_MODIFY_FOLDER
import com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialFolderActivity
import com.zenritec.function.courseMaterial.viewController.activity.CourseMaterialSecondaryFolderActivity
import com.zenritec.function.courseMaterial.viewController.adapter.viewBinder.DestinationFolderViewBinder
import com.zenritec.function.courseMaterial.viewModel.CourseMaterialFolderViewModel
import com.zenritec.function.courseMaterial.vo.BizFile
import com.zenritec.function.courseMaterial.vo.FileTransferParamsCarrier
import com.zenritec.function.courseMaterial.vo.PrivateFolder
import com.velnoro.view.InputTxtDialog
import com.velnoro.view.LoadingView

import de.greenrobot.event.EventBus

import me.drakeet.multitype.MultiTypeAdapter

class CourseMaterialFolderFragment : DefaultConcreteFragment() {
    private lateinit var courseMaterialFolderViewModel: CourseMaterialFolderViewModel
    private lateinit var destinationFolderAdapter: MultiTypeAdapter
    private lateinit var loadingDialog: LoadingView
    private lateinit var mInputTxtDialog: InputTxtDialog
    private lateinit var tvLocation: TextView
    private lateinit var emptyPage: View

    /**
     * When null, no transfer is pending: the operation button keeps its layout text and
     * transferFile returns at once.
     */
    private var transferParams: FileTransferParamsCarrier? = null
    // 目标的位置，这个是父文件夹的信息
    private var memberId: Int? = null
    /**
     * Bundle.getInt returns 0 for a missing key, so these ids are null only if the fragment had no
     * arguments at all.
     */
    private var operateId: Int? = null
    private var parentId: Int? = null
    private var parentFile: BizFile? = null

    companion object {
        val TAG = CourseMaterialFolderFragment::class.java.simpleName

        /**
         * The bundle keys here must match the keys onCreate reads back; the nullable BizFile and
         * carrier are stored as Serializable.
         */
        fun newInstance(
            memberId: Int,
            parentId: Int,
            operateId: Int,
            transferParams: FileTransferParamsCarrier?,
            parentFile: BizFile?
        ) = CourseMaterialFolderFragment().apply {
            arguments = Bundle().also {
                it.putInt("memberId", memberId)
                it.putInt("operateId", operateId)
                it.putInt("parentId", parentId)
                it.putSerializable("parentFile", parentFile)
                it.putSerializable("transferParams", transferParams)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are absent, every field stays null, and onViewCreated then shows the
        // failure page instead of loading.
        arguments?.also {
            memberId = it.getInt("memberId")
            operateId = it.getInt("operateId")
            parentId = it.getInt("parentId")
            parentFile = it.getSerializable("parentFile") as? BizFile
            transferParams =
                it.getSerializable("transferParams") as? FileTransferParamsCarrier?
        }
        // The view model is scoped to this fragment, so its LiveData and pending requests belong
        // to this fragment instance.
        courseMaterialFolderViewModel =
            ViewModelProviders.of(this).get(CourseMaterialFolderViewModel::class.java)
    }

    override fun renderContentPage(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val contentView = inflater.inflate(R.layout.fragment_course_material_folder, container,false)
        tvLocation = contentView.findViewById(R.id.tvLocation)
        // Shows the chosen folder's name, or the root label when parentFile is null, as at the top
        // level.
        tvLocation.text = "{已选" + (parentFile?.fileName ?: "根目录") + "}"
        initAdapter()
        contentView.findViewById<RecyclerView>(R.id.rvFiles).also {
            it.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            it.adapter = destinationFolderAdapter
        }
        contentView.findViewById<TextView>(R.id.tvOperation).also { t ->
            transferParams?.also { tx ->
                val filesCount = tx.fileIds.split(",").size
                t.text = if(tx.operate == FileTransferParamsCarrier.MOVE) "移动($filesCount)" else "复制($filesCount)"
            }
            // The listener is set even with no transfer pending, because transferFile checks for
            // that case itself.
            t.setOnClickListener { transferFile() }
        }
        contentView.findViewById<TextView>(R.id.tvCreateFolder).setOnClickListener {
            createFolder()
        }

        // The empty page is built once per view creation and stays hidden until the
        // grabFolderStatus observer reports ERROR_EMPTY.
        renderEmptyPage(inflater, container)
        return contentView
    }

    /**
     * Sends the pending transfer to the view model, with -1 as the target when operateId is null.
     * A move also passes originalOperateId, so the source folder is known. A copy does not.
     */
    private fun transferFile() {
        if(transferParams == null) {
            return
        }
        if(memberId == null) {
            GlobalToast.showFailureToast(requireActivity(), "数据异常")
            return
        }
        if(transferParams!!.operate == FileTransferParamsCarrier.MOVE) {
            courseMaterialFolderViewModel.moveFiles(memberId!!, operateId ?: -1, transferParams!!.fileIds, transferParams!!.originalOperateId)
        } else {
            courseMaterialFolderViewModel.copyFiles(memberId!!, operateId ?: -1, transferParams!!.fileIds)
        }
    }

    // 新建文件夹
    private fun createFolder() {
        // The check comes before the dialog opens, so a fragment without arguments never asks for
        // a name.
        if(memberId == null) {
            GlobalToast.showFailureToast(requireActivity(), "数据异常")
            return
        }
        // Blank input only shows a toast and keeps the dialog open. The dialog is hidden later, by
        // the createFolderStatus observer, after the server confirms.
        mInputTxtDialog.show{inputTxt->
            if (inputTxt.isNullOrBlank()) {
                GlobalToast.showFailureToast(activity, "请输入文件名")
                return@show
            }
            // The creator name comes from the logged-in teacher and is null if no user or teacher
            // is set.
            courseMaterialFolderViewModel.createFolder(memberId!!, operateId, inputTxt, QuasaraApplication.user?.teacher?.name)
        }
    }

    private fun initAdapter() {
        // Only PrivateFolder items have a binder. A click uses the folder's own operateId and
        // parentFileId as the next level's target and parent.
        this@CourseMaterialFolderFragment.destinationFolderAdapter = MultiTypeAdapter().also {
            it.register(PrivateFolder::class.java, DestinationFolderViewBinder().apply {
                this.onItemClick { bizFolder ->
                    navigateToSecondaryFolder(bizFolder.operateId, bizFolder.parentFileId, bizFolder)
                }
            })
        }
    }

    private fun renderEmptyPage(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) {
        // The same layout is inflated a second time so the empty state still has the location
        // label, the transfer button and the create button. Its list gets no adapter.
        this@CourseMaterialFolderFragment.emptyPage =
            inflater.inflate(R.layout.fragment_course_material_folder, container, false)
        emptyPage.findViewById<TextView>(R.id.tvLocation).text = "{已选" + (parentFile?.fileName ?: "根目录") + "}"
        emptyPage.findViewById<TextView>(R.id.tvOperation).also { t ->
            transferParams?.also { tx ->
                val filesCount = tx.fileIds.split(",").size
                t.text = if(tx.operate == FileTransferParamsCarrier.MOVE) "移动($filesCount)" else "复制($filesCount)"
            }
            t.setOnClickListener { transferFile() }
        }

        emptyPage.findViewById<TextView>(R.id.tvCreateFolder).setOnClickListener {
            createFolder()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No observers are registered on this path, so none of the dialogs or pages below are
        // touched.
        if (memberId == null) {
            configFailPage("数据异常", false)
            displayFailPage()
            return
        }
        // These observers use the fragment as lifecycle owner, so they fire only once it is
        // started. That is after onActivityCreated has set loadingDialog and mInputTxtDialog.
        courseMaterialFolderViewModel.createFolderStatus().observe(this, Observer {
            when {
                it == NetworkState.LOADING -> loadingDialog.loadingNoCancel("操作中,请稍候")
                it == NetworkState.LOADED -> {
                    mInputTxtDialog.hide()
                    loadingDialog.endloading()
                    displayContentPage()
                    // The refresh event carries the current folder id, or -1 at root, so listeners
                    // can reload the level that gained the new folder.
                    EventBus.getDefault().post(RefreshFolderEvent(intArrayOf(operateId ?: -1)))
                }
                else -> {
                    loadingDialog.endloading()
                    // The message is chosen in order: a network error gets the check-network text,
                    // then the server's message, and a null state or missing message falls back to
                    // the unknown-error text.
                    GlobalToast.showFailureToast(activity, when {
                        it?.error == Error.ERROR_NETWORK -> "请检查网络是否可用"
                        it != null -> it.error?.msg ?: "未知错误"
                        else -> "未知错误"
                    })
                }
            }
        })

        courseMaterialFolderViewModel.copyFileStatus().observe(this, Observer {
            when {
                it == NetworkState.LOADING -> loadingDialog.loadingNoCancel("操作中,请稍候")
                it == NetworkState.LOADED -> {
                    loadingDialog.endloading()
                    GlobalToast.showSuccessToast(activity, "操作成功")
                    EventBus.getDefault().post(RefreshFolderEvent(intArrayOf(operateId ?: -1)))
                    // After a copy succeeds, CourseMaterialFolderActivity is started. This
                    // fragment does not finish its host.
                    startActivity(Intent(activity, CourseMaterialFolderActivity::class.java))
                }
                else -> {
                    loadingDialog.endloading()
                    GlobalToast.showFailureToast(activity, when {
                        it?.error == Error.ERROR_NETWORK -> "请检查网络是否可用"
                        it != null -> it.error?.msg ?: "未知错误"
                        else -> "未知错误"
                    })
                }
            }
        })

        courseMaterialFolderViewModel.moveFileStatus().observe(this, Observer {
            when {
                it == NetworkState.LOADING -> loadingDialog.loadingNoCancel("操作中,请稍候")
                it == NetworkState.LOADED -> {
                    loadingDialog.endloading()
                    GlobalToast.showSuccessToast(activity, "操作成功")
                    // A move changes two folders, so both the destination and the original folder
                    // ids are sent for refresh, each falling back to -1.
                    EventBus.getDefault().post(RefreshFolderEvent(intArrayOf(operateId ?: -1, transferParams?.originalOperateId ?: -1)))
                    startActivity(Intent(activity, CourseMaterialFolderActivity::class.java))
                }
                else -> {
                    loadingDialog.endloading()
                    GlobalToast.showFailureToast(activity, when {
                        it?.error == Error.ERROR_NETWORK -> "请检查网络是否可用"
                        it != null -> it.error?.msg ?: "未知错误"
                        else -> "未知错误"
                    })
                }
            }
        })

        // The whole list is replaced on each update. A null value clears it, then the adapter is
        // fully redrawn.
        courseMaterialFolderViewModel.folders().observe(
            this,
            Observer {
                destinationFolderAdapter.items = it ?: emptyList<Any>()
                destinationFolderAdapter.notifyDataSetChanged()
            })

        // This status decides which page the base fragment shows. An empty result swaps in
        // emptyPage. Any other error shows the failure page with a retry button, passed as true.
        courseMaterialFolderViewModel.grabFolderStatus().observe(this, Observer { state ->
            when {
                state == NetworkState.LOADING -> this.displayLoadingPage()
                state == NetworkState.LOADED -> this.displayContentPage()
                state?.error == Error.ERROR_EMPTY -> this.displayAdditionView(emptyPage)
                else -> {
                    configFailPage(when {
                        state?.error == Error.ERROR_NETWORK -> "请检查网络是否可用"
                        state != null -> state.error?.msg ?: "未知错误"
                        else -> "未知错误"
                    }, true)
                    displayFailPage()
                }
            }
        })
        // The first load starts only after all observers are attached. memberId is not null here
        // because of the check above.
        courseMaterialFolderViewModel.grabFolders(memberId!!, operateId ?: -1, parentId ?: -1)
        // Retry asks the view model to repeat its last request rather than calling grabFolders
        // again.
        setRetry {
            courseMaterialFolderViewModel.retry()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The dialogs need the activity context, so they are built here and not in onCreate.
        loadingDialog = createLoadingView(requireActivity())
        mInputTxtDialog = InputTxtDialog(requireActivity()).apply {
            setTitle("文件名")
            // The two action labels are passed as cancel, then confirm.
            setTextHint("")
            setActionName("取消", "确定")
        }
    }

    // 进入二级文件夹
    private fun navigateToSecondaryFolder(operateId: Int, parentFileId: Int, bizFolder: BizFile) {
        // REQUEST_MODIFY_FOLDER tags the launch so the caller can tell its result apart from other
        // requests.
        startActivityForResult(
            Intent(
                activity,
                CourseMaterialSecondaryFolderActivity::class.java
            ).apply {
                // The extras use the same keys as the fragment arguments. The nullable memberId is
                // passed as a boxed Integer.
                this.putExtra("memberId", this@CourseMaterialFolderFragment.memberId)
                this.putExtra("operateId", operateId)
                this.putExtra("parentId", parentFileId)
                this.putExtra("parentFile", bizFolder)
                this.putExtra("transferParams", transferParams)
            }, REQUEST_MODIFY_FOLDER
        )
    }

    /**
     * Only the base class cleanup runs. The lateinit view fields keep their references until the
     * next renderContentPage.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
