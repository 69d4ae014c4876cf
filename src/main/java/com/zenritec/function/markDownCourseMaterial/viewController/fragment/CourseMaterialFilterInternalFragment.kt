/*
 * Shows course-material search results in a list and lets the user preview files, open folders, or
 * pick files to add. It uses two view models: a filter view model shared with the parent fragment
 * supplies the files and their loading status, and an activity-scoped view model receives the
 * chosen items. onCreate must resolve both view models before renderContentPage builds the list.
 * onViewCreated then observes the filter view model and switches between the loading, content and
 * failure pages. Tapping a folder swaps the parent's container to an explorer fragment; tapping a
 * file opens a preview chosen by its file type.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.fragment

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
import base.fragment.NetworkState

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
import com.zenritec.function.markDownCourseMaterial.viewModel.CourseMaterialFilterViewModel
import com.zenritec.function.markDownCourseMaterial.viewModel.MarkDownCourseMaterialViewModel
import com.zenritec.function.markDownCourseMaterial.vo.CommonFile
import com.zenritec.function.markDownCourseMaterial.vo.CommonFolder
import com.zenritec.function.markDownCourseMaterial.vo.CourseMaterialFile
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFile
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFolder

import me.drakeet.multitype.MultiTypeAdapter

class CourseMaterialFilterInternalFragment : DefaultConcreteFragment() {
    private lateinit var courseMaterialFilterViewModel : CourseMaterialFilterViewModel
    private lateinit var markDownCourseMaterialViewModel: MarkDownCourseMaterialViewModel
    private lateinit var fileAdapter : MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The filter view model is scoped to the parent fragment, so this fragment and its parent
        // share one filter state. Without a parent fragment, creation fails with an
        // IllegalStateException.
        parentFragment?.let {
            courseMaterialFilterViewModel = ViewModelProviders.of(it).get(CourseMaterialFilterViewModel::class.java)
                ?:throw IllegalStateException("CourseMaterialFilterFragment is invalid")
            // The add-to-lesson view model is scoped to the activity, so selections are shared
            // beyond this fragment. A missing activity throws.
            markDownCourseMaterialViewModel = ViewModelProviders.of(activity?:throw Exception("Invalid Activity")).get(MarkDownCourseMaterialViewModel::class.java)
        } ?: throw IllegalStateException("CourseMaterialFilterFragment is invalid")
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.fragment_search_course_material, container, false).apply {
            val rvContents = this.findViewById<RecyclerView>(R.id.rv_course_material_contents)
            // Must run before the adapter is assigned below, because fileAdapter is lateinit and
            // reading it earlier would throw.
            initAdapter()
            rvContents.addItemDecoration(GapItemDecoration())
            rvContents.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rvContents.adapter = fileAdapter
            // The retry action on the failure page asks the filter view model to fetch again, and
            // the status observer then redraws the page.
            setRetry {
                courseMaterialFilterViewModel.retry()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        courseMaterialFilterViewModel.apply {
            // Observers are bound to the view lifecycle, so they stop when the view is destroyed
            // and are not stacked when the view is recreated.
            files().observe(this@CourseMaterialFilterInternalFragment.viewLifecycleOwner, Observer<List<CourseMaterialFile>>{
                // Each emission replaces the whole list, and a null list becomes empty, so a full
                // notifyDataSetChanged is used instead of item-level updates.
                fileAdapter.setItems(it?:emptyList<Any>())
                fileAdapter.notifyDataSetChanged()
            })
            grabFilesStatus().observe(this@CourseMaterialFilterInternalFragment.viewLifecycleOwner,  Observer<NetworkState>{
                // LOADING shows the loading page and LOADED shows the content page. Every other
                // state, including null, falls through to the failure page.
                if (it == NetworkState.LOADING) {
                    displayLoadingPage()
                } else if(it == NetworkState.LOADED) {
                    displayContentPage()
                } else {
                    // The message is chosen in order: a fixed network hint, then a fixed "nothing
                    // found" text for an empty result, then the error's own msg, then a generic
                    // fallback. For example, a null state or an error without msg gets the
                    // fallback.
                    val errorMsg = if (it?.error == base.fragment.Error.ERROR_NETWORK) {
                        "请检查网络是否可用"
                    } else if (it?.error == base.fragment.Error.ERROR_EMPTY) {
                        "没找到相关素材"
                    } else {it?.error?.msg?:"未知错误"}
                    configFailPage(errorMsg, true)
                    displayFailPage()
                }
            })
        }
    }

    private fun initAdapter() {
        fileAdapter = MultiTypeAdapter().apply {
            // MultiTypeAdapter picks a binder by the item's runtime class, so each of the four
            // item types needs its own registration here.
            register(CommonFile::class.java, CommonFileViewBinder().apply {
                onItemClick {
                    handleFilePreviewAction(it)
                }

                onItemLongClick {

                }
                // Only items with an audioId can be added. Otherwise a failure toast is shown and
                // nothing is sent to the view model.
                onItemCheckBtnClick {
                    if (it.audioId == null) {
                        GlobalToast.showFailureToast(requireContext(), "当前资源不支持备课")
                        return@onItemCheckBtnClick
                    }
                    markDownCourseMaterialViewModel.attemptToAdd(it)
                }
            })
            register(CommonFolder::class.java, CommonFolderViewBinder().apply {
                // Replaces the parent's container with an explorer for this folder and adds the
                // change to the back stack, so Back returns to these results. If the parent
                // fragment or its manager is null, the safe-call chain does nothing.
                onItemClick { folder->
                    parentFragment?.fragmentManager?.beginTransaction()?.apply {
                        replace(R.id.fl_course_material_container, CourseMaterialExplorerFragment.newInstance(folder.commonFileName, folder.fileOperateId, folder.parentFileId, false))
                    }?.addToBackStack(null)?.commit()
                }
            })
            register(PrivateFile::class.java,  PrivateFileViewBinder().apply {
                onItemClick {
                    handleFilePreviewAction(it)
                }
                onItemLongClick {

                }
                onItemCheckBtnClick {
                    if (it.audioId == null) {
                        GlobalToast.showFailureToast(requireContext(), "当前资源不支持备课")
                        return@onItemCheckBtnClick
                    }
                    markDownCourseMaterialViewModel.attemptToAdd(it)
                }
            })
            register(PrivateFolder::class.java, PrivateFolderViewBinder().apply {
                onItemClick { folder->
                    parentFragment?.fragmentManager?.beginTransaction()?.apply {
                        // Private folders pass folderName where common folders pass
                        // commonFileName; the other arguments are the same.
                        replace(R.id.fl_course_material_container, CourseMaterialExplorerFragment.newInstance(folder.folderName, folder.fileOperateId, folder.parentFileId, false))
                    }?.addToBackStack(null)?.commit()
                }
            })
        }
    }

    private fun handleFilePreviewAction(file: CourseMaterialFile) {
        // Local helper shared by both file types. Types other than video, image and audio are
        // ignored silently.
        fun previewFile(type: FileType, content: String?) {
            when(type) {
                FileType.VIDEO -> {
                    if (content != null && content.contains("http")) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.parse(content), "video/*")
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(activity, "无效视频")
                    }
                }
                FileType.IMAGE -> {
                    // The check is a case-insensitive substring test, so "A.PNG" passes but
                    // "b.jpeg" fails, since "jpeg" does not contain "jpg". Null content fails.
                    val imageIsValid = content?.toLowerCase()?.contains("jpg") == true
                            || content?.toLowerCase()?.contains("png") == true
                    if (imageIsValid) {
                        startActivity(Intent(activity, PreviewPhotoActivity::class.java)
                                .putExtra("imageUrl", content))

                    } else {
                        GlobalToast.showFailureToast(activity, "无效图片")
                    }
                }
                FileType.AUDIO -> {
                    if (content != null && content.contains("http")) {
                        // The URL is wrapped in a TemporaryMusicModel and passed to the player
                        // under the "audio" extra.
                        val temporaryMusic = TemporaryMusicModel("", content)
                        val toPlayer = Intent(activity, TemporaryPlayerActivity::class.java)
                                .putExtra("audio", temporaryMusic)
                        startActivity(toPlayer)
                    } else {
                        GlobalToast.showFailureToast(activity, "无效音频")
                    }
                }
                else -> {}
            }
        }
        // Only CommonFile and PrivateFile carry fileType and content; any other CourseMaterialFile
        // is ignored.
        if (file is CommonFile) {
            previewFile(file.fileType, file.content)
        } else if (file is PrivateFile) {
            previewFile(file.fileType, file.content)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Holds the class's canonical name as a tag string.
         */
        val TAG = CourseMaterialFilterInternalFragment::class.java.canonicalName
        fun newInstance() = CourseMaterialFilterInternalFragment()
    }
}
