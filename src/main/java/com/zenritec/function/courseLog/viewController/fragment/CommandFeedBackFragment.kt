/*
 * Shows the feedback records for one course session as a vertical list, with separate loading,
 * failure and empty states. The fragment reads a timeSn argument, builds a view model for it,
 * registers one item binder per feedback class on a MultiTypeAdapter, and then observes three
 * LiveData streams: the feedback list, the load status and the audio play status. Audio clicks
 * from teacher and student rows reach the view model as FeedBackAudioModel values. Image and video
 * clicks open a preview only for URLs that start with "http", and otherwise show a failure toast.
 */
package com.zenritec.function.courseLog.viewController.fragment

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
import com.zenritec.function.courseLog.viewController.adapter.feedback.AudibleTeacherCommentItemBinder
import com.zenritec.function.courseLog.viewController.adapter.feedback.AudioFeedBackItemBinder
import com.zenritec.function.courseLog.viewController.adapter.feedback.CommandTypeItemBinder
import com.zenritec.function.courseLog.viewController.adapter.feedback.EmptyFeedBackItemBinder
import com.zenritec.function.courseLog.viewController.adapter.feedback.OnAudioAuditionListener
import com.zenritec.function.courseLog.viewController.adapter.feedback.OnEditCommentOptionListener
import com.zenritec.function.courseLog.viewController.adapter.feedback.PhotoFeedBackItemBinder
import com.zenritec.function.courseLog.viewController.adapter.feedback.SilentTeacherCommentItemBinder
import com.zenritec.function.courseLog.viewController.adapter.feedback.TextFeedBackItemBinder
import com.zenritec.function.courseLog.viewController.adapter.feedback.VideoFeedBackItemBinder
import com.zenritec.function.courseLog.viewModel.CommandFeedBackViewModel
import com.zenritec.function.courseLog.viewModel.CommandFeedBackViewModelFactory
import com.zenritec.function.courseLog.viewModel.FeedBackAudioModel
import com.zenritec.function.courseLog.vo.feedback.AudibleTeacherComment
import com.zenritec.function.courseLog.vo.feedback.AudioFeedBack
import com.zenritec.function.courseLog.vo.feedback.CommandType
import com.zenritec.function.courseLog.vo.feedback.EmptyFeedBack
import com.zenritec.function.courseLog.vo.feedback.FeedBack
import com.zenritec.function.courseLog.vo.feedback.PhotoFeedBack
import com.zenritec.function.courseLog.vo.feedback.SilenceTeacherComment
import com.zenritec.function.courseLog.vo.feedback.TeacherComment
import com.zenritec.function.courseLog.vo.feedback.TextFeedBack
import com.zenritec.function.courseLog.vo.feedback.VideoFeedBack
import me.drakeet.multitype.MultiTypeAdapter

class CommandFeedBackFragment : Fragment() {
        companion object {
            /**
             * Stores timeSn in the arguments Bundle so it survives fragment recreation; onCreate
             * reads it back under the same "timeSn" key.
             */
            fun newInstance(timeSn: String): CommandFeedBackFragment {
                return CommandFeedBackFragment().apply {
                    arguments = Bundle().apply {
                        putString("timeSn", timeSn)
                    }
                }
            }
        }

        /**
         * Assigned in onCreate, which runs before onViewCreated, onPause and the observer helpers
         * that all read it.
         */
        private lateinit var commandFeedBackViewModel: CommandFeedBackViewModel

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // If the fragment was built without newInstance and has no argument, timeSn becomes an
            // empty string here instead of failing.
            val timeSn = arguments?.getString("timeSn") ?: ""
            // ViewModelProviders.of scopes the view model to this fragment, so a configuration
            // change gets the same instance back and the factory is used only when none exists
            // yet.
            commandFeedBackViewModel = ViewModelProviders
                    .of(this, CommandFeedBackViewModelFactory(timeSn))
                    .get(CommandFeedBackViewModel::class.java)
        }

        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? = inflater.inflate(R.layout.fragment_course_command_feed_back, container, false)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // The adapter is local to this method, so each new view gets a fresh adapter, and the
            // list observer below captures this one.
            val multiTypeAdapter = MultiTypeAdapter()

            // One listener object serves both the audible and the silent teacher comment binders,
            // so picture and video previews behave the same for both.
            val commentOptionListener = object : OnEditCommentOptionListener {
                override fun onPicturePreview(comment: TeacherComment){
                    // The "http" prefix test also accepts "https". A null URL or any other scheme
                    // shows the toast instead.
                    if (comment.imageUrl != null && comment.imageUrl!!.startsWith("http")) {
                        val intent = Intent(requireContext(), PreviewPhotoActivity::class.java).putExtra("imageUrl", comment.imageUrl)
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(requireContext(), "图片不支持预览")
                    }
                }

                override fun onVideoPreview(comment: TeacherComment) {
                    if (comment.videoUrl != null && comment.videoUrl!!.startsWith("http")) {
                        val intent = Intent(Intent.ACTION_VIEW).also {
                            it.setDataAndType(Uri.parse(comment.videoUrl), "video/*")
                        }
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(requireContext(), "视频不支持预览")
                    }
                }
            }


            val audioAuditionListener = object: OnAudioAuditionListener {
                override fun onAudioAudition(comment: AudibleTeacherComment) {
                    // The ";teacher" suffix keeps a teacher clip apart from a student clip that
                    // shares the same replyId, because AudioFeedBack uses ";student".
                    commandFeedBackViewModel.handleAudioFeedBackClickAction(FeedBackAudioModel("${comment.replyId};teacher", comment.audioUrl))

                }

            }
            // Audible comments get both the audition listener and the preview listener; the silent
            // comment binder below gets only the preview listener.
            multiTypeAdapter.register(AudibleTeacherComment::class.java, AudibleTeacherCommentItemBinder().also {
                it.setOnAudioAuditionListener(audioAuditionListener)
                it.setOnEditCommentOptionListener(commentOptionListener)
            })

            multiTypeAdapter.register(
                    SilenceTeacherComment::class.java,
                    SilentTeacherCommentItemBinder().also {
                        it.setOnEditCommentOptionListener(commentOptionListener)
                    }

            )

            // Student clips use the ";student" suffix, so for a replyId of 42 the key is
            // "42;student", while a teacher clip on the same reply is "42;teacher".
            multiTypeAdapter.register(AudioFeedBack::class.java, AudioFeedBackItemBinder(
                onItemClick = {
                    commandFeedBackViewModel.handleAudioFeedBackClickAction(FeedBackAudioModel("${it.replyId};student", it.audioUrl))
                }
            ))
            // CommandType, TextFeedBack and EmptyFeedBack rows are registered with no click
            // handling.
            multiTypeAdapter.register(CommandType::class.java, CommandTypeItemBinder())

            // Here imageUrl is used with no null check, unlike the teacher comment path, so a
            // failed prefix test is the only way to reach the toast.
            multiTypeAdapter.register(PhotoFeedBack::class.java, PhotoFeedBackItemBinder(
                onItemClick = {
                    if (it.imageUrl.startsWith("http")) {
                        val intent = Intent(requireContext(), PreviewPhotoActivity::class.java).putExtra("imageUrl", it.imageUrl)
                        startActivity(intent)
                    } else {
                        GlobalToast.showFailureToast(requireContext(), "图片不支持预览")
                    }
                }
            ))

            multiTypeAdapter.register(TextFeedBack::class.java, TextFeedBackItemBinder())

            multiTypeAdapter.register(VideoFeedBack::class.java, VideoFeedBackItemBinder(
                    onItemClick = {
                        if (it.videoUrl.startsWith("http")) {
                            val intent = Intent(Intent.ACTION_VIEW).also { viewIntent ->
                                viewIntent.setDataAndType(Uri.parse(it.videoUrl), "video/*")
                            }
                            startActivity(intent)
                        } else {
                            GlobalToast.showFailureToast(requireContext(), "视频不支持预览")
                        }
                    }
            ))

            multiTypeAdapter.register(EmptyFeedBack::class.java, EmptyFeedBackItemBinder())

            // The list must have both an adapter and a layout manager before items are shown; the
            // vertical LinearLayoutManager is not reversed.
            requireView().findViewById<RecyclerView>(R.id.rvRecords).adapter = multiTypeAdapter
            requireView().findViewById<RecyclerView>(R.id.rvRecords).layoutManager = LinearLayoutManager(
                    requireContext(),
                    RecyclerView.VERTICAL, false)


            // A null or empty list hides the RecyclerView and shows the empty view. The items are
            // still replaced, so old rows do not linger behind the empty view.
            commandFeedBackViewModel.feedBacks.observe(this, Observer {
                if (it.isNullOrEmpty()) {
                    requireView().findViewById<ViewGroup>(R.id.rvRecords).visibility = View.GONE
                    requireView().findViewById<View>(R.id.empty).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ViewGroup>(R.id.rvRecords).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.empty).visibility = View.GONE
                }
                // A null emission becomes an empty list, because the adapter's items cannot be
                // null.
                multiTypeAdapter.items = it ?: emptyList<FeedBack>()
                // There is no diffing, so every emission rebinds all rows.
                multiTypeAdapter.notifyDataSetChanged()
            })

            // These run after the adapter and list are set up, so the status observers always find
            // their views in place.
            observeLoadFeedBacksStatus()
            observeAudioPlayStatus()

        }

        override fun onPause() {
            super.onPause()
            // Stops audio when the fragment leaves the foreground, so playback does not continue
            // off screen.
            commandFeedBackViewModel.stop()
        }

        /**
         * Each status drives three panels: Loading shows only the loading view, Success shows only
         * the content, and Fail shows the fail panel. Any other status hides all three.
         */
        private fun observeLoadFeedBacksStatus() {
            commandFeedBackViewModel.getLogsStatus.observe(this, Observer {
                val isLoading = it is LoadStatus.Loading
                requireView().findViewById<View>(R.id.loading).visibility = if(isLoading) View.VISIBLE else View.GONE
                val isSuccess = it is LoadStatus.Success
                requireView().findViewById<RelativeLayout>(R.id.content).visibility = if(isSuccess) View.VISIBLE else View.GONE
                if (it is LoadStatus.Fail) {
                    requireView().findViewById<View>(R.id.fail).visibility = View.VISIBLE

                    // When the failure carries no msg, the fixed fallback text is shown instead.
                    requireView().findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = it?.msg?: "未知错误"

                    // The retry listener is set again on every Fail emission, which replaces the
                    // earlier one. Tapping it calls get() on the view model to request the records
                    // again.
                    requireView().findViewById<View>(R.id.fail).findViewById<Button>(R.id.btnRefresh)
                            .setOnClickListener(object :View.OnClickListener{
                                override fun onClick(it: View?) {
                                    commandFeedBackViewModel.get()
                                }
                            })
                } else {
                    requireView().findViewById<View>(R.id.fail).visibility = View.GONE
                }

            })
        }

        /**
         * Play status changes are sent back into the same view model, so the fragment only relays
         * them from the LiveData to handelAudioPlayStatusChange.
         */
        private fun observeAudioPlayStatus() {
            commandFeedBackViewModel.playStatus.observe(this, Observer {
                // Null emissions are skipped, so the handler only ever gets a real status.
                it?.let { commandFeedBackViewModel.handelAudioPlayStatusChange(it) }
            })
        }
    }
