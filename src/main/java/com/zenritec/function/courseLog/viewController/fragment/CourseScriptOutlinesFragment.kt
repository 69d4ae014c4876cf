/*
 * Shows a vertical list of course script outline entries, passed in as a serializable list through
 * the fragment arguments, and opens a viewer for whichever entry is tapped. onCreate reads that
 * list and gets CourseScriptOutlineViewModel through a factory that receives it. renderContentPage
 * builds the RecyclerView and its MultiTypeAdapter. onViewCreated then observes the view model's
 * item list, which replaces the adapter's items, and its status, which switches between the
 * content, loading and fail pages. Title rows open CourseScriptDetailActivity, while student reply
 * rows go by type to an audio player, a system video viewer, a photo preview or the text popup
 * created in onActivityCreated.
 */
package com.zenritec.function.courseLog.viewController.fragment

import android.content.ActivityNotFoundException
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
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.model.TemporaryMusicModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.audioPlay.TemporaryPlayerActivity
import com.zenritec.function.courseLog.viewController.TextPreviewWindow
import com.zenritec.function.courseLog.viewController.activity.CourseScriptDetailActivity
import com.zenritec.function.courseLog.viewController.adapter.sriptOutLineitemBinder.ScriptTitleItemBinder
import com.zenritec.function.courseLog.viewController.adapter.sriptOutLineitemBinder.StudentReplyOutlineItemBinder
import com.zenritec.function.courseLog.viewModel.CourseScriptOutlineViewModel
import com.zenritec.function.courseLog.vo.CourseScriptOutlineModel
import com.zenritec.function.courseLog.vo.ScriptTitleModel
import com.zenritec.function.courseLog.vo.StudentReplyOutlineModel
import me.drakeet.multitype.MultiTypeAdapter
import java.io.Serializable

class CourseScriptOutlinesFragment : DefaultConcreteFragment() {

    companion object {
        /**
         * A null list is stored as a null extra; a non-null list whose runtime class is not
         * Serializable makes the cast throw ClassCastException.
         */
        fun newInstance(scriptModels: List<CourseScriptOutlineModel>?): CourseScriptOutlinesFragment {
            return CourseScriptOutlinesFragment().apply {
                arguments = Bundle().apply { putSerializable(SCRIPT_OUTLINES, scriptModels as Serializable?) }
            }
        }

        private const val SCRIPT_OUTLINES = "scriptOutlines"
        private const val SCRIPT_DETAILS = "scriptDetails"
        private const val SELECTED_INDEX = "selectedIndex"
        private const val AUDIO = "audio"
        private const val IMAGE_URL = "imageUrl"
        val TAG: String = CourseScriptOutlinesFragment::class.java.simpleName
    }

    private var receivedScriptOutLineModels: List<CourseScriptOutlineModel>? = null
    private lateinit var scriptModelsViewModel: CourseScriptOutlineViewModel
    private lateinit var scriptOutlinesAdapter: MultiTypeAdapter
    private lateinit var textPreviewWindow: TextPreviewWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // A missing key or a value that is not a list leaves the field null through the safe
            // cast, so the factory then receives null.
            receivedScriptOutLineModels = this.getSerializable(SCRIPT_OUTLINES) as? MutableList<CourseScriptOutlineModel>
        }
        // The provider keeps one view model per fragment across configuration changes, so the
        // factory and its list are used only when the view model is first created.
        scriptModelsViewModel = ViewModelProviders.of(
            this, CourseScriptOutlinesViewModelFactory(receivedScriptOutLineModels)
        ).get(CourseScriptOutlineViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {

        return RecyclerView(activity!!).apply {
            layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
            // This must run before the adapter is assigned, because scriptOutlinesAdapter is
            // lateinit and reading it earlier throws; the observers in onViewCreated read it too.
            initAdapter()
            adapter = scriptOutlinesAdapter
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        scriptModelsViewModel.scriptModels().observe(viewLifecycleOwner, Observer {
            // A null list clears the adapter by becoming an empty list, and a non-null list is
            // copied into a new mutable list before the full refresh.
            scriptOutlinesAdapter.items = it?.toMutableList() ?: emptyList<Any>()
            scriptOutlinesAdapter.notifyDataSetChanged()
        })

        // Any state other than LOADED or LOADING, including null, shows the fail page with retry
        // off. ERROR_EMPTY gets its own fixed message; other states use the error's msg, or 未知错误
        // when there is none.
        scriptModelsViewModel.grabScriptOutlineStatus().observe(viewLifecycleOwner, Observer {
            when {
                it == NetworkState.LOADED -> displayContentPage()
                it == NetworkState.LOADING -> displayLoadingPage()
                else -> {
                    configFailPage(
                        errorMsg = when {
                            it?.error == Error.ERROR_EMPTY -> "随堂记录为空"
                            else -> it?.error?.msg ?: "未知错误"
                        }, retryEnable = false
                    )
                    displayFailPage()
                }
            }
        })

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // textPreviewWindow is lateinit and only set here, so it must be set before a text reply
        // is tapped.
        textPreviewWindow = TextPreviewWindow(activity!!)
    }

    private fun initAdapter() {
        scriptOutlinesAdapter = MultiTypeAdapter().apply {
            register(ScriptTitleModel::class.java, ScriptTitleItemBinder().apply {
                // The detail screen gets the whole details list plus the tapped title's index. If
                // the details are not Serializable, the safe cast puts a null extra.
                onItemClick { _, item ->
                    startActivity(
                        Intent(
                            activity,
                            CourseScriptDetailActivity::class.java
                        ).putExtra(
                            SCRIPT_DETAILS, scriptModelsViewModel.scriptDetails() as? Serializable
                        ).putExtra(
                            SELECTED_INDEX, item.index
                        )
                    )
                }
            })
            register(StudentReplyOutlineModel::class.java, StudentReplyOutlineItemBinder().apply {
                onItemClick {
                    when (it.type) {
                        StudentReplyOutlineModel.Type.AUDIO -> {
                            // The check only looks for the substring "http" anywhere in the
                            // content, so an https address passes and plain text gets the 无效音频
                            // toast.
                            if (it.content.contains("http")) {
                                val audio = TemporaryMusicModel("", it.content)
                                val toPlayer = Intent(
                                    activity, TemporaryPlayerActivity::class.java
                                ).putExtra(AUDIO, audio as Serializable)
                                startActivity(toPlayer)
                            } else {
                                GlobalToast.showFailureToast(activity, "无效音频")
                            }
                        }
                        StudentReplyOutlineModel.Type.VIDEO -> {
                            if (it.content.contains("http")) {
                                // The system picks the player from the video MIME type; when no
                                // installed app handles it, 无效视频 is shown.
                                try {
                                    startActivity(Intent(Intent.ACTION_VIEW).apply {
                                        setDataAndType(Uri.parse(it.content), "video/*")
                                    })
                                } catch (e: ActivityNotFoundException) {
                                    GlobalToast.showFailureToast(activity, "无效视频")
                                }
                            } else {
                                GlobalToast.showFailureToast(activity, "无效视频")
                            }
                        }
                        StudentReplyOutlineModel.Type.IMAGE -> {
                            when {
                                // The type is judged only by the substrings "jpg" or "png" after
                                // lowercasing, so ".../a.JPG" opens the preview. ".../a.jpeg"
                                // contains neither substring and shows 无效图片.
                                it.content.toLowerCase().contains("jpg") -> {
                                    startActivity(Intent(activity, PreviewPhotoActivity::class.java).apply {
                                        this.putExtra(IMAGE_URL, it.content)
                                    })
                                }
                                it.content.toLowerCase().contains("png") -> {
                                    startActivity(Intent(activity, PreviewPhotoActivity::class.java).apply {
                                        this.putExtra(IMAGE_URL, it.content)
                                    })
                                }
                                else -> {
                                    GlobalToast.showFailureToast(activity, "无效图片")
                                }
                            }
                        }
                        else -> {
                            // Every other reply type shows its raw content in the popup, anchored
                            // to the activity's decor view.
                            textPreviewWindow.show(activity!!.window.decorView, it.content)
                        }
                    }

                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
