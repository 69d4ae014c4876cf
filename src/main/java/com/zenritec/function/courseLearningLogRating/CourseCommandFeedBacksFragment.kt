/*
 * Shows the feedback records for one course command as a list and lets a teacher preview them and
 * add or delete picture, audio and video comments. The fragment builds its own
 * CourseCommandFeedBacksViewModel from the command type and parameters in its arguments, and
 * shares a CourseCommandFeedBackContainerViewModel with its activity. An edit tap goes to the
 * container's pick methods. The container later emits the chosen file or a delete request, and
 * this fragment forwards it with the teacherId to the feedbacks view model. LiveData observers for
 * load status, list items, commit progress, commit results and audio play status switch between
 * the loading, content, fail and empty views and show toasts or a blocking progress dialog.
 */
package com.zenritec.function.courseLearningLogRating

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.chatui.activity.PreviewPhotoActivity
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseLearningLogRating.adapter.AudibleTeacherCommentItemBinder
import com.zenritec.function.courseLearningLogRating.adapter.AudioFeedBackItemBinder
import com.zenritec.function.courseLearningLogRating.adapter.EmptyFeedBackItemBinder
import com.zenritec.function.courseLearningLogRating.adapter.ImageFeedBackItemBinder
import com.zenritec.function.courseLearningLogRating.adapter.OnAudioAuditionListener
import com.zenritec.function.courseLearningLogRating.adapter.OnEditCommentOptionListener
import com.zenritec.function.courseLearningLogRating.adapter.SilentTeacherCommentItemBinder
import com.zenritec.function.courseLearningLogRating.adapter.StudentProfileItemBinder
import com.zenritec.function.courseLearningLogRating.adapter.TextFeedBackItemBinder
import com.zenritec.function.courseLearningLogRating.adapter.UnableTeacherCommentItemBider
import com.zenritec.function.courseLearningLogRating.adapter.VideoFeedBackItemBinder
import com.zenritec.function.courseLearningLogRating.viewmodel.CourseCommandFeedBackContainerViewModel
import com.zenritec.function.courseLearningLogRating.viewmodel.CourseCommandFeedBacksViewModel
import com.zenritec.function.courseLearningLogRating.viewmodel.CourseCommandFeedBacksViewModelFactory
import com.zenritec.function.courseLearningLogRating.viewmodel.FeedBackAudioModel
import com.zenritec.function.courseLearningLogRating.vo.AudibleTeacherComment
import com.zenritec.function.courseLearningLogRating.vo.AudioCommandFeedBack
import com.zenritec.function.courseLearningLogRating.vo.CourseCommandParam
import com.zenritec.function.courseLearningLogRating.vo.DefaultTeacherComment
import com.zenritec.function.courseLearningLogRating.vo.PhotoCommandFeedBack
import com.zenritec.function.courseLearningLogRating.vo.StudentProfile
import com.zenritec.function.courseLearningLogRating.vo.TeacherComment
import com.zenritec.function.courseLearningLogRating.vo.TextCommandFeedBack
import com.zenritec.function.courseLearningLogRating.vo.VideoCommandFeedBack
import com.zenritec.function.courseLearningLogRating.vo.commandtype.CommandTypeVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.EmptyFeedBackVO
import com.zenritec.function.courseLearningLogRating.vo.commandtype.UnableTeacherCommentVO
import com.velnoro.view.LoadingView

import me.drakeet.multitype.MultiTypeAdapter

class CourseCommandFeedBacksFragment : Fragment() {
    /**
     * Created in onActivityCreated, which runs after onViewCreated registers the commit-status
     * observer. LiveData delivers values only once the owner is started, so the observer never
     * reaches this field before it is set.
     */
    private lateinit var loadingView: LoadingView
    private lateinit var courseCommandFeedBackContainerViewModel: CourseCommandFeedBackContainerViewModel
    /**
     * Declared internal rather than private, so other code in the same module can reach it.
     */
    internal lateinit var courseCommandFeedBacksViewModel: CourseCommandFeedBacksViewModel

    companion object {
        /**
         * A null commandType or commentParamBundle leaves its key out of the arguments, and
         * onCreate then reads null. A null teacherId is stored as 0. Every observer requires
         * teacherId > 0, so with 0 all comment and delete events are ignored.
         */
        fun newInstance(
            commandType: CommandTypeVO?,
            commentParamBundle: CourseCommandParam?,
            teacherId: Int?
        ): CourseCommandFeedBacksFragment {
            val fragment =
                CourseCommandFeedBacksFragment()
            val arguments = Bundle()
            // These keys must match the ones read back in onCreate and in the observers.
            commentParamBundle?.let { arguments.putSerializable("comment_params_bundle", it) }
            commandType?.let { arguments.putSerializable("comment_type_bundle", it) }
            arguments.putInt("teacherId", teacherId ?: 0)
            fragment.setArguments(arguments)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The as? casts yield null when a key is absent or holds another type, and those nulls go
        // on to the factory.
        val commandParamBundle: CourseCommandParam? = arguments?.getSerializable("comment_params_bundle") as? CourseCommandParam
        val commandTypeBundle: CommandTypeVO? = arguments?.getSerializable("comment_type_bundle")as? CommandTypeVO
        // An attached activity is required because the container view model is scoped to it, so
        // the fragment and its activity share one instance.
        val activity = activity ?: throw Exception("invalid activity")
        courseCommandFeedBackContainerViewModel =
            ViewModelProviders.of(activity).get(CourseCommandFeedBackContainerViewModel::class.java)
        // Scoped to this fragment. ViewModelProviders returns the existing instance when the
        // fragment is recreated, so the factory and its two bundle values are used only when no
        // instance exists yet.
        courseCommandFeedBacksViewModel = ViewModelProviders.of(
            this,
            CourseCommandFeedBacksViewModelFactory(commandTypeBundle,commandParamBundle)
        ).get(CourseCommandFeedBacksViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_course_command_feed_back, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One listener instance is shared by the audible and silent teacher-comment binders below.
        val onEditCommentOptionListener = object : OnEditCommentOptionListener {
            override fun onEditImage(teacherComment: TeacherComment) {
                handleAddPictureAction(teacherComment)
            }

            override fun onEditAudio(teacherComment: TeacherComment) {
                handleAddAudioAction(teacherComment)
            }

            override fun onEditVideo(teacherComment: TeacherComment) {
                handleAddVideoAction(teacherComment)
            }

            override fun onPicturePreview(teacherComment: TeacherComment) {
                // Only URLs beginning with "http" can be previewed, which covers http and https. A
                // null URL or a local path gets a failure toast instead.
                if (teacherComment.imageUrl != null && teacherComment.imageUrl?.startsWith("http") == true) {
                    startActivity(
                        Intent(requireContext(), PreviewPhotoActivity::class.java).putExtra(
                            "imageUrl",
                            teacherComment.imageUrl
                        )
                    )
                } else {
                    GlobalToast.showFailureToast(requireContext(), "图片不支持预览")
                }
            }

            override fun onVideoPreview(teacherComment: TeacherComment) {
                if (teacherComment.videoUrl != null && teacherComment.videoUrl?.startsWith("http") == true) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    // The video URL is handed to whatever app handles ACTION_VIEW for video MIME
                    // types, not played inside this screen.
                    intent.setDataAndType(Uri.parse(teacherComment.videoUrl), "video/*")
                    startActivity(intent)
                } else {
                    GlobalToast.showFailureToast(requireContext(), "视频不支持预览")
                }
            }
        }
        // The key is replyId plus ";teacher", while student audio uses ";student". For reply 42
        // that gives "42;teacher" and "42;student", so the two audio clips on one reply get
        // distinct keys.
        val onAudioAuditionListener = object : OnAudioAuditionListener {
            override fun onAudioAudition(teacherComment: AudibleTeacherComment) {
                courseCommandFeedBacksViewModel.handleAudioFeedBackClickAction(
                    FeedBackAudioModel("${teacherComment.replyId};teacher",
                        teacherComment.audioUrl))
            }
        }
        // Each list item is drawn by the binder registered for its class. The list may therefore
        // mix feedback records, the student profile, teacher comments and placeholder items.
        val adapter =
            MultiTypeAdapter().apply {
                register(
                    AudioCommandFeedBack::class.java,
                    AudioFeedBackItemBinder(onItemClick = {
                        courseCommandFeedBacksViewModel.handleAudioFeedBackClickAction(
                            FeedBackAudioModel("${it.replyId};student",
                                it.audioUrl)
                        )
                    }))
                register(
                    PhotoCommandFeedBack::class.java,
                    ImageFeedBackItemBinder(onItemClick = {
                        if (it.imageUrl.startsWith("http")) {
                            startActivity(
                                Intent(requireContext(), PreviewPhotoActivity::class.java).putExtra(
                                    "imageUrl",
                                    it.imageUrl
                                )
                            )
                        } else {
                            GlobalToast.showFailureToast(requireContext(), "图片不支持预览")
                        }
                    })
                )
                register(
                    VideoCommandFeedBack::class.java,
                    VideoFeedBackItemBinder(
                        onItemClick = {
                            if (it.videoUrl.startsWith("http")) {
                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.setDataAndType(Uri.parse(it.videoUrl), "video/*")
                                startActivity(intent)
                            } else {
                                GlobalToast.showFailureToast(requireContext(), "视频不支持预览")
                            }
                        }
                    )
                )
                register(TextCommandFeedBack::class.java, TextFeedBackItemBinder())
                register(StudentProfile::class.java, StudentProfileItemBinder())
                register(
                    AudibleTeacherComment::class.java, AudibleTeacherCommentItemBinder().apply {
                        this.onEditCommentOptionListener = onEditCommentOptionListener
                        this.onAudioAuditionListener = onAudioAuditionListener
                    })
                // Default teacher comments only get the edit listener and have no audition hook.
                register(
                    DefaultTeacherComment::class.java,
                    SilentTeacherCommentItemBinder().apply {
                        setOnEditCommentOptionListener(onEditCommentOptionListener)
                    })
                register(EmptyFeedBackVO::class.java, EmptyFeedBackItemBinder())
                register(UnableTeacherCommentVO::class.java, UnableTeacherCommentItemBider())
            }
        // The adapter and the vertical LinearLayoutManager are attached to the same rvRecords
        // view.
        val rvRecords = requireView().findViewById<RecyclerView>(R.id.rvRecords)
        rvRecords.adapter = adapter
        val rvRecords2 = requireView().findViewById<RecyclerView>(R.id.rvRecords)
        rvRecords2.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        observeLoadFeedBacksStatus()
        // A null or empty list hides the RecyclerView, shows the empty view and clears the
        // adapter. For example, an empty result gives rvRecords GONE and empty VISIBLE.
        // notifyDataSetChanged rebinds every row because no diff is computed.
        courseCommandFeedBacksViewModel.courseCommandFeedBacks.observe(
            this, Observer {
                val rvRecords = requireView().findViewById<RecyclerView>(R.id.rvRecords)
                rvRecords.visibility = if(it.isNullOrEmpty()) View.GONE else View.VISIBLE
                val empty = requireView().findViewById<View>(R.id.empty)
                empty.visibility = if(it.isNullOrEmpty()) View.VISIBLE else View.GONE
                adapter.setItems(it ?: emptyList<Any>())
                adapter.notifyDataSetChanged()
            }
        )

        // The commit-status observer drives loadingView, which is assigned later in
        // onActivityCreated. See the note on that field.
        observeCommitCommentStatus()
        observeAudioPlayStatus()
        courseCommandFeedBacksViewModel.commitResult.observe(
            this,
            Observer {
                // A null result counts as failure and shows the fallback message, as does a result
                // with success false and no msg.
                if (it?.success == true) {
                    GlobalToast.showSuccessToast(requireContext(), "操作成功")
                } else {
                    GlobalToast.showFailureToast(requireContext(), it?.msg ?: "未知错误")
                }
            }
        )

        // The three comment-event observers use viewLifecycleOwner, so they are removed when the
        // view is destroyed. The other observers are tied to the fragment itself.
        courseCommandFeedBackContainerViewModel.handleCommentViaVideoAction.observe(viewLifecycleOwner,
            Observer {
                // getInt returns 0 when the key is absent, and 0 fails the check below.
                val teacherId: Int = arguments?.getInt("teacherId") ?: 0
                // An event is forwarded only when the teacher is known, the event is non-null,
                // replyId is positive and the file URL is not blank. Otherwise it is dropped
                // without feedback. For example, replyId 0 or a fileUrl of spaces sends nothing.
                if (teacherId > 0 &&
                    it != null &&
                    it.replyId > 0 &&
                    it.fileUrl.isNotBlank()
                ) {
                    courseCommandFeedBacksViewModel.commentViaVideo(
                        it.fileUrl,
                        it.replyId,
                        teacherId
                    )
                }
            }
        )
        // Applies the same four checks as the video event, then forwards the picture URL.
        courseCommandFeedBackContainerViewModel.handleCommentViaPictureAction.observe(viewLifecycleOwner,
            Observer {
                val teacherId: Int = arguments?.getInt("teacherId") ?: 0
                if (teacherId > 0 &&
                    it != null &&
                    it.replyId > 0 &&
                    it.fileUrl.isNotBlank()
                ) {
                    courseCommandFeedBacksViewModel.commentViaPicture(
                        it.fileUrl,
                        it.replyId,
                        teacherId
                    )
                }
            }
        )
        // Applies the same four checks, then forwards the audio URL.
        courseCommandFeedBackContainerViewModel.handleCommentViaAudioAction.observe(viewLifecycleOwner,
            Observer {
                val teacherId: Int = arguments?.getInt("teacherId") ?: 0
                if (teacherId > 0 &&
                    it != null &&
                    it.replyId > 0 &&
                    it.fileUrl.isNotBlank()
                ) {
                    courseCommandFeedBacksViewModel.commentViaAudio(
                        it.fileUrl,
                        it.replyId,
                        teacherId
                    )
                }
            }
        )
        // Registers the three delete-event observers after the comment-event observers.
        handleDeleteAudioAction()
        handleDeletePictureAction()
        handleDeleteVideoAction()
    }

    /**
     * The loading dialog helper is created with the host activity, not the fragment view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingView = LoadingView(requireActivity())
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so the feedbacks view model's stop handling repeats each time the
        // screen leaves the foreground.
        courseCommandFeedBacksViewModel.stop()
    }

    /**
     * Only one state panel is visible at a time. Loading shows the spinner, Success shows the
     * content and Fail shows the fail panel with the message. Any other status hides all three.
     * Content is hidden during Loading as well as Fail.
     */
    private fun observeLoadFeedBacksStatus() {
        courseCommandFeedBacksViewModel.getLogsStatus.observe(this, Observer {
            val loading = it is LoadStatus.Loading
            val loadingView = requireView().findViewById<View>(R.id.loading)
            loadingView.visibility = if (loading) View.VISIBLE else View.GONE

            val success = it is LoadStatus.Success
            val content = requireView().findViewById<RelativeLayout>(R.id.content)
            content.visibility = if (success) View.VISIBLE else View.GONE
            if (it is LoadStatus.Fail) {
                requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = it.msg ?: "未知错误"
                // The reload listener is set again on each Fail. Tapping it calls get() on the
                // view model, which should then emit Loading and hide this panel.
                requireView().findViewById<View>(R.id.fail).findViewById<Button>(R.id.btnReload).setOnClickListener {
                    courseCommandFeedBacksViewModel.get()
                }
            } else {
                requireView().findViewById<View>(R.id.fail).visibility = View.GONE
            }
        })
    }

    /**
     * Non-null play statuses are passed back into the same view model through
     * handelAudioPlayStatusChange. A null status is skipped.
     */
    private fun observeAudioPlayStatus() {
        courseCommandFeedBacksViewModel.playStatus.observe(
            this, Observer {
                if (it != null) {
                    courseCommandFeedBacksViewModel.handelAudioPlayStatusChange(it)
                }
            }
        )
    }

    /**
     * true shows a progress dialog the user cannot cancel. false or null dismisses it.
     */
    private fun observeCommitCommentStatus() {
        courseCommandFeedBacksViewModel.commitCommentStatus.observe(
            this,
            Observer {
                if (it == true) {
                    loadingView.loadingNoCancel("正在提交评论")
                } else {
                    loadingView.endloading()
                }
            }
        )
    }

    /**
     * Only a positive replyId can take a comment. A null or non-positive id shows a toast that the
     * record cannot be evaluated.
     */
    private fun handleAddVideoAction(teacherComment: TeacherComment) {
        if (teacherComment.replyId != null && teacherComment.replyId!! > 0) {
            courseCommandFeedBackContainerViewModel.pickVideo(teacherComment)
        } else {
            GlobalToast.showFailureToast(requireContext(), "该学习记录不支持评价")
        }
    }

    private fun handleAddPictureAction(teacherComment: TeacherComment) {
        if (teacherComment.replyId != null && teacherComment.replyId!! > 0) {
            // When the comment has a doodle image at an http URL, the picker variant that includes
            // the doodle is used. Otherwise a plain picture is picked.
            if (teacherComment.doodleImageUrl?.startsWith("http") == true) {
                courseCommandFeedBackContainerViewModel.pickPictureIncludeDoodle(teacherComment)
            } else {
                courseCommandFeedBackContainerViewModel.pickPicture(teacherComment)
            }
        } else {
            GlobalToast.showFailureToast(requireContext(), "该学习记录不支持评价")
        }
    }

    /**
     * Uses the same replyId guard as the picture and video actions before asking the container to
     * pick audio.
     */
    private fun handleAddAudioAction(teacherComment: TeacherComment) {
        if (teacherComment.replyId != null && teacherComment.replyId!! > 0) {
            courseCommandFeedBackContainerViewModel.pickAudio(teacherComment)
        } else {
            GlobalToast.showFailureToast(requireContext(), "该学习记录不支持评价")
        }
    }

    /**
     * Delete events carry only the replyId. Like the comment events, they are sent only when both
     * the teacherId from the arguments and the replyId are positive.
     */
    private fun handleDeleteAudioAction() {
        courseCommandFeedBackContainerViewModel.handelDeleteAudioAction.observe(
            this,
            Observer {
                if (it != null) {
                    val replyId = it
                    val teacherId: Int = arguments?.getInt("teacherId") ?: 0
                    if (teacherId > 0 && replyId > 0) {
                        courseCommandFeedBacksViewModel.deleteAudio(replyId, teacherId)
                    }
                }
            }
        )
    }

    /**
     * Follows the same pattern as the audio delete, but calls deletePicture.
     */
    private fun handleDeletePictureAction() {
        courseCommandFeedBackContainerViewModel.handelDeletePictureAction.observe(
            this,
            Observer {
                if (it != null) {
                    val replyId = it
                    val teacherId: Int = arguments?.getInt("teacherId") ?: 0
                    if (teacherId > 0 && replyId > 0) {
                        courseCommandFeedBacksViewModel.deletePicture(replyId, teacherId)
                    }
                }
            }
        )
    }

    /**
     * Follows the same pattern as the audio delete, but calls deleteVideo.
     */
    private fun handleDeleteVideoAction() {
        courseCommandFeedBackContainerViewModel.handelDeleteVideoAction.observe(
            this,
            Observer {
                if (it != null) {
                    val replyId = it
                    val teacherId: Int = arguments?.getInt("teacherId") ?: 0
                    if (teacherId > 0 && replyId > 0) {
                        courseCommandFeedBacksViewModel.deleteVideo(replyId, teacherId)
                    }
                }
            }
        )
    }
}
