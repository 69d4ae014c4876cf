/*
 * Browses one folder level of course material. It shows the folder's files and subfolders from an
 * explorer view model that belongs to this fragment, and it records which files the user picks in
 * a view model shared by the whole activity. Clicking a folder pushes a new instance of this
 * fragment onto the back stack, carrying that folder's ids. Clicking a file opens a preview that
 * depends on its type. The load status switches the screen between a loading page, the list and a
 * failure page. Any change to the shared selection is passed to the local list through refresh, so
 * its checked states stay in step.
 */
package com.zenritec.function.markDownCourseMaterial.live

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
import base.fragment.Error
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

class CourseMaterialExplorerFragment : DefaultConcreteFragment() {

    companion object {
        val TAG: String? = CourseMaterialExplorerFragment::class.java.canonicalName
        /**
         * The path argument is stored under "parentFileId", and operateId, title and searchEnable
         * are stored under their own names. Every other method reads these same keys back from
         * arguments, and uses -1 or the default title when a value is missing.
         */
        fun newInstance(title: String = "素材库", operateId: Int, path: Int, searchEnable: Boolean = true): CourseMaterialExplorerFragment {
            val courseMaterialExplorerFragment = CourseMaterialExplorerFragment()
            val bundle = Bundle()
            bundle.putInt("operateId", operateId)
            bundle.putInt("parentFileId", path)
            bundle.putString("title", title)
            bundle.putBoolean("searchEnable", searchEnable)
            courseMaterialExplorerFragment.arguments = bundle
            return courseMaterialExplorerFragment
        }
    }

    /**
     * Both pages are built in onViewCreated, not in renderContentPage. showFailMsg and the status
     * observer therefore need onViewCreated to have run first, or they hit an uninitialized
     * lateinit.
     */
    private lateinit var loadingPage: View
    private lateinit var loadFailPage: View
    private lateinit var courseMaterialAdapter: MultiTypeAdapter
    private lateinit var courseMaterialExplorerViewModel: CourseMaterialExplorerViewModel
    private lateinit var markDownCourseMaterialViewModel: MarkDownCourseMaterialViewModel
    private lateinit var alterDialog: TipDialog
    private lateinit var tvSelectedAllStatus: TextView
    /**
     * The explorer view model is scoped to this fragment, so each folder pushed onto the back
     * stack keeps its own listing. The selection view model is scoped to the activity, so every
     * explorer fragment in the stack shares one selection. The code throws if the fragment has no
     * activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseMaterialExplorerViewModel = ViewModelProviders.of(this).get(CourseMaterialExplorerViewModel::class.java)
        markDownCourseMaterialViewModel = ViewModelProviders.of(activity
                ?: throw Exception("Invalid Activity")).get(MarkDownCourseMaterialViewModel::class.java)
    }


    /**
     * The page is inflated with no parent so it can be shown later as an additional view. Both the
     * back icon and the edit text lead to attemptToFinish.
     */
    private fun createLoadingPage() {
        loadingPage = LayoutInflater.from(requireContext()).inflate(R.layout.page_loading_with_navigation_bar, null)
        loadingPage.findViewById<ImageView>(R.id.ivBack).setOnClickListener { attemptToFinish() }
        loadingPage.findViewById<TextView>(R.id.tvEdit).setOnClickListener { attemptToFinish() }
        loadingPage.findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = arguments?.getString("title") ?: "素材库"
    }

    private fun createLoadFailPage() {
        loadFailPage = LayoutInflater.from(requireContext()).inflate(R.layout.page_loadfailpage_with_navigation_bar, null)
        loadFailPage.findViewById<ImageView>(R.id.ivBack).setOnClickListener { attemptToFinish() }
        loadFailPage.findViewById<TextView>(R.id.tvEdit).setOnClickListener { attemptToFinish() }
        loadFailPage.findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = arguments?.getString("title") ?: "素材库"
        // Retry only asks the view model to load again. The status observer then puts the loading
        // page back on screen.
        loadFailPage.findViewById<TextView>(R.id.tvReTry).setOnClickListener { courseMaterialExplorerViewModel.retry() }
    }

    private fun showFailMsg(msg: String) {
        loadFailPage.findViewById<TextView>(R.id.tv_failReason).text = msg
    }

    /**
     * initAdapter must run before the adapter is assigned, because courseMaterialAdapter is
     * lateinit and only set there.
     */
    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val layoutView = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_course_material_explorer, container, false)
        val rvContent = layoutView.findViewById<RecyclerView>(R.id.rvContent)
        rvContent.addItemDecoration(GapItemDecoration())
        rvContent.layoutManager = LinearLayoutManager(requireContext())
        initAdapter()
        rvContent.adapter = courseMaterialAdapter
        // Opens the filter screen in the same container, using this folder's ids (or -1 when an
        // argument is missing). It is added to the back stack so that going back returns here.
        layoutView.findViewById<View>(R.id.ivFilter).setOnClickListener {
            fragmentManager?.beginTransaction()
                    ?.replace(R.id.fl_main_container, CourseMaterialFilterFragment.newInstance(arguments?.getInt("parentFileId", -1) ?: -1, arguments?.getInt("operateId", -1) ?: -1))
                    ?.addToBackStack(null)
                    ?.commit()
        }

        layoutView.findViewById<View>(R.id.rlToolBar).visibility = if (arguments?.getBoolean("searchEnable") == true) View.VISIBLE else View.GONE
        layoutView.findViewById<ImageView>(R.id.ivBack).setOnClickListener { attemptToFinish() }
        layoutView.findViewById<TextView>(R.id.tvEdit).setOnClickListener { attemptToFinish() }
        layoutView.findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = arguments?.getString("title") ?: "素材库"

        val tvSelectedAllBtn = layoutView.findViewById<TextView>(R.id.tvSelectedAllBtn)
        // Collects every Checkable item in the current list that is not already related. For
        // example, with three checkable files where one has hasBeenRelated set, two are collected.
        // If the explorer view model says everything is already selected, those items are removed
        // from the shared selection; otherwise they are added.
        tvSelectedAllBtn.setOnClickListener {
            val selectedAll = mutableListOf<Checkable>()
            courseMaterialExplorerViewModel.files().value?.forEach {
                if (it is Checkable && !it.hasBeenRelated)
                    selectedAll.add(it)
            }
            if (courseMaterialExplorerViewModel.ensureSelectedAllStatus())
                markDownCourseMaterialViewModel.removeFiles(selectedAll)
            else
                markDownCourseMaterialViewModel.addFiles(selectedAll)


        }
        // Kept in a field so the observers registered in onViewCreated can change this button's
        // label and visibility.
        tvSelectedAllStatus = tvSelectedAllBtn
        return layoutView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createLoadingPage()
        createLoadFailPage()
        // activity!! throws if the fragment is detached when its view is created.
        alterDialog = TipDialogFactory.createExtraDialog(activity!!)
        // This runs every time the view is created, for example on returning through the back
        // stack. It passes the current shared selection and the marked-down list, so the new
        // listing starts with the right checked states.
        courseMaterialExplorerViewModel.grabCourseMaterial(arguments?.getInt("operateId", -1) ?: -1, arguments?.getInt("parentFileId", -1)
                ?: -1, markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value, markDownCourseMaterialViewModel.markedDownCourseMaterialList)

        courseMaterialExplorerViewModel.grabFilesStatus().observe(viewLifecycleOwner, Observer {
            when (it) {
                NetworkState.LOADING -> {
                    displayAdditionView(loadingPage)
                }
                NetworkState.LOADED -> {
                    displayContentPage()
                }
                else -> {
                    // A network error asks the user to check the connection, and an empty result
                    // says no matching material was found. Any other error shows its own message,
                    // or "unknown error" when there is none.
                    showFailMsg(if (it?.error == Error.ERROR_NETWORK) "请检查网络是否可用" else if (it?.error == Error.ERROR_EMPTY) "没找到相关素材" else it?.error?.msg
                            ?: "未知错误")
                    displayAdditionView(loadFailPage)
                }
            }
        })


        courseMaterialExplorerViewModel.files().observe(viewLifecycleOwner, Observer<List<CourseMaterialFile>?> {
            // A null list clears the adapter, and every update redraws the whole list.
            courseMaterialAdapter.items = it ?: listOf<Any>()
            courseMaterialAdapter.notifyDataSetChanged()
        })


        courseMaterialExplorerViewModel.isSelectedAll().observe(viewLifecycleOwner, Observer {
            // The label reads "deselect all" while everything is selected and "select all"
            // otherwise.
            tvSelectedAllStatus.text = if (it == true) "全不选" else "全选"
        })

        //监听选中课件
        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().observe(viewLifecycleOwner, Observer {
            // Selection changes made in any fragment that shares the activity view model reach
            // this folder's list here.
            courseMaterialExplorerViewModel.refresh(it)
        })

        courseMaterialExplorerViewModel.selecteAllEnabled().observe(viewLifecycleOwner, Observer {
            tvSelectedAllStatus.visibility = if (it == true) View.VISIBLE else View.GONE
        })
    }

    /**
     * When fragmentManager is null, the count is null, so the else branch runs. At the root with
     * nothing selected, the activity simply finishes. If something is selected, a dialog asks
     * whether to save: confirming calls attach with the shared classRoomId and teacherId, and the
     * other choice finishes without saving.
     */
    private fun attemptToFinish() {
        if (fragmentManager?.backStackEntryCount != 0 && fragmentManager?.backStackEntryCount != null)
            fragmentManager?.popBackStack()
        else {
            val value = markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value
            if (value == null || value.isEmpty()) {
                activity?.finish()
            } else {
                alterDialog.showAlertDialog("是否保存已选择的素材资源", {
                    markDownCourseMaterialViewModel.attach(markDownCourseMaterialViewModel.classRoomId, markDownCourseMaterialViewModel.teacherId)
                }, {
                    activity?.finish()
                })
            }
        }
    }

    /**
     * Each item class in the list is mapped to its own view binder. Files and folders differ only
     * in their click handling.
     */
    private fun initAdapter() {
        courseMaterialAdapter = MultiTypeAdapter()
        courseMaterialAdapter.register(CommonFile::class.java,
                CommonFileViewBinder().apply {
                    onItemClick { file ->
                        handleFilePreviewAction(file)
                    }
                    onItemLongClick { }
                    // A file without an audioId cannot be added and only shows a failure toast.
                    // Any other file goes to attemptToAdd on the shared view model.
                    onItemCheckBtnClick {
                        var fileMayBeRelated = it
                        if (fileMayBeRelated.audioId == null) {
                            GlobalToast.showFailureToast(requireContext(), "当前资源不支持备课")
                        } else {
                            markDownCourseMaterialViewModel.attemptToAdd(fileMayBeRelated)
                        }
                    }
                })

        courseMaterialAdapter.register(CommonFolder::class.java,
                CommonFolderViewBinder().apply {
                    onItemClick {
                        // Opens the subfolder in a new explorer that takes the folder's name and
                        // ids and keeps this fragment's searchEnable setting.
                        fragmentManager?.beginTransaction()?.replace(R.id.fl_main_container, newInstance(it.commonFileName, it.fileOperateId, it.parentFileId, arguments?.getBoolean("searchEnable") ?: true))?.addToBackStack(null)?.commit()
                    }
                })

        courseMaterialAdapter.register(PrivateFile::class.java, PrivateFileViewBinder().apply {
            onItemClick { file ->
                handleFilePreviewAction(file)
            }
            // Checking a private file follows the same rule as a common file: it must have an
            // audioId to be added.
            onItemCheckBtnClick {
                var fileMayBeRelated = it
                if (fileMayBeRelated.audioId == null) {
                    GlobalToast.showFailureToast(requireContext(), "当前资源不支持备课")
                } else {
                    markDownCourseMaterialViewModel.attemptToAdd(fileMayBeRelated)
                }
            }
        })

        courseMaterialAdapter.register(PrivateFolder::class.java, PrivateFolderViewBinder().apply {
            onItemClick {
                // Works like the common-folder click, but takes the title from folderName.
                fragmentManager?.beginTransaction()?.replace(R.id.fl_main_container, newInstance(it.folderName, it.fileOperateId, it.parentFileId, arguments?.getBoolean("searchEnable") ?: true))?.addToBackStack(null)?.commit()
            }

        })
    }

    private fun handleFilePreviewAction(file: CourseMaterialFile) {
        fun previewFile(type: FileType, content: String?) {
            when (type) {
                FileType.VIDEO -> {
                    if (content?.contains("http") == true) {
                        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(content), "video/*")
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(activity, "无效视频")
                    }
                }
                FileType.IMAGE -> {
                    if (content?.toLowerCase()?.let { it.contains("jpg") || it.contains("png") } == true) {
                        startActivity(Intent(activity, PreviewPhotoActivity::class.java).putExtra("imageUrl", content))
                    } else {
                        GlobalToast.showFailureToast(activity, "无效图片")
                    }

                }
                FileType.AUDIO -> {
                    if (content?.contains("http") == true) {
                        val temporaryMusic = TemporaryMusicModel("", content)
                        val toPlayer = Intent(activity, TemporaryPlayerActivity::class.java).putExtra("audio", temporaryMusic)
                        startActivity(toPlayer)
                    } else {
                        GlobalToast.showFailureToast(activity, "无效音频")
                    }
                }
                else -> {}
            }
        }

        // Only CommonFile and PrivateFile can be previewed; any other CourseMaterialFile is
        // ignored.
        when (file) {
            is CommonFile -> previewFile(file.fileType, file.content)
            is PrivateFile -> previewFile(file.fileType, file.content)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
