/*
 * Shows the selected course materials held by MarkDownCourseMaterialViewModel in a vertical list,
 * and turns taps on the list and its controls into calls on that ViewModel. Because the ViewModel
 * is scoped to the host activity, selection, editing and select-all state come back through three
 * LiveData observers registered in onViewCreated. Item taps go to the ViewModel first, and only a
 * tap it declines opens a preview for video, image or audio content. Saving passes the classroom
 * and teacher ids stored by newInstance to the ViewModel's attach.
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
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.SelectedCourseMaterialFile
import me.drakeet.multitype.MultiTypeAdapter

class SelectedCourseMaterialsFragment : Fragment() {

    companion object {
        /**
         * Stores both ids under the keys "classRoomId" and "teacherId", which the save handler
         * reads back, so the keys in both places must stay the same.
         */
        fun newInstance(classRoomId: Int, teacherId: Int): SelectedCourseMaterialsFragment {
            val args = Bundle()
            val fragment = SelectedCourseMaterialsFragment()
            args.putInt("classRoomId", classRoomId)
            args.putInt("teacherId", teacherId)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var selectedCourseMaterialAdapter: MultiTypeAdapter
    private lateinit var markDownCourseMaterialViewModel: MarkDownCourseMaterialViewModel
    private lateinit var vEditingDock: View
    private lateinit var ivSelectAllStatus: ImageView
    private lateinit var tvSaveNav: TextView
    private lateinit var tvSelectAllStatus: TextView
    private lateinit var icEdit: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this instance is shared with anything else in the same
        // activity that asks for it. It throws if the fragment has no activity when onCreate runs.
        markDownCourseMaterialViewModel = ViewModelProviders.of(activity ?: throw Exception("Invalid Activity")).get(MarkDownCourseMaterialViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_selected_course_materials, container, false)

        vEditingDock = root.findViewById(R.id.vEditingDock)
        icEdit = root.findViewById<ImageView>(R.id.ic_edit)
        icEdit.setOnClickListener {
            // takeUnless turns a null or empty selection into null, which falls to the toast. A
            // non-empty list starts editing, and apply returns that list, so the toast is skipped.
            markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value.takeUnless { it.isNullOrEmpty() }?.apply {
                markDownCourseMaterialViewModel.attemptToEditSelectedResource()

            }
             ?: GlobalToast.showFailureToast(requireContext(), "当前没有需要编辑的资源")

        }

        // Must run before rv.adapter is assigned below, since selectedCourseMaterialAdapter is
        // lateinit and is only set inside initAdapter.
        initAdapter()
        val rv = root.findViewById<RecyclerView>(R.id.rv_selected_course_materials)

        rv.addItemDecoration(GapItemDecoration())
        rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        rv.adapter = selectedCourseMaterialAdapter

        ivSelectAllStatus = root.findViewById(R.id.ic_select_all_status)
        ivSelectAllStatus.setOnClickListener {
            markDownCourseMaterialViewModel.attemptToSelectAll()
        }
        tvSelectAllStatus = root.findViewById(R.id.tvSelectAllStatus)
        root.findViewById<TextView>(R.id.tv_delete_for_editing_dock).setOnClickListener {
            markDownCourseMaterialViewModel.removeSelectedFile()
        }
        root.findViewById<TextView>(R.id.tv_cancel_for_editing_dock).setOnClickListener {
            markDownCourseMaterialViewModel.cancelEditing()
        }
        tvSaveNav = root.findViewById<TextView>(R.id.tv_save)
        tvSaveNav.setOnClickListener {
            // If the arguments or a key are missing, -1 is used for that id and passed to attach
            // unchanged.
            val classRoomId = arguments?.getInt("classRoomId", -1) ?: -1
            val teacherId = arguments?.getInt("teacherId", -1) ?: -1
            markDownCourseMaterialViewModel.attach(classRoomId, teacherId)
        }
        root.findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            // The back icon and the exit text both pop the back stack. Nothing happens if
            // fragmentManager is null.
            fragmentManager?.popBackStack()
        }
        root.findViewById<TextView>(R.id.tv_selected_exit).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        root.findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = "已选择资源"
        return root
    }

    private fun initAdapter() {
        selectedCourseMaterialAdapter = MultiTypeAdapter()
        val siMItemBinder = SelectedCourseMaterialItemBinder()
        // handleFileItemClick returns true when the ViewModel has taken the click itself. Only on
        // false does the fragment open a preview.
        siMItemBinder.handleItemClick {

            if (!markDownCourseMaterialViewModel.handleFileItemClick(it)) {
                handleFilePreviewAction(it)
            }
        }
        siMItemBinder.handleItemLongPressed {
            markDownCourseMaterialViewModel.handleFileItemLongPress(it)
        }
        selectedCourseMaterialAdapter.register(SelectedCourseMaterialFile::class.java, siMItemBinder)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().observe(viewLifecycleOwner, Observer {
            // A null list is shown as empty. notifyDataSetChanged rebinds every row, because
            // setItems alone does not refresh the view.
            selectedCourseMaterialAdapter.setItems(it ?: emptyList<Any>())
            selectedCourseMaterialAdapter.notifyDataSetChanged()
        })
        markDownCourseMaterialViewModel.isEditing().observe(viewLifecycleOwner, Observer { // 底部弹出的编辑操作dock和保存按钮二者是互斥的
            // Comparing with true treats a null value as not editing: the dock is hidden, and the
            // save button and edit icon are shown.
            vEditingDock.visibility = if (it == true) View.VISIBLE else View.GONE
            tvSaveNav.visibility = if (it == true) View.GONE else View.VISIBLE
            icEdit.visibility = if (it == true) View.GONE else View.VISIBLE
        })
        markDownCourseMaterialViewModel.isSelectedAll().observe(viewLifecycleOwner, Observer {
            ivSelectAllStatus.setImageResource(if (it == true) R.drawable.ic_checked_light_orange else R.drawable.ic_unchecked)
            // The label names what the next tap does. When everything is selected it offers "全不选",
            // otherwise "全选".
            tvSelectAllStatus.text = if (it == true) "全不选" else "全选"
        })
    }

    private fun handleFilePreviewAction(item: SelectedCourseMaterialFile) {
        // Each case checks the content string before starting an activity, and shows a failure
        // toast if the check fails. File types other than these three are ignored.
        when (item.fileType) {

            FileType.VIDEO -> {
                if (item.content?.contains("http") == true) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    val url = item.content
                    val uri = Uri.parse(url)
                    intent.setDataAndType(uri, "video/*")
                    startActivity(intent)
                } else {
                    GlobalToast.showFailureToast(activity, "无效视频")
                }
            }
            FileType.IMAGE -> {
                val isImage = item.content?.toLowerCase()?.contains("jpg") == true || item.content?.toLowerCase()?.contains("png") == true

                if (isImage) {
                    startActivity(
                        Intent(activity, PreviewPhotoActivity::class.java).putExtra(
                            "imageUrl",
                            item.content
                        )
                    )
                } else {
                    GlobalToast.showFailureToast(activity, "无效图片")
                }
            }
            FileType.AUDIO -> {
                if (item.content?.contains("http") == true) {
                    // The URL is wrapped in a TemporaryMusicModel and sent under the extra "audio"
                    // to TemporaryPlayerActivity, which reads it from there.
                    val audio = TemporaryMusicModel("", item.content)
                    val toPlayer = Intent(activity, TemporaryPlayerActivity::class.java).putExtra("audio", audio)
                    startActivity(toPlayer)
                } else {
                    GlobalToast.showFailureToast(activity, "无效音频")
                }
            }
            else -> {}
        }
    }

    /**
     * All three observers are bound to viewLifecycleOwner, so LiveData removes them when the view
     * is destroyed, and nothing extra is needed here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
