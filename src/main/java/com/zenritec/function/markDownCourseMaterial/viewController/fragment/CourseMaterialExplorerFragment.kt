/*
 * Shows one folder level of a course material library as a list, lets the user preview files and
 * check them into a selection shared across the activity, and opens deeper folders or a filter
 * screen by replacing the flContainer view and adding the change to the back stack. Each instance
 * gets its folder from arguments set by newInstance. A fragment-scoped explorer view model loads
 * the items and tracks their check state. An activity-scoped view model holds the selection
 * itself. Selection changes flow from the shared model back into the explorer model through an
 * observer, so the list and the select-all toggle follow the shared state.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.DefaultConcreteFragment
import base.fragment.NetworkState
import base.kotlin.util.showAlertDialog
import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.model.TemporaryMusicModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.audioPlay.TemporaryPlayerActivity
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.zenritec.function.markDownCourseMaterial.viewController.viewBinder.CommonFileViewBinder
import com.zenritec.function.markDownCourseMaterial.viewController.viewBinder.CommonFolderViewBinder
import com.zenritec.function.markDownCourseMaterial.viewController.viewBinder.PrivateFileViewBinder
import com.zenritec.function.markDownCourseMaterial.viewController.viewBinder.PrivateFolderViewBinder
import com.zenritec.function.markDownCourseMaterial.viewModel.CourseMaterialExplorerViewModel
import com.zenritec.function.markDownCourseMaterial.viewModel.MarkDownCourseMaterialViewModel
import com.zenritec.function.markDownCourseMaterial.vo.Checkable
import com.zenritec.function.markDownCourseMaterial.vo.CommonFile
import com.zenritec.function.markDownCourseMaterial.vo.CommonFolder
import com.zenritec.function.markDownCourseMaterial.vo.CourseMaterialFile
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFile
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFolder
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.TipDialog
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Content view, adapter and toggle fields are lateinit; the observers set up in onViewCreated use
 * courseMaterialAdapter and tvSelectedAllStatus, so renderContentPage must have run first or they
 * throw.
 */
class CourseMaterialExplorerFragment : DefaultConcreteFragment() {
    private lateinit var alterDialog: TipDialog

    private lateinit var courseMaterialAdapter: MultiTypeAdapter
    private lateinit var loadingPage: View
    private lateinit var loadFailPage: View
    private lateinit var courseMaterialExplorerViewModel: CourseMaterialExplorerViewModel
    private lateinit var markDownCourseMaterialViewModel: MarkDownCourseMaterialViewModel
    private lateinit var tvSelectedAllStatus: TextView

    companion object {
        val TAG: String? = CourseMaterialExplorerFragment::class.java.canonicalName

        /**
         * The path argument is stored under the "parentFileId" key. For example,
         * newInstance(operateId = 5, path = 12) gives arguments operateId=5, parentFileId=12, the
         * default title and searchEnable=true.
         */
        fun newInstance(
            title: String = "素材库",
            operateId: Int,
            path: Int,
            searchEnable: Boolean = true
        ) = CourseMaterialExplorerFragment().apply {
            val bundle = Bundle()
            bundle.putInt("operateId", operateId)
            bundle.putInt("parentFileId", path)
            bundle.putString("title", title)
            bundle.putBoolean("searchEnable", searchEnable)
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The explorer view model is scoped to this fragment, so each pushed folder level loads
        // its own list.
        courseMaterialExplorerViewModel =
            ViewModelProviders.of(this).get(CourseMaterialExplorerViewModel::class.java)
        // The course material view model is scoped to the activity, so every explorer level and
        // the filter screen share one selection; with no activity attached this throws.
        markDownCourseMaterialViewModel =
            ViewModelProviders.of(
                activity ?: throw Exception("Invalid Activity")
            ).get(MarkDownCourseMaterialViewModel::class.java)
    }

    /**
     * The loading page is inflated without a parent and shown through displayAdditionView; its
     * back icon and message text both run the same exit logic as the content page.
     */
    private fun createLoadingPage() {
        loadingPage =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.page_loading_with_navigation_bar, null).apply {
                    findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                        attemptToFinish()
                    }
                    findViewById<TextView>(R.id.tvMessage).setOnClickListener {
                        attemptToFinish()
                    }
                    (findViewById<View>(R.id.tv_localsidebar_curtitle) as TextView).text =
                        arguments?.getString("title") ?: "素材库"
                }
    }

    /**
     * The fail page matches the loading page and adds a retry button that asks the explorer view
     * model to load again.
     */
    private fun createLoadFailPage() {
        loadFailPage =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.page_loadfailpage_with_navigation_bar, null).apply {
                    findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                        attemptToFinish()
                    }
                    findViewById<TextView>(R.id.tvMessage).setOnClickListener {
                        attemptToFinish()
                    }
                    (findViewById<View>(R.id.tv_localsidebar_curtitle) as TextView).text =
                        arguments?.getString("title") ?: "素材库"
                    findViewById<TextView>(R.id.tvTry).setOnClickListener {
                        courseMaterialExplorerViewModel.retry()
                    }
                }
    }

    /**
     * loadFailPage must already be inflated by createLoadFailPage, or the lateinit access throws.
     */
    private fun showFailMsg(msg: String) {
        loadFailPage.findViewById<View>(R.id.tv_failReason).let {
            it as TextView
            it.text = msg
        }
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View =
        LayoutInflater.from(requireContext()).inflate(
            R.layout.fragment_course_material_explorer, container, false
        ).also {
            it.findViewById<RecyclerView>(R.id.rvContent).let { rvContent ->
                rvContent.addItemDecoration(GapItemDecoration())
                rvContent.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                // initAdapter must run before the adapter is assigned here, because
                // courseMaterialAdapter is lateinit.
                initAdapter()
                rvContent.adapter = courseMaterialAdapter
            }

            // The filter fragment replaces this one in flContainer with the same operateId and
            // parentFileId; because the change is on the back stack, back returns to this list.
            it.findViewById<View>(R.id.llSearchBar).setOnClickListener {
                fragmentManager?.beginTransaction()?.let {
                    it.replace(
                        R.id.flContainer, CourseMaterialFilterFragment.newInstance(
                            operateId = arguments?.getInt("operateId", -1) ?: -1,
                            parentFileId = arguments?.getInt("parentFileId", -1) ?: -1
                        )
                    ).addToBackStack(null).commit()
                }
            }
            // If arguments have no searchEnable key, getBoolean yields false and the toolbar is
            // hidden, even though newInstance defaults it to true.
            it.findViewById<View>(R.id.rlToolBar).visibility =
                if (arguments?.getBoolean("searchEnable") == true) View.VISIBLE else View.GONE
            it.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
                attemptToFinish()
            }
            it.findViewById<TextView>(R.id.tvMessage).setOnClickListener {
                attemptToFinish()
            }
            (it.findViewById<View>(R.id.tv_localsidebar_curtitle) as TextView).text =
                arguments?.getString("title") ?: "素材库"
            tvSelectedAllStatus = it.findViewById<TextView>(R.id.tvSelectedAllStatus).apply {
                setOnClickListener {
                    // Only Checkable items whose hasBeenRelated is false are collected; items of
                    // other types and already related items are skipped.
                    val outList: MutableList<Checkable> = mutableListOf()
                    courseMaterialExplorerViewModel.files().value?.forEach {
                        if (it is Checkable && !it.hasBeenRelated) {
                            outList.add(it)
                        }
                    }
                    // When ensureSelectedAllStatus returns true, the collected files are removed
                    // from the shared selection; otherwise they are added. The list is then
                    // refreshed through the shared selection observer, not here.
                    if (courseMaterialExplorerViewModel.ensureSelectedAllStatus()) {
                        markDownCourseMaterialViewModel.removeFiles(outList)
                    } else {
                        markDownCourseMaterialViewModel.addFiles(outList)
                    }
                }
            }
        }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        createLoadingPage()
        createLoadFailPage()
        // activity!! throws if the fragment is detached at this point.
        alterDialog = TipDialogFactory.createExtraDialog(activity!!)
        val operateId = arguments?.getInt("operateId", -1) ?: -1
        val path = arguments?.getInt("parentFileId", -1) ?: -1

        // Loading starts with the current selection snapshot, which may be null, together with the
        // already marked-down list, so items can start in the right state.
        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value.also {
            courseMaterialExplorerViewModel.grabCourseMaterial(
                operateId,
                path,
                it,
                markDownCourseMaterialViewModel.markedDownCourseMaterialList
            )
        }
        courseMaterialExplorerViewModel.grabFilesStatus().observe(viewLifecycleOwner, Observer {
            when (it) {
                // Loading, content and failure are mutually exclusive displays driven by this
                // status.
                NetworkState.LOADING -> displayAdditionView(loadingPage)
                NetworkState.LOADED -> {
                    displayContentPage()
                }
                else -> {
                    // Network and empty errors get fixed messages; any other error shows its own
                    // msg, or a generic fallback when that is null.
                    showFailMsg(
                        when {
                            it?.error == base.fragment.Error.ERROR_NETWORK -> "请检查网络是否可用"
                            it?.error == base.fragment.Error.ERROR_EMPTY -> "没找到相关素材"
                            else -> it?.error?.msg ?: "未知错误"
                        }
                    )
                    displayAdditionView(loadFailPage)
                }
            }
        })
        courseMaterialExplorerViewModel.files().observe(viewLifecycleOwner, Observer {
            // A null list is shown as empty; the whole list is redrawn on every change.
            courseMaterialAdapter.items = it ?: listOf<Any>()
            courseMaterialAdapter.notifyDataSetChanged()
        })
        courseMaterialExplorerViewModel.isSelectedAll().observe(viewLifecycleOwner, Observer {
            // A true value makes the toggle offer deselect-all; false or null makes it offer
            // select-all.
            tvSelectedAllStatus.text = if (it == true) "全不选" else "全选"
        })
        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().observe(viewLifecycleOwner, Observer {
            // Every change to the shared selection, including ones made on deeper levels or the
            // filter screen, is pushed into this level's explorer model.
            courseMaterialExplorerViewModel.refresh(it)
        })
        courseMaterialExplorerViewModel.selecteAllEnabled().observe(viewLifecycleOwner, Observer {
            // A null value hides the toggle, the same as false.
            tvSelectedAllStatus.visibility =
                if (it == true) View.VISIBLE else View.GONE
        })
    }

    /**
     * Back goes up one level while there are back stack entries. At the root it leaves at once if
     * nothing is selected. Otherwise it asks whether to save: confirming attaches the selection
     * with the shared classRoomId and teacherId, and declining finishes the activity.
     */
    private fun attemptToFinish() {
        if (fragmentManager?.backStackEntryCount != 0 && fragmentManager != null) {
            fragmentManager?.popBackStack()
        } else {
            if ((markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value?.size ?: 0) == 0) {
                activity?.finish()
            } else {
                alterDialog.showAlertDialog(
                    rationale = "是否保存已选择的素材资源",
                    handlePositiveBtnClick = {
                        markDownCourseMaterialViewModel.attach(
                            markDownCourseMaterialViewModel.classRoomId,
                            markDownCourseMaterialViewModel.teacherId
                        )
                    },
                    handleNegativeBtnClick = {
                        activity?.finish()
                    }
                )
            }
        }
    }

    /**
     * One binder is registered per item class; items of an unregistered type in the list would
     * have no view binder.
     */
    private fun initAdapter() {
        courseMaterialAdapter = MultiTypeAdapter().apply {
            register(CommonFile::class.java, CommonFileViewBinder().apply {
                onItemClick { it: CommonFile -> handleFilePreviewAction(it) }
                onItemLongClick {
                }
                // A file without an audioId shows a failure toast and is not offered to the shared
                // selection.
                onItemCheckBtnClick {
                    if (it.audioId == null) {
                        GlobalToast.showFailureToast(requireContext(), "当前资源不支持备课")
                        return@onItemCheckBtnClick
                    }
                    markDownCourseMaterialViewModel.attemptToAdd(it)
                }
            })
            register(CommonFolder::class.java, CommonFolderViewBinder().apply {
                // Opening a folder pushes a new explorer with the folder's name, operateId and
                // parentFileId, and carries searchEnable forward (true if there are no arguments).
                onItemClick {
                    fragmentManager?.beginTransaction()?.let { transaction ->
                        transaction.replace(
                            R.id.flContainer, newInstance(
                                title = it.commonFileName,
                                operateId = it.fileOperateId,
                                path = it.parentFileId,
                                searchEnable = arguments?.getBoolean("searchEnable") ?: true
                            )
                        ).addToBackStack(null).commit()
                    }
                }
            })
            register(PrivateFile::class.java, PrivateFileViewBinder().apply {
                onItemClick { handleFilePreviewAction(it) }
                // Private files follow the same audioId rule as common files before attemptToAdd.
                onItemCheckBtnClick {
                    if (it.audioId == null) {
                        GlobalToast.showFailureToast(requireContext(), "当前资源不支持备课")
                        return@onItemCheckBtnClick
                    }
                    markDownCourseMaterialViewModel.attemptToAdd(it)
                }
            })
            register(PrivateFolder::class.java, PrivateFolderViewBinder().apply {
                // Private folders navigate the same way as common folders but take their title
                // from folderName.
                onItemClick {
                    fragmentManager?.beginTransaction()?.let { transaction ->
                        transaction.replace(
                            R.id.flContainer, newInstance(
                                title = it.folderName,
                                operateId = it.fileOperateId,
                                path = it.parentFileId,
                                searchEnable = arguments?.getBoolean("searchEnable") ?: true
                            )
                        ).addToBackStack(null).commit()
                    }
                }
            })
        }
    }

    /**
     * Preview depends only on fileType and the content string; no network check happens before the
     * viewer is launched.
     */
    private fun handleFilePreviewAction(file: CourseMaterialFile) {

        fun previewFile(fileType: FileType, content: String?) {
            when (fileType) {
                FileType.VIDEO -> {
                    if (content?.contains("http") == true) {
                        startActivity(Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(Uri.parse(content), "video/*")
                        })
                    } else {
                        GlobalToast.showFailureToast(activity, "无效视频")
                    }
                }
                FileType.IMAGE -> {
                    // The check is case-insensitive and matches anywhere in the string, e.g.
                    // "A.PNG" lowercases to "a.png" and passes; null content fails.
                    val imageIsValid = content?.toLowerCase()?.contains("jpg") == true ||
                            content?.toLowerCase()?.contains("png") == true
                    if (imageIsValid) {
                        startActivity(
                            Intent(
                                activity,
                                PreviewPhotoActivity::class.java
                            ).putExtra("imageUrl", content)
                        )
                    } else {
                        GlobalToast.showFailureToast(activity, "无效图片")
                    }
                }
                FileType.AUDIO -> {
                    if (content?.contains("http") == true) {
                        // The content URL is wrapped with an empty first argument and passed to
                        // the player as the "audio" extra.
                        val temporaryMusic = TemporaryMusicModel("", content)
                        startActivity(
                            Intent(activity, TemporaryPlayerActivity::class.java)
                                .putExtra("audio", temporaryMusic)
                        )
                    } else {
                        GlobalToast.showFailureToast(activity, "无效音频")
                    }
                }
                else -> {}
            }
        }
        // CourseMaterialFile values that are neither CommonFile nor PrivateFile do nothing, as do
        // file types other than video, image and audio.
        when (file) {
            is CommonFile -> {
                previewFile(file.fileType, file.content)
            }
            is PrivateFile -> {
                previewFile(file.fileType, file.content)
            }
        }
    }
}
