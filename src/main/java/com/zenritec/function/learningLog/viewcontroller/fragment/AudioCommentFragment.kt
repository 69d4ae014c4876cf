/*
 * Shows a teacher's audio comment on one lesson for one student (course name, comment time, score,
 * star rating) and plays the comment audio when the card is tapped. onCreate reads the IDs from
 * the arguments and gets the view model; onActivityCreated builds the empty page; onViewCreated
 * observes request status, the comment and player status, then starts the fetch. The render
 * methods give the base class its content, loading and fail views, while the empty page is shown
 * through displayAdditionView. From the empty page the user can open AssessActivity, and its
 * returned comment is passed back to the view model.
 */
package com.zenritec.function.learningLog.viewcontroller.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState

import com.zenritec.chatui.R
import com.zenritec.chatui.me.AssessActivity
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.chatui.view.StarRatingBar
import com.zenritec.function.learningLog.viewcontroller.LoadingView
import com.zenritec.function.learningLog.viewmodel.AudioCommentViewModel
import com.zenritec.function.learningLog.vo.CommentModel

import java.text.SimpleDateFormat

import mediaplayer.model.Status

class AudioCommentFragment : DefaultConcreteFragment() {
    private lateinit var audioCommentViewModel: AudioCommentViewModel
    private var courseId: Int? = null //课程id
    private var studentId: Int? = null
    private var classRoomId: Int? = null //课堂id
    private var receivedCourseName: String? = null
    /**
     * Decides whether the empty page shows the link that opens AssessActivity.
     */
    private var commentEnable: Boolean = false
    private lateinit var rating: StarRatingBar
    private lateinit var tvScore: TextView
    private lateinit var ivPlayStatus: ImageView
    private lateinit var emptyPage: View
    private lateinit var tvCommentMoment: TextView
    private lateinit var tvFailReason: TextView
    private lateinit var tvRecordNav: TextView
    private lateinit var loadingView: LoadingView
    private lateinit var lvAudioBuffering: LoadingView
    /**
     * Parses the server's effectiveDate; the second format re-prints it without seconds.
     */
    private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val dstSimpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    /**
     * Request code for AssessActivity, checked again in onActivityResult.
     */
    private val requestComment = 1
    private var classGradeId: Int? = null

    companion object {
        val TAG: String = AudioCommentFragment::class.java.simpleName

        /**
         * The bundle keys must match the ones read in onCreate.
         */
        fun newInstance(
            classGradeId: Int,
            courseId: Int,
            studentId: Int,
            courseName: String,
            commentEnable: Boolean,
            classRoomId: Int
        ): AudioCommentFragment {
            val audioCommentFragment = AudioCommentFragment()
            val bundle: Bundle = Bundle()
            bundle.putInt("courseId", courseId)
            bundle.putInt("studentId", studentId)
            bundle.putString("courseName", courseName)
            bundle.putBoolean("commentEnable", commentEnable)
            bundle.putInt("classRoomId", classRoomId)
            bundle.putInt("classGradeId", classGradeId)
            audioCommentFragment.arguments = bundle
            return audioCommentFragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments every ID stays null and is passed as null to grabComment.
        arguments?.let {
            courseId = it.getInt("courseId")
            studentId = it.getInt("studentId")
            classRoomId = it.getInt("classRoomId")
            receivedCourseName = it.getString("courseName")
            commentEnable = it.getBoolean("commentEnable")
            classGradeId = it.getInt("classGradeId")
        }
        // The view model is scoped to this fragment, so it survives configuration changes.
        audioCommentViewModel = ViewModelProviders.of(this).get(AudioCommentViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView: View =
            inflater.inflate(R.layout.fragment_comment_content, container, false)
        val tvCourseName: TextView? = contentView.findViewById(R.id.tv_courseName)
        tvCourseName?.let {
            // A null or blank name shows the placeholder text.
            it.text = if (receivedCourseName.isNullOrBlank()) {
                "未知"
            } else
                receivedCourseName
        }
        tvCommentMoment = contentView.findViewById(R.id.tv_date)
        rating = contentView.findViewById(R.id.rating)
        //评论时星级表不可触摸交互
        rating.setOnTouchListener { _, _ ->
            true
        }
        tvScore = contentView.findViewById(R.id.tv_score)
        ivPlayStatus = contentView.findViewById(R.id.iv_status)
        // Tapping the card plays the current comment's teacherSound. Playback needs a loaded
        // comment whose URL starts with "http"; otherwise a toast is shown instead.
        contentView.findViewById<View>(R.id.fl_root).setOnClickListener {
            val comment =
                audioCommentViewModel.comment()?.value?.teacherSound
            if (comment.isNullOrBlank() || !comment.startsWith("http")) {
                GlobalToast.showFailureToast(activity, "无效音频")
                return@setOnClickListener
            }
            audioCommentViewModel.handleCommentAudioPlayBack(comment)
        }
        lvAudioBuffering = contentView.findViewById(R.id.loadingView)
        return contentView
    }

    override fun renderLoadingPage(): View {
        val contentView: View =
            LayoutInflater.from(activity).inflate(R.layout.fragment_loading_comment_page, null)
        loadingView = contentView.findViewById(R.id.loadingView)
        // The spinner starts as soon as it is built and is stopped only in onDestroy.
        loadingView.start()
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        renderEmptyPage()
    }

    private fun renderEmptyPage() {
        emptyPage = LayoutInflater.from(activity).inflate(R.layout.fragment_comment_empty_page, null)
        emptyPage.findViewById<TextView>(R.id.tv_courseName).text =
            if (receivedCourseName.isNullOrBlank())
                "未知"
            else
                receivedCourseName
        val tvRecord: TextView = emptyPage.findViewById<TextView>(R.id.tv_record_nav)
        val rb: StarRatingBar = emptyPage.findViewById<StarRatingBar>(R.id.rating)
        rb.setOnTouchListener { _, _ ->
            true
        }
        tvRecord.setOnClickListener {
            val intent = Intent(activity, AssessActivity::class.java)
            intent.putExtra("courseName", receivedCourseName)
            // The IDs go out as strings; an unset Int? becomes the text "null".
            intent.putExtra("studentId", this.studentId.toString())
            intent.putExtra("classCourseId", this.courseId.toString())
            // The new comment comes back through onActivityResult with requestComment.
            this.startActivityForResult(intent, requestComment)
        }
        tvRecord.visibility = if (commentEnable) View.VISIBLE else View.GONE
        // Kept as a field so the status observer can hide the link for an empty learning log.
        tvRecordNav = tvRecord
    }

    override fun renderFailPage(): View {
        val contentView: View =
            LayoutInflater.from(activity).inflate(R.layout.fragment_get_comment_fail_page, null)
        contentView.findViewById<AppCompatButton>(R.id.button).setOnClickListener {
            audioCommentViewModel.retry()
        }
        tvFailReason = contentView.findViewById(R.id.tvFailReason)
        return contentView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 for this request is handled; any other result is ignored.
        if (requestCode == requestComment && resultCode == 1) {
            // The safe cast gives null for a missing or wrongly typed extra, and then nothing
            // happens.
            val receivedComment = data?.getSerializableExtra("comment") as? CommentModel?
            receivedComment?.let { audioCommentViewModel.handelCommentCallBack(it) }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is the lifecycle owner, so values arrive only once it is started, after
        // onActivityCreated has built emptyPage and tvRecordNav.
        audioCommentViewModel.grabCommentStatus().observe(viewLifecycleOwner, Observer {
            // LOADING and LOADED switch to the base pages. Any other state is an error: one of two
            // empty kinds, or a failure whose message fills the fail page.
            if (it == NetworkState.LOADING) {
                displayLoadingPage()
            } else if (it == NetworkState.LOADED) {
                displayContentPage()
            } else {
                when {
                    // A plain empty result keeps the link visibility that commentEnable set in
                    // renderEmptyPage.
                    it?.error == Error.ERROR_EMPTY -> {
                        displayAdditionView(emptyPage)
                    }
                    it?.error == audioCommentViewModel.ERROR_LEARNING_LOG_EMPTY -> {
                        //空课时也没有跳转历史课时
                        displayAdditionView(emptyPage)
                        tvRecordNav.visibility = View.GONE
                    }
                    else -> {
                        // A null error or message falls back to the placeholder text.
                        val msg = it?.error?.msg ?: "未知错误"
                        tvFailReason.text = msg
                        displayFailPage()
                    }
                }
            }
        })
        // The fetch starts only after the status observer is attached, with the IDs from the
        // arguments.
        audioCommentViewModel.grabComment(classGradeId, classRoomId, courseId, studentId)
        audioCommentViewModel.comment().observe(viewLifecycleOwner, Observer {
            // A null comment shows the empty page, the same as an empty status.
            if (it === null) {
                displayAdditionView(emptyPage)
                return@Observer
            }
            val fmtCommentMoment = "评论时间："
            // A null or unparsable effectiveDate throws; the catch shows the placeholder instead.
            tvCommentMoment.text = (fmtCommentMoment + try {
                dstSimpleDateFormat.format(simpleDateFormat.parse(it.effectiveDate))
            } catch (e: Exception) {
                "未知"
            })
            //老师给的分数如果小于0则按照满分处理
            val tmpScore = try {
                // A non-numeric score throws and falls to 100 as well. For example "-5" becomes
                // 100 and "85.6" stays 85.6.
                val teacherScore = it.teacherScore.toFloat()
                if (teacherScore < 0f) 100f else teacherScore
            } catch (e: Exception) {
                100f
            }
            // toInt truncates, so 85.6 is shown as 85.
            tvScore.text = "评分:${tmpScore.toInt()}"
            // Maps the score to the star bar's 0–5 range through getCommentGrade.
            rating.progress = getCommentGrade(tmpScore)
        })
        audioCommentViewModel.playStatus.observe(viewLifecycleOwner, Observer {
            // The icon shows pause only while PLAYING; FINISH, BREAKDOWN, IDLE and ERROR show play
            // and hide the buffering spinner.
            when (it?.status) {
                Status.PLAYING -> {
                    ivPlayStatus.visibility = View.VISIBLE
                    lvAudioBuffering.stop()
                    ivPlayStatus.setImageResource(android.R.drawable.ic_media_pause)
                    lvAudioBuffering.visibility = View.GONE
                }
                Status.FINISH, Status.BREAKDOWN, Status.IDLE -> {
                    ivPlayStatus.visibility = View.VISIBLE
                    lvAudioBuffering.visibility = View.GONE
                    ivPlayStatus.setImageResource(android.R.drawable.ic_media_play)
                    lvAudioBuffering.stop()
                }
                // Same as the stopped states, plus a failure toast.
                Status.ERROR -> {
                    ivPlayStatus.visibility = View.VISIBLE
                    lvAudioBuffering.visibility = View.GONE
                    ivPlayStatus.setImageResource(android.R.drawable.ic_media_play)
                    GlobalToast.showFailureToast(activity, "播放失败")
                    lvAudioBuffering.stop()
                }
                // While buffering, the spinner replaces the play icon.
                Status.BUFFERING -> {
                    ivPlayStatus.visibility = View.GONE
                    lvAudioBuffering.visibility = View.VISIBLE
                    lvAudioBuffering.start()
                }
                else -> {}
            }
        })
        // The base class's retry action asks the view model to reload, the same as the fail page
        // button.
        setRetry {
            audioCommentViewModel.retry()
        }
    }

    //把100折返到0--5
    private fun getCommentGrade(score: Float): Float {
        // -1 gives 5 stars, any score below 40 gives 2, and the rest scale linearly. For example
        // 30 → 2, 40 → 2, 70 → 3.5 and 100 → 5.
        return if (score == -1f) 5f else if (score < 40) 2f else (score / 100) * 5
    }

    override fun onStop() {
        super.onStop()
        // Stops playback whenever the fragment is no longer visible.
        audioCommentViewModel.stop()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops both spinners and frees the player held by the view model.
        loadingView.stop()
        lvAudioBuffering.stop()
        audioCommentViewModel.release()
    }
}
