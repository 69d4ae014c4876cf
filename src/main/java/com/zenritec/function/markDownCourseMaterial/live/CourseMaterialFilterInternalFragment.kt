/*
 * Shows a filtered list of course material files and folders and lets the user preview a file,
 * open a folder or add a file to a shared selection. onCreate gets two view models: a filter model
 * scoped to the parent fragment and a markdown model scoped to the activity. renderContentPage
 * builds the list and registers one view binder for each item class. onViewCreated observes the
 * file list and the loading status, and switches between the loading, content and failure pages.
 * Folder clicks swap the parent's container for an explorer fragment, while file clicks go through
 * handleFilePreviewAction according to file type.
 */
package com.zenritec.function.markDownCourseMaterial.live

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
import com.zenritec.function.markDownCourseMaterial.vo.CommonFile
import com.zenritec.function.markDownCourseMaterial.vo.CommonFolder
import com.zenritec.function.markDownCourseMaterial.vo.CourseMaterialFile
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFile
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFolder
import me.drakeet.multitype.MultiTypeAdapter

class CourseMaterialFilterInternalFragment : DefaultConcreteFragment() {

    private lateinit var fileAdapter: MultiTypeAdapter
    private lateinit var courseMaterialFilterViewModel: CourseMaterialFilterViewModel
    private lateinit var markDownCourseMaterialViewModel: MarkDownCourseMaterialViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The filter view model comes from the parent fragment's store, so this fragment shares
        // its parent's instance and query results. Without a parent the fragment cannot work, so
        // creation throws.
        val viewModel = parentFragment?.let {
            ViewModelProviders.of(it).get(CourseMaterialFilterViewModel::class.java)
        }

        if (viewModel != null) {
            courseMaterialFilterViewModel = viewModel
        } else {
            throw IllegalStateException("CourseMaterialFilterFragment is invalid")
        }

        // Scoping to the activity lets additions made here reach any other component in the same
        // activity that asks for MarkDownCourseMaterialViewModel.
        val owner = this.activity?: throw Exception("Invalid Activity")
        markDownCourseMaterialViewModel = ViewModelProviders.of(owner).get(MarkDownCourseMaterialViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_search_course_material, container, false)
        val rvContents = view.findViewById<RecyclerView>(R.id.rvContents)
        // initAdapter must run before fileAdapter is read, because it is lateinit. Running it here
        // gives each new view a fresh adapter and fresh binders.
        initAdapter()
        rvContents.addItemDecoration(GapItemDecoration())
        rvContents.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        rvContents.adapter = fileAdapter
        // The failure page's retry asks the filter view model to fetch again, and the outcome
        // arrives through the observers set in onViewCreated.
        setRetry {
            courseMaterialFilterViewModel.retry()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner ties the observers to the view, so they stop when the
        // view is destroyed and are added again for the next view.
        courseMaterialFilterViewModel.files().observe(viewLifecycleOwner, Observer<List<CourseMaterialFile>> {
            // A null list is treated as empty, so old items are cleared rather than kept. Each
            // emission redraws the whole list.
            fileAdapter.setItems(it?:emptyList<Any>())
            fileAdapter.notifyDataSetChanged()
        })

        courseMaterialFilterViewModel.grabFilesStatus().observe(viewLifecycleOwner, Observer<NetworkState> {

            // Any other state, including null, falls through to the failure branch.
            if (it == NetworkState.LOADING) {
                displayLoadingPage()
            } else if (it == NetworkState.LOADED) {
                displayContentPage()
            } else {
                // Network and empty-result errors get fixed messages. Other errors use their own
                // msg, and a fixed fallback is used when that msg or the state itself is null.
                val message = if (it?.error == Error.ERROR_NETWORK) {
                    "请检查网络是否可用"
                } else if (it?.error == Error.ERROR_EMPTY) {
                    "没找到相关素材"
                } else {
                    it?.error?.msg ?: "未知错误"
                }
                // The message is set on the failure page before the page is shown.
                configFailPage(message, true)
                displayFailPage()
            }

        })
    }

    private fun initAdapter() {
        fileAdapter = MultiTypeAdapter()
        val commonFileViewBinder = CommonFileViewBinder()

        commonFileViewBinder.onItemClick {
            handleFilePreviewAction(it)
        }
        commonFileViewBinder.onItemLongClick {  }

        // Only files with an audioId can be added. Others get a failure toast and return early
        // without reaching the markdown view model.
        commonFileViewBinder.onItemCheckBtnClick {
            if(it.audioId == null){
                GlobalToast.showFailureToast(requireContext(),"当前资源不支持备课")
                return@onItemCheckBtnClick
            }
            markDownCourseMaterialViewModel.attemptToAdd(it)
        }

        fileAdapter.register(CommonFile::class.java,commonFileViewBinder)

        val commonFolderViewBinder = CommonFolderViewBinder()
        // The explorer for the clicked folder replaces the parent's flContainer and goes on the
        // back stack, so Back returns to this list. If the parent or its fragment manager is
        // missing, the click does nothing.
        commonFolderViewBinder.onItemClick {
            this.parentFragment?.fragmentManager?.beginTransaction()?.let {transaction ->
                transaction.replace(R.id.flContainer, CourseMaterialExplorerFragment.newInstance(it.commonFileName, it.fileOperateId, it.parentFileId, false))
                transaction.addToBackStack(null).commit()
            }
        }

        fileAdapter.register(CommonFolder::class.java,commonFolderViewBinder)

        val privateFileViewBinder = PrivateFileViewBinder()

        privateFileViewBinder.onItemClick {
            handleFilePreviewAction(it)
        }
        privateFileViewBinder.onItemLongClick { }

        // Same audioId rule as for common files.
        privateFileViewBinder.onItemCheckBtnClick {
            if(it.audioId == null){
                GlobalToast.showFailureToast(requireContext(),"当前资源不支持备课")
                return@onItemCheckBtnClick
            }
            markDownCourseMaterialViewModel.attemptToAdd(it)
        }

        fileAdapter.register(PrivateFile::class.java, privateFileViewBinder)

        val privateFolderViewBinder = PrivateFolderViewBinder()

        privateFolderViewBinder.onItemClick {
            this.parentFragment?.fragmentManager?.beginTransaction()?.let {transaction ->
                transaction.replace(R.id.flContainer, CourseMaterialExplorerFragment.newInstance(it.folderName, it.fileOperateId, it.parentFileId, false))
                transaction.addToBackStack(null).commit()
            }
        }

        fileAdapter.register(PrivateFolder::class.java, privateFolderViewBinder)
    }

    /**
     * Picks a viewer from the file's type and treats the content string as the address of the
     * media.
     */
    private fun handleFilePreviewAction(file: CourseMaterialFile) {

        // The lambda keeps the type dispatch in one place, so CommonFile and PrivateFile can both
        // pass their own fileType and content to it.
        val previewFile = {
            fileType:FileType, rawContent:String? ->
            when(fileType){
                FileType.VIDEO -> {
                    if(rawContent?.contains("http") == true){
                        val intent = Intent(Intent.ACTION_VIEW)
                        val uri = Uri.parse(rawContent)
                        intent.setDataAndType(uri, "video/*")
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(activity,"无效视频")
                    }
                }
                FileType.IMAGE -> {
                    // The check is a lowercase substring test, so "A.JPG" passes, and so does any
                    // string with "png" or "jpg" anywhere in it, not only at the end.
                    if(rawContent?.toLowerCase()?.contains("jpg") == true || rawContent?.toLowerCase()?.contains("png") == true){
                        startActivity(Intent(activity, PreviewPhotoActivity::class.java).putExtra("imageUrl", rawContent))
                    } else {
                        GlobalToast.showFailureToast(activity,"无效图片")
                    }
                }
                FileType.AUDIO -> {
                    if(rawContent?.contains("http") == true){
                        // The audio address is wrapped in a TemporaryMusicModel with an empty
                        // first argument and sent to the player under the "audio" extra.
                        val temporaryMusicModel = TemporaryMusicModel("", rawContent)
                        val intent = Intent(activity, TemporaryPlayerActivity::class.java).putExtra("audio",temporaryMusicModel)
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(activity,"无效音频")
                    }
                }
                else -> Unit
            }
        }


        // Files of any other CourseMaterialFile class are ignored, so clicking them does nothing.
        if(file is CommonFile){
            previewFile(file.fileType, file.content)
        } else if(file is PrivateFile){
            previewFile(file.fileType, file.content)
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * TAG holds the class's canonical name, which can be used as a tag when adding this
         * fragment.
         */
        val TAG = CourseMaterialFilterInternalFragment::class.java.canonicalName
        fun newInstance(): CourseMaterialFilterInternalFragment {
            return CourseMaterialFilterInternalFragment()
        }
    }
}
