/*
 * Shows the course material files the user has selected, lets them be previewed, and lets them be
 * edited, selected all, removed and attached. The state lives in a MarkDownCourseMaterialViewModel
 * shared with the host activity. onCreate fetches that view model, onCreateView inflates the
 * layout and connects each button to a view model call, and onViewCreated observes three LiveData
 * streams. Those streams refresh the list, toggle the editing controls and update the select-all
 * label. Item taps go to the view model first; only when it returns false does the fragment open a
 * preview chosen by file type.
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

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.model.TemporaryMusicModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.audioPlay.TemporaryPlayerActivity
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.zenritec.function.markDownCourseMaterial.viewModel.MarkDownCourseMaterialViewModel
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.SelectedCourseMaterialFile

import me.drakeet.multitype.MultiTypeAdapter

class SelectedCourseMaterialsFragment : Fragment() {

    /**
     * Obtained through the activity, so it is the same instance that other fragments of that
     * activity get, with the same selection and editing state.
     */
    private lateinit var markDownCourseMaterialViewModel: MarkDownCourseMaterialViewModel
    private lateinit var selectedCourseMaterialAdapter: MultiTypeAdapter

    /**
     * These views are assigned in onCreateView and read by the observers in onViewCreated, which
     * the fragment lifecycle always runs afterwards.
     */
    private lateinit var vEditingDock: View
    private lateinit var icEdit: ImageView
    private lateinit var tvSaveNav: TextView
    private lateinit var ivSelectAllStatus: ImageView
    private lateinit var tvSelectAllStatus: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws when the fragment has no activity, because every click handler and observer below
        // relies on this lateinit view model being set.
        activity?.let { markDownCourseMaterialViewModel = ViewModelProviders.of(it).get(MarkDownCourseMaterialViewModel::class.java) } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Builds its own inflater from the fragment's context rather than using the one passed in.
        // The container only supplies layout params, and attachment is left to the framework.
        val layoutInflaterMayWithThemeContext = LayoutInflater.from(requireContext())
        val view = layoutInflaterMayWithThemeContext.inflate(R.layout.fragment_selected_course_materials, container, false)
        vEditingDock = view.findViewById(R.id.vEditingDock)
        icEdit = view.findViewById(R.id.icEdit)

        icEdit.setOnClickListener {
            val isMarkDownCourseMaterialViewModel = markDownCourseMaterialViewModel
            // A null list and an empty list are both treated as nothing to edit, so a failure
            // toast is shown instead of asking the view model to start editing.
            if (isMarkDownCourseMaterialViewModel.selectedCourseMaterialFiles().value.isNullOrEmpty()) {
                GlobalToast.showFailureToast(requireContext(), "当前没有需要编辑的资源")
            } else {
                markDownCourseMaterialViewModel.attemptToEditSelectedResource()
            }
        }

        // The adapter must exist before it is set on the RecyclerView below and before the list
        // observer in onViewCreated calls setItems on it.
        initAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.addItemDecoration(GapItemDecoration())

        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView.adapter = selectedCourseMaterialAdapter

        ivSelectAllStatus = view.findViewById(R.id.ivSelectAllStatus)
        ivSelectAllStatus.setOnClickListener {
            markDownCourseMaterialViewModel.attemptToSelectAll()
        }
        tvSelectAllStatus = view.findViewById(R.id.tvSelectAllStatus)

        view.findViewById<TextView>(R.id.tvFlash).setOnClickListener {
            markDownCourseMaterialViewModel.removeSelectedFile()
        }

        view.findViewById<TextView>(R.id.tvCancelEdit).setOnClickListener {
            markDownCourseMaterialViewModel.cancelEditing()
        }

        tvSaveNav = view.findViewById(R.id.tvSaveNav)
        tvSaveNav.setOnClickListener {
            // Both ids fall back to -1 when arguments are missing or lack the key. For example, a
            // fragment built without newInstance sends (-1, -1).
            markDownCourseMaterialViewModel.attach(
                    arguments?.getInt("classRoomId", -1) ?: -1,
                    arguments?.getInt("teacherId", -1) ?: -1
            )
        }

        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            // Back and cancel only pop the back stack and leave the shared view model's state as
            // it is.
            fragmentManager?.popBackStack()
        }

        view.findViewById<TextView>(R.id.tvCancelSetting).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        view.findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = "已选择资源"
        return view
    }

    private fun initAdapter() {
        selectedCourseMaterialAdapter = MultiTypeAdapter()

        val itemBinder = SelectedCourseMaterialItemBinder()
        itemBinder.handleItemClick {
            // Preview the file only when the view model did not consume the click
            if (!markDownCourseMaterialViewModel.handleFileItemClick(it)) {
                handleFilePreviewAction(it)
            }
        }
        itemBinder.handleItemLongPressed {
            markDownCourseMaterialViewModel.handleFileItemLongPress(it)
        }
        // Only SelectedCourseMaterialFile items have a binder registered, so the list fed in by
        // the observer must hold only that type.
        selectedCourseMaterialAdapter.register(SelectedCourseMaterialFile::class.java, itemBinder)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // recreating the view from the back stack does not stack up duplicates. A null list is
        // shown as empty, and each change redraws the whole list.
        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().observe(viewLifecycleOwner, Observer {
            selectedCourseMaterialAdapter.setItems(it ?: emptyList<SelectedCourseMaterialFile>())
            selectedCourseMaterialAdapter.notifyDataSetChanged()
        })

        markDownCourseMaterialViewModel.isEditing().observe(viewLifecycleOwner, Observer {
            // A null value counts as not editing: the dock is hidden and the save and edit buttons
            // are shown. true swaps all three.
            vEditingDock.visibility = if (it == true) View.VISIBLE else View.GONE
            tvSaveNav.visibility = if (it == true) View.GONE else View.VISIBLE
            icEdit.visibility = if (it == true) View.GONE else View.VISIBLE
        })

        markDownCourseMaterialViewModel.isSelectedAll().observe(viewLifecycleOwner, Observer {
            ivSelectAllStatus.setImageResource(if (it == true) R.drawable.ic_checked_light_orange else R.drawable.ic_unchecked)
            // The label names the action a tap will take, so it reads deselect-all when everything
            // is already selected.
            tvSelectAllStatus.text = if (it == true) "全不选" else "全选"
        })
    }

    private fun handleFilePreviewAction(selectedCourseMaterialFile: SelectedCourseMaterialFile) {
        val fileType = selectedCourseMaterialFile.fileType
        val content = selectedCourseMaterialFile.content

        // Only video, image and audio react to a tap; any other file type does nothing.
        when (fileType) {
            FileType.VIDEO -> {
                //使用系统API
                when {
                    content == null -> {
                        GlobalToast.showFailureToast(activity, "无效视频")
                    }
                    content.contains("http") -> {
                        //调用系统播放器播放视频
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.parse(content), "video/*")
                        startActivity(intent)
                    }
                    else -> {
                        GlobalToast.showFailureToast(activity, "无效视频")
                    }
                }
            }
            FileType.IMAGE -> {
                //图片预览
                val isJpg = content?.toLowerCase()?.contains("jpg") == true
                val isPng = content?.toLowerCase()?.contains("png") == true
                when {
                    isJpg || isPng-> {
                        startActivity(Intent(activity, PreviewPhotoActivity::class.java).putExtra("imageUrl", content))
                    }
                    else -> {
                        GlobalToast.showFailureToast(activity, "无效图片")
                    }
                }
            }
            FileType.AUDIO -> {
                //播放
                if (content != null && content.contains("http")) {
                    // Wraps the URL in a TemporaryMusicModel with an empty first argument and
                    // passes it as the "audio" extra, so the player activity reads it under that
                    // key.
                    TemporaryMusicModel("", content).apply {
                        val intent = Intent(activity, TemporaryPlayerActivity::class.java).putExtra("audio", this)
                        startActivity(intent)
                    }
                } else {
                    GlobalToast.showFailureToast(activity, "无效音频")
                }
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * Puts the ids in the arguments Bundle so they survive fragment recreation; the save click
         * reads them back with -1 as the default.
         */
        fun newInstance(classRoomId: Int, teacherId: Int): SelectedCourseMaterialsFragment {
            return SelectedCourseMaterialsFragment().apply {
                arguments = Bundle().apply {
                    putInt("classRoomId", classRoomId)
                    putInt("teacherId", teacherId)
                }
            }
        }
    }
}
