/*
 * Shows a learning log as a scrollable chat of student, teacher and script messages, and lets the
 * user play voice messages, open media, and reply to a student voice message with a recording. The
 * ViewModel is built in onCreate from the log passed in the arguments, and renderContentPage wires
 * the list, adapter and play-mode buttons to it. onViewCreated then observes the ViewModel's list,
 * playback, play-mode and reply-upload streams and mirrors them into the UI. A reply runs from the
 * record button through the record screen's result to ChatLogViewModel.reply, and the upload state
 * comes back through replyStatus.
 */
package com.zenritec.function.learningLog.viewcontroller.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import base.fragment.NetworkState
import base.fragment.createLoadingView

import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.audioTest.VolumeRecordActivity
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.learningLog.viewcontroller.viewbinder.ScriptContentMsgViewBinder
import com.zenritec.function.learningLog.viewcontroller.viewbinder.StudentImageMsgViewBinder
import com.zenritec.function.learningLog.viewcontroller.viewbinder.StudentTextMsgViewBinder
import com.zenritec.function.learningLog.viewcontroller.viewbinder.StudentVideoMsgViewBinder
import com.zenritec.function.learningLog.viewcontroller.viewbinder.StudentVoiceMsgViewBinder
import com.zenritec.function.learningLog.viewcontroller.viewbinder.TeacherVoiceMsgViewBinder
import com.zenritec.function.learningLog.viewmodel.AudioChatLog
import com.zenritec.function.learningLog.viewmodel.ChatLogViewModel
import com.zenritec.function.learningLog.viewmodel.PlayMode
import com.zenritec.function.learningLog.vo.ChatLogModel
import com.zenritec.function.learningLog.vo.LearningLogModel
import com.zenritec.function.learningLog.vo.ScriptContentChatLogModel
import com.zenritec.function.learningLog.vo.StudentChatLogModel
import com.zenritec.function.learningLog.vo.StudentVoiceChatLogModel
import com.zenritec.function.learningLog.vo.TeacherChatLogModel
import com.velnoro.view.LoadingView

import java.io.Serializable

import me.drakeet.multitype.MultiTypeAdapter

import mediaplayer.model.PlayStatus
import mediaplayer.model.Status

class ChatLogFragment : DefaultConcreteFragment() {
    private lateinit var rvLogs: RecyclerView
    private lateinit var chatLogAdapter: MultiTypeAdapter
    private lateinit var chatLogViewModel: ChatLogViewModel
    private lateinit var loadingDialog: LoadingView
    private lateinit var tvPlayModeTeacher: TextView
    private lateinit var tvPlayModeStudent: TextView
    /**
     * Request code that is shared by startActivityForResult for the record screen and the check in
     * onActivityResult, so both must keep using this field.
     */
    private var requestRecord = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the key written by newInstance. A missing argument, or one that is not a
        // LearningLogModel, gives null and the factory receives null.
        val receivedLearningLog = arguments?.getSerializable("learningLogs") as? LearningLogModel
        // The ViewModel is scoped to this fragment and kept across configuration changes, so the
        // factory's log is only used when no ViewModel exists yet.
        chatLogViewModel = ViewModelProviders.of(
            this,
            ViewModelFactory(receivedLearningLog)
        ).get(ChatLogViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, group: ViewGroup?): View {
        val v: View = inflater.inflate(R.layout.fragment_chatlogs, group, false)
        rvLogs = v.findViewById(R.id.rv_content)
        rvLogs.layoutManager = LinearLayoutManager(
            activity,
            LinearLayoutManager.VERTICAL, false
        )
        // Both mode buttons only forward a mode to the ViewModel; their labels are updated later
        // by the playMode observer in onViewCreated.
        tvPlayModeStudent = v.findViewById<TextView>(R.id.tv_play_mode_student).apply {

            setOnClickListener {
                chatLogViewModel.handlePlayModeSwitch(PlayMode.StudentOnly)
            }
        }
        tvPlayModeTeacher = v.findViewById<TextView>(R.id.tv_play_mode_teacher).apply {

            setOnClickListener {
                chatLogViewModel.handlePlayModeSwitch(PlayMode.TeacherOnly)

            }
        }
        chatLogAdapter = MultiTypeAdapter()
        // Registers one model class against three binders. The class linker below picks the binder
        // for each item from its type field.
        chatLogAdapter.register(StudentChatLogModel::class.java).to(
            StudentTextMsgViewBinder(),
            StudentVideoMsgViewBinder().apply {
                onItemClick {
                    if (it.resourceContent.isNullOrBlank()) {
                        GlobalToast.showFailureToast(activity, "无效视频")
                    } else if (it.resourceContent!!.contains("http")) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.parse(it.resourceContent), "video/*")
                        startActivity(intent)
                    }
                }
            },
            StudentImageMsgViewBinder().apply {
                onItemClick {
                    if (it.resourceContent.isNullOrBlank()) {
                        GlobalToast.showFailureToast(activity, "无效图片")
                    } else if (!(it.resourceContent!!.toLowerCase().contains("jpg") || (it.resourceContent!!.toLowerCase()
                            .contains("png")))
                    ) {
                        GlobalToast.showFailureToast(activity, "无效图片")
                    } else {
                        startActivity(
                            Intent(activity, PreviewPhotoActivity::class.java)
                                .putExtra("imageUrl", it.resourceContent)
                        )
                    }
                }
            }
        )
            .withClassLinker { position, t ->
                when (t.type) {
                    // Any type other than video or image, including unknown ones, falls back to
                    // the text binder.
                    StudentChatLogModel.TYPE_VIDEO -> StudentVideoMsgViewBinder::class.java
                    StudentChatLogModel.TYPE_IMAGE -> StudentImageMsgViewBinder::class.java
                    else -> StudentTextMsgViewBinder::class.java
                }

            }
        chatLogAdapter.register(
            StudentVoiceChatLogModel::class.java,
            StudentVoiceMsgViewBinder {
                chatLogViewModel.handleVoiceBubbleClick(it)
            }.apply {
                // The ViewModel is cleared before the record screen opens. The clicked message
                // travels as the "chatLog" extra and is expected back in the result data for
                // onActivityResult.
                onRecordNavClick {
                    chatLogViewModel.clear()
                    val intent = Intent(activity, VolumeRecordActivity::class.java)
                    intent.putExtra("chatLog", it)
                    intent.putExtra("noFinishTip", true)
                    startActivityForResult(intent, requestRecord)
                }
            }
        )
        chatLogAdapter.register(
            TeacherChatLogModel::class.java,
            TeacherVoiceMsgViewBinder {
                chatLogViewModel.handleVoiceBubbleClick(it)
            }
        )
        chatLogAdapter.register(
            ScriptContentChatLogModel::class.java,
            ScriptContentMsgViewBinder()
        )
        rvLogs.adapter = chatLogAdapter
        return v
    }

    companion object {

        /**
         * Stores the log under the same key that onCreate reads; a null log is allowed and reaches
         * the ViewModel factory as null.
         */
        fun newInstance(learningLog: LearningLogModel?): ChatLogFragment {
            val fragment = ChatLogFragment()
            val bundle = Bundle()
            bundle.putSerializable("learningLogs", learningLog as Serializable?)
            fragment.arguments = bundle
            return fragment
        }

        val TAG: String = ChatLogFragment::class.java.simpleName
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission replaces the adapter's items with a copy, and a null list becomes empty,
        // followed by a full refresh rather than per-item updates.
        chatLogViewModel.chatLogs().observe(viewLifecycleOwner, object : Observer<List<ChatLogModel>> {
            override fun onChanged(t: List<ChatLogModel>?) {
                chatLogAdapter.items = t?.toMutableList() ?: emptyList<ChatLogModel>()
                chatLogAdapter.notifyDataSetChanged()
            }
        })

        // Each of the five handled statuses is passed to the ViewModel along with the playing
        // file. The file is cast to AudioChatLog and becomes null when it is another type. A null
        // status or any other status is ignored.
        chatLogViewModel.getPlayStatus().observe(viewLifecycleOwner, object : Observer<PlayStatus> {
            override fun onChanged(it: PlayStatus?) {
                when (it?.status) {
                    Status.BUFFERING ->
                        chatLogViewModel.handlePlayingFileAction(
                            it.mediaFileModel as? AudioChatLog,
                            Status.BUFFERING
                        )
                    Status.PLAYING ->
                        chatLogViewModel.handlePlayingFileAction(
                            it.mediaFileModel as? AudioChatLog,
                            Status.PLAYING
                        )

                    Status.PAUSE ->
                        chatLogViewModel.handlePlayingFileAction(
                            it.mediaFileModel as? AudioChatLog,
                            Status.PAUSE
                        )
                    Status.BREAKDOWN ->
                        chatLogViewModel.handlePlayingFileAction(
                            it.mediaFileModel as? AudioChatLog,
                            Status.BREAKDOWN
                        )
                    Status.FINISH ->
                        chatLogViewModel.handlePlayingFileAction(
                            it.mediaFileModel as? AudioChatLog,
                            Status.FINISH
                        )
                    else -> {}
                }
            }
        })
        chatLogViewModel.playMode().observe(viewLifecycleOwner, object : Observer<PlayMode> {
            override fun onChanged(it: PlayMode?) {
                // The selected mode gets the check mark on its label, and any other value,
                // including null, clears both marks.
                when (it) {
                    PlayMode.StudentOnly -> {
                        tvPlayModeStudent.text = "只听学生√"
                        tvPlayModeTeacher.text = "只听老师"
                    }
                    PlayMode.TeacherOnly -> {
                        tvPlayModeStudent.text = "只听学生"
                        tvPlayModeTeacher.text = "只听老师√"
                    }
                    else -> {
                        tvPlayModeStudent.text = "只听学生"
                        tvPlayModeTeacher.text = "只听老师"
                    }
                }
            }
        })
        // loadingDialog is created in onActivityCreated, which runs before the view lifecycle
        // reaches STARTED, so it is set before this observer can first be called.
        chatLogViewModel.replyStatus().observe(viewLifecycleOwner, object : Observer<NetworkState> {
            override fun onChanged(it: NetworkState?) {
                when {
                    it == NetworkState.LOADING -> loadingDialog.loadingNoCancel("音频上传中")
                    // On success the ViewModel's log is set as the activity's OK result under
                    // "learningLogs", which gives the calling screen the log after a reply.
                    // Nothing is set if that log is null.
                    it == NetworkState.LOADED -> {
                        loadingDialog.endloading()
                        GlobalToast.showSuccessToast(activity, "回复成功")
                        chatLogViewModel.receivedLearningLog?.let {
                            val intent = Intent()
                            intent.putExtra("learningLogs", it)
                            activity!!.setResult(Activity.RESULT_OK, intent)
                        }
                    }
                    else -> {
                        loadingDialog.endloading()
                        GlobalToast.showFailureToast(activity, it?.error?.msg ?: "未知错误")

                    }
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the record request is handled; cancelled results and other
        // request codes fall through silently.
        if (requestCode == requestRecord && resultCode == Activity.RESULT_OK) {

            // The recorded file path is nested in a Bundle extra named "EXTRA". A reply needs both
            // this path and the original StudentVoiceChatLogModel in "chatLog", and either one
            // missing shows the failure toast.
            val recordLocalPath = data?.getBundleExtra("EXTRA")?.getString("recordLocalPath")
            if (recordLocalPath.isNullOrBlank()) {
                GlobalToast.showFailureToast(activity, "回复失败")
            } else {
                (data?.getSerializableExtra("chatLog") as? StudentVoiceChatLogModel)?.let {
                    chatLogViewModel.reply(it, recordLocalPath!!)
                } ?: run {
                    GlobalToast.showFailureToast(activity, "回复失败")
                }
            }

        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The loading view needs the host activity, so it is created here rather than in onCreate.
        loadingDialog = createLoadingView(activity!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback and other ViewModel resources are released when the fragment itself is
        // destroyed, not when only its view is torn down.
        chatLogViewModel.release()
    }
}
