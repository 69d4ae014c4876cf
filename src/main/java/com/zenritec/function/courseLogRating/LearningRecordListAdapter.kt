/*
 * Shows a list of RecordModel rows, each with a check toggle, avatar, student name, date, a
 * clamped default score, an optional teacher comment block and two audio controls. Rows are
 * inflated from one layout and filled in onBindViewHolder, which reads everything from the current
 * item, so the adapter itself keeps no per-row state. Taps are not handled here: they go to the
 * LearningRecordAction set through resolveLearningRecordAction, together with the bound
 * RecordModel. Play state arrives as a Status on each item, so the indicators change only when a
 * list with a new status is submitted and the row is rebound. onViewRecycled stops any running
 * indicator when a row is recycled.
 */
package com.zenritec.function.courseLogRating

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.courseLogRating.vo.RecordModel
import com.nostra13.universalimageloader.core.ImageLoader

import mediaplayer.model.Status

class LearningRecordListAdapter : ListAdapter<RecordModel, LearningRecordItemViewHolder>(DIFF_CALLBACK) {
    companion object {
        /**
         * Rows are matched by recordId and redrawn when equals reports a difference. If the same
         * instance is changed in place and submitted again, it is compared with itself, so the row
         * may not rebind.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<RecordModel> =
            object : DiffUtil.ItemCallback<RecordModel>() {
                override fun areItemsTheSame(oldItem: RecordModel, newItem: RecordModel) =
                    oldItem.recordId == newItem.recordId

                override fun areContentsTheSame(oldItem: RecordModel, newItem: RecordModel) =
                    oldItem == newItem
            }
    }

    interface LearningRecordAction{
        fun handleCheckChange(recordModel: RecordModel)
        fun handleTeacherAudioPlay(recordModel: RecordModel)
        fun handleStudentAudioPlay(recordModel: RecordModel)
    }

    /**
     * Stays null until resolveLearningRecordAction is called, and every tap is ignored until then
     * because each call goes through the safe-call operator.
     */
    private var learningRecordAction : LearningRecordAction? = null
    fun resolveLearningRecordAction(learningRecordAction : LearningRecordAction) {
        this.learningRecordAction = learningRecordAction
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearningRecordItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_student_for_comment,parent,false)
        return LearningRecordItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: LearningRecordItemViewHolder, position: Int) {
        val item = getItem(position)
        // check status
        holder.icStudentCheckStatus?.setImageResource(if(item.isChecked) R.drawable.ic_checked else R.drawable.ic_unchecked)
        // The listener captures the item from this bind, so a later rebind replaces it and the
        // callback always gets the record currently shown.
        holder.icStudentCheckStatus?.setOnClickListener {
            learningRecordAction?.handleCheckChange(item)
        }

        if (item.avatar.isNullOrBlank()) {
            // Cancels any image load still pending on this recycled ImageView, so a late load
            // cannot overwrite the blank placeholder set next.
            holder.ivAvatar?.let { ImageLoader.getInstance().cancelDisplayTask(it) }
            holder.ivAvatar?.setImageResource(R.drawable.blank)
        }else {
            holder.ivAvatar?.let {
                ImageLoader.getInstance().displayImage(item.avatar, it, ImageUtils.displayoptions)
            }
        }

        holder.tvStudentName?.text = if (item.studentName.isNullOrBlank()) "未知学生" else item.studentName
        // A blank date is written as an empty string rather than skipped, so a reused row never
        // keeps the previous record's date.
        holder.tvMoment?.text =
            if (item.recordDate.isNullOrBlank()) "" else item.recordDate
        // default score is clamped to 20..100, or 0 when missing
        holder.tvDefaultScore?.text = (item.score?.let {
                when{
                    it < 20 -> 20
                    it > 100 -> 100
                    else -> it
                }
            } ?: 0).toString()

        // The teacher block appears only when both the score and the sound are non-blank.
        // Otherwise it is hidden and its listener and indicators are left untouched.
        if(item.teacherScore.isNullOrBlank() || item.teacherSound.isNullOrBlank()) {
            holder.vTeacherCommentContent?.visibility = View.GONE
        } else {
            holder.vTeacherCommentContent?.visibility = View.VISIBLE
            val score = try {
                // The non-blank check above ensures the value is not null here. "120" gives 100,
                // "-5" gives 0, and "8.5" or "abc" throw on toInt and fall back to 0.
                when(val parsed = item.teacherScore!!.toInt()){
                    in 0..100 -> parsed
                    else -> if (parsed > 100) 100 else 0
                }
            } catch (e: Exception) {
                0
            }
            holder.tvCommentScore?.text = score.toString()
            // While buffering, the loading spinner runs and the play indicator below is hidden, so
            // only one of the two shows at a time.
            if(item.teacherSoundPlayStatus == Status.BUFFERING){
                holder.statusTeacherAudioLoading?.visibility = View.VISIBLE
                holder.statusTeacherAudioLoading?.start()
            } else {
                holder.statusTeacherAudioLoading?.visibility = View.GONE
                holder.statusTeacherAudioLoading?.stop()
            }
            holder.vTeacherAudio?.setOnClickListener {
                learningRecordAction?.handleTeacherAudioPlay(item)
            }
            // Only PLAYING starts the play indicator. Every other listed status shows it stopped,
            // and any unlisted status leaves it as the previous bind left it.
            when(item.teacherSoundPlayStatus){
                Status.IDLE -> {
                    holder.teacherAudioPlayStatus?.visibility = View.VISIBLE
                    holder.teacherAudioPlayStatus?.stop()
                }
                Status.ERROR -> {
                    holder.teacherAudioPlayStatus?.visibility = View.VISIBLE
                    holder.teacherAudioPlayStatus?.stop()
                }
                Status.FINISH -> {
                    holder.teacherAudioPlayStatus?.visibility = View.VISIBLE
                    holder.teacherAudioPlayStatus?.stop()
                }
                Status.PAUSE -> {
                    holder.teacherAudioPlayStatus?.visibility = View.VISIBLE
                    holder.teacherAudioPlayStatus?.stop()
                }
                Status.PLAYING -> {
                    holder.teacherAudioPlayStatus?.visibility = View.VISIBLE
                    holder.teacherAudioPlayStatus?.start()
                }
                Status.BREAKDOWN -> {
                    holder.teacherAudioPlayStatus?.visibility = View.VISIBLE
                    holder.teacherAudioPlayStatus?.stop()
                }
                Status.BUFFERING -> {
                    holder.teacherAudioPlayStatus?.visibility = View.GONE
                    holder.teacherAudioPlayStatus?.stop()
                }
                else -> {}
            }

        }
        holder.vStudentAudio?.setOnClickListener {
            learningRecordAction?.handleStudentAudioPlay(item)
        }
        // The student audio uses the same rules as the teacher audio, but it always appears
        // because it has no blank check.
        if(item.studentAudioPlayStatus == Status.BUFFERING){
            holder.statusStudentAudioLoading?.visibility = View.VISIBLE
            holder.statusStudentAudioLoading?.start()
        } else {
            holder.statusStudentAudioLoading?.visibility = View.GONE
            holder.statusStudentAudioLoading?.stop()
        }
        when(item.studentAudioPlayStatus){
            Status.IDLE -> {
                holder.studentAudioPlayStatus?.visibility = View.VISIBLE
                holder.studentAudioPlayStatus?.stop()
            }
            Status.ERROR -> {
                holder.studentAudioPlayStatus?.visibility = View.VISIBLE
                holder.studentAudioPlayStatus?.stop()
            }
            Status.FINISH -> {
                holder.studentAudioPlayStatus?.visibility = View.VISIBLE
                holder.studentAudioPlayStatus?.stop()
            }
            Status.PAUSE -> {
                holder.studentAudioPlayStatus?.visibility = View.VISIBLE
                holder.studentAudioPlayStatus?.stop()
            }
            Status.PLAYING -> {
                holder.studentAudioPlayStatus?.visibility = View.VISIBLE
                holder.studentAudioPlayStatus?.start()
            }
            Status.BREAKDOWN -> {
                holder.studentAudioPlayStatus?.visibility = View.VISIBLE
                holder.studentAudioPlayStatus?.stop()
            }
            Status.BUFFERING -> {
                holder.studentAudioPlayStatus?.visibility = View.GONE
                holder.studentAudioPlayStatus?.stop()
            }
            else -> {}
        }
    }

    /**
     * 控制item 的动画效果
     */
    override fun onViewRecycled(holder: LearningRecordItemViewHolder) {
        // Stops all four indicators, because a recycled holder would otherwise keep animating
        // until its next bind sets a state.
        holder.teacherAudioPlayStatus?.stop()
        holder.statusTeacherAudioLoading?.stop()
        holder.studentAudioPlayStatus?.stop()
        holder.statusStudentAudioLoading?.stop()
    }
}
