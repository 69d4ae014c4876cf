/*
 * Binds a list of RecordModel items into rows showing check state, avatar, name, date, a clamped
 * score, an optional teacher comment, and teacher and student audio controls. ListAdapter diffs
 * each submitted list with DIFF_CALLBACK and rebinds only rows that changed, so a change appears
 * only when it arrives in a newly submitted list. Clicks go to the single LearningRecordAction
 * stored by resolveLearningRecordAction. Each play status drives a loading indicator and a play
 * indicator, and onViewRecycled stops their animations when a row leaves the screen.
 */
package com.zenritec.function.commnetPeriodically.viewController

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.commnetPeriodically.vo.RecordModel
import com.nostra13.universalimageloader.core.ImageLoader
import mediaplayer.model.Status

class LearningRecordListAdapter : ListAdapter<RecordModel, LearningRecordItemViewHolder>(DIFF_CALLBACK) {
    /**
     * Callbacks for row clicks; each receives the model captured when the row was last bound.
     */
    interface LearningRecordAction {
        fun handleCheckChange(model: RecordModel)
        fun handleTeacherAudioPlay(model: RecordModel)
        fun handleStudentAudioPlay(model: RecordModel)
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<RecordModel> = object :
            DiffUtil.ItemCallback<RecordModel>() {
            // Rows are matched by id, so an item that keeps its id while other fields change is
            // rebound in place rather than removed and inserted.
            override fun areItemsTheSame(oldItem: RecordModel, newItem: RecordModel): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: RecordModel,
                newItem: RecordModel
            ): Boolean {
                // Relies on RecordModel's equals; a row is rebound only when this returns false,
                // for example after its check flag or a play status differs.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearningRecordItemViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_student_for_comment, parent, false)
        return LearningRecordItemViewHolder(inflate)
    }

    /**
     * Read at click time, so it can be set after rows are bound; while it is null, clicks do
     * nothing.
     */
    private var learningRecordAction: LearningRecordAction? = null

    override fun onBindViewHolder(holder: LearningRecordItemViewHolder, position: Int) {
        val item = getItem(position)
        //处理选中状态更新
        if (item.isChecked) {
            holder.icStudentCheckStatus?.setImageResource(R.drawable.ic_checked)
        } else {
            holder.icStudentCheckStatus?.setImageResource(R.drawable.ic_unchecked)
        }
        // The listener is replaced on every bind, so a reused holder reports only its current
        // item.
        holder.icStudentCheckStatus?.setOnClickListener {
            learningRecordAction?.handleCheckChange(item)
        }

        //处理头像显示逻辑
        if (item.avatar.isNullOrBlank()) {
            // Cancelling any pending load stops an earlier avatar request for this reused view
            // from later replacing the blank image.
            holder.ivAvatar?.let { ImageLoader.getInstance().cancelDisplayTask(it) }
            holder.ivAvatar?.setImageResource(R.drawable.blank)
        } else if (holder.ivAvatar != null) {
            ImageLoader.getInstance().displayImage(item.avatar, holder.ivAvatar, ImageUtils.displayoptions)
        }

        //处理name显示
        holder.tvStudentName?.text = if (item.studentName.isNullOrBlank()) "未知学生" else item.studentName

        //处理时间显示
        holder.tvMoment?.text = if (item.recordDate.isNullOrBlank()) "" else item.recordDate

        //处理分数
        holder.tvDefaultScore?.text = when {
            // A missing score shows 0; otherwise it is clamped to 20..100, so 5 shows 20, 150
            // shows 100 and 64 shows 64.
            item.score == null -> 0
            item.score >= 20 -> when {
                item.score > 100 -> 100
                else -> item.score
            }
            else -> 20
        }.toString()

        //处理老师评论显示逻辑
        if (item.teacherScore.isNullOrBlank() || item.teacherSound.isNullOrBlank()) {
            //不显示老师评论内容
            holder.vTeacherCommentContent?.visibility = View.GONE
        } else {
            //显示老师评论内容
            holder.vTeacherCommentContent?.visibility = View.VISIBLE

            //处理老师评论分数
            holder.tvCommentScore?.text = when {
                // The teacher score is parsed from text: "abc" shows 0, "-3" shows 0, "120" shows
                // 100 and "85" shows 85. The !! holds because the blank check above has already
                // excluded null.
                item.teacherScore!!.toIntOrNull() == null -> 0
                item.teacherScore.toInt() < 0 -> 0
                item.teacherScore.toInt() > 100 -> 100
                else -> item.teacherScore.toInt()
            }.toString()

            //处理老师评论加载Loading显示
            if (item.teacherSoundPlayStatus == Status.BUFFERING) {
                // While buffering, the loading indicator animates and the play indicator below is
                // hidden, so only one of the two is visible.
                holder.statusTeacherAudioLoading?.visibility = View.VISIBLE
                holder.statusTeacherAudioLoading?.start()
            } else {
                holder.statusTeacherAudioLoading?.visibility = View.GONE
                holder.statusTeacherAudioLoading?.stop()
            }

            //处理老师评论点击播放
            holder.vTeacherAudio?.setOnClickListener {
                learningRecordAction?.handleTeacherAudioPlay(item)
            }

            //处理老师评论播放状态显示
            when (item.teacherSoundPlayStatus) {
                // Every status other than PLAYING and BUFFERING shows a still play indicator; only
                // PLAYING animates it.
                Status.IDLE, Status.ERROR, Status.FINISH, Status.PAUSE, Status.BREAKDOWN -> {
                    holder.teacherAudioPlayStatus?.visibility = View.VISIBLE
                    holder.teacherAudioPlayStatus?.stop()
                }
                Status.PLAYING -> {
                    holder.teacherAudioPlayStatus?.visibility = View.VISIBLE
                    holder.teacherAudioPlayStatus?.start()
                }
                Status.BUFFERING -> {
                    holder.teacherAudioPlayStatus?.visibility = View.GONE
                    holder.teacherAudioPlayStatus?.stop()
                }
            }
        }

        //处理学生录音
        holder.vStudentAudio?.setOnClickListener {
            // Unlike the teacher controls, the student audio controls are bound for every row.
            learningRecordAction?.handleStudentAudioPlay(item)
        }

        //处理学生录音加载Loading显示
        if (item.studentAudioPlayStatus == Status.BUFFERING) {
            holder.statusStudentAudioLoading?.visibility = View.VISIBLE
            holder.statusStudentAudioLoading?.start()
        } else {
            holder.statusStudentAudioLoading?.visibility = View.GONE
            holder.statusStudentAudioLoading?.stop()
        }

        //处理学生录音播放状态显示
        when (item.studentAudioPlayStatus) {
            // Same rule as the teacher indicators: visible and still for idle or ended states,
            // animating only while playing, and hidden while buffering.
            Status.IDLE, Status.ERROR, Status.FINISH, Status.PAUSE, Status.BREAKDOWN -> {
                holder.studentAudioPlayStatus?.visibility = View.VISIBLE
                holder.studentAudioPlayStatus?.stop()
            }
            Status.PLAYING -> {
                holder.studentAudioPlayStatus?.visibility = View.VISIBLE
                holder.studentAudioPlayStatus?.start()
            }
            Status.BUFFERING -> {
                holder.studentAudioPlayStatus?.visibility = View.GONE
                holder.studentAudioPlayStatus?.stop()
            }
        }
    }

    /**
     * Stores the single listener; a later call replaces the earlier one.
     */
    fun resolveLearningRecordAction(learningRecordAction: LearningRecordAction) {
        this.learningRecordAction = learningRecordAction
    }

    override fun onViewRecycled(holder: LearningRecordItemViewHolder) {
        // Stops all four animations so a row leaving the screen does not keep running them; the
        // next bind restarts them from its item's status.
        holder.teacherAudioPlayStatus?.stop()
        holder.statusTeacherAudioLoading?.stop()
        holder.studentAudioPlayStatus?.stop()
        holder.statusStudentAudioLoading?.stop()
    }

}
