/*
 * Caches the views of one learning-record row, looked up by id once when the holder is created, so
 * an adapter can fill them for each item without searching again. Every reference is nullable
 * because findViewById gives null when the inflated layout lacks that id, so callers must
 * null-check each one. Student and teacher audio each get their own loading view and VoiceView for
 * play state.
 */
package com.zenritec.function.commnetPeriodically.viewController

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.function.learningLog.viewcontroller.LoadingView
import com.zenritec.function.learningLog.viewcontroller.VoiceView
import com.velnoro.view.CircleImageView

/**
 * All lookups run in the constructor, so a recycled holder keeps the same references across binds.
 */
class LearningRecordItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Item 容器
     */
    private val vLearningRecord: View? = itemView.findViewById<View>(R.id.v_learning_record_item)
    /**
     * 全勤状态
     */
    val icStudentCheckStatus : ImageView? = itemView.findViewById(R.id.iv_attendance)

    /**
     * 学生 Avatar
     */
    val ivAvatar: CircleImageView? = itemView.findViewById(R.id.iv_student_profile)

    /**
     * 学生姓名
     */
    val tvStudentName: TextView? = itemView.findViewById(R.id.common_tv_point_repeat_header_name)

    /**
     * 作品创作时间
     */
    val tvMoment: TextView? = itemView.findViewById(R.id.common_tv_point_repeat_header_time)

    /**
     * 系统评分
     */
    val tvDefaultScore: TextView? = itemView.findViewById(R.id.common_tv_point_repeat_order)

    /**
     * 学生作品
     */
    val vStudentAudio: View? = itemView.findViewById(R.id.v_student_audio)

    val statusStudentAudioLoading: LoadingView?  = itemView.findViewById(R.id.loading_status_student_audio)

    val studentAudioPlayStatus: VoiceView? = itemView.findViewById(R.id.voiceView_student_audio)

    /**
     * 老师评语
     */

    val vTeacherCommentContent: View? = itemView.findViewById(R.id.v_teacher_comment_content)

    /**
     * Teacher-side counterpart of statusStudentAudioLoading and studentAudioPlayStatus.
     */
    val statusTeacherAudioLoading: LoadingView? = itemView.findViewById(R.id.loading_status_teacher_audio)

    val teacherAudioPlayStatus: VoiceView? = itemView.findViewById(R.id.voiceView_teacher_audio)

    /**
     * Teacher audio has its own container besides vTeacherCommentContent.
     */
    val vTeacherAudio: View? = itemView.findViewById(R.id.v_teacher_audio)

    /**
     * 老师评分
     */
    val tvCommentScore: TextView? = itemView.findViewById(R.id.common_tv_point_repeat_correction)
}
