/*
 * Holds one learning-record list row's views, looked up once when the holder is created so that
 * binding code can reuse them without searching again. Every lookup is nullable, so a row layout
 * that lacks some of these ids still builds, and callers must null-check each view before use. The
 * student's audio and the teacher's comment each have a container, a LoadingView and a VoiceView
 * for playback state.
 */
package com.zenritec.function.courseLogRating

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.viewcontroller.LoadingView
import com.zenritec.function.learningLog.viewcontroller.VoiceView
import com.velnoro.view.CircleImageView

class LearningRecordItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * Private, so only this class can reach the record container.
     */
    private val vLearningRecord: View? = itemView.findViewById<View>(R.id.vLearningRecord)
    val icStudentCheckStatus: ImageView? = itemView.findViewById<ImageView>(R.id.icStudentCheckStatus)
    val ivAvatar: CircleImageView? = itemView.findViewById<CircleImageView>(R.id.ivAvatar)
    val tvStudentName: TextView? = itemView.findViewById<TextView>(R.id.tvStudentName)
    val tvMoment: TextView? = itemView.findViewById<TextView>(R.id.tvMoment)
    val tvDefaultScore: TextView? = itemView.findViewById<TextView>(R.id.tvDefaultScore)
    /**
     * Student recording group: this container, its loading indicator and its play-status view work
     * together.
     */
    val vStudentAudio: View? = itemView.findViewById<View>(R.id.vStudentAudio)
    val statusStudentAudioLoading: LoadingView? = itemView.findViewById<LoadingView>(R.id.statusStudentAudioLoading)
    val studentAudioPlayStatus: VoiceView? = itemView.findViewById<VoiceView>(R.id.studentAudioPlayStatus)
    /**
     * Teacher comment group: the content area, the audio loading indicator, the play status and
     * the audio container.
     */
    val vTeacherCommentContent: View? = itemView.findViewById<View>(R.id.vTeacherCommentContent)
    val statusTeacherAudioLoading: LoadingView? = itemView.findViewById<LoadingView>(R.id.statusTeacherAudioLoading)
    val teacherAudioPlayStatus: VoiceView? = itemView.findViewById<VoiceView>(R.id.teacherAudioPlayStatus)
    val vTeacherAudio: View? = itemView.findViewById<View>(R.id.vTeacherAudio)
    /**
     * Score the teacher gave, shown beside tvDefaultScore.
     */
    val tvCommentScore: TextView? = itemView.findViewById<TextView>(R.id.tvCommentScore)
}
