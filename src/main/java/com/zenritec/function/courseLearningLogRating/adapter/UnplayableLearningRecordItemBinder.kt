/*
 * Binds one learning record per list row: it fills the avatar, name, checkbox, AI score, progress
 * text and rating icon from an UnplayableLearningRecordVO, and forwards taps to an optional
 * OnEditListener. The MultiType adapter calls onCreateViewHolder to inflate a row and
 * onBindViewHolder on every bind or rebind. The colour fields are shared by every row this binder
 * serves. Taps do nothing until a listener is given through setOnEditListener.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.UnplayableLearningRecordVO
import me.drakeet.multitype.ItemViewBinder

class UnplayableLearningRecordItemBinder :
    ItemViewBinder<UnplayableLearningRecordVO, UnplayableLearningRecordViewHolder>() {

    /**
     * Row tap callbacks: onCheck comes from the mask shown in editing mode, and detailNav from the
     * rating area, only for gradeable records.
     */
    interface OnEditListener {
        fun onCheck(item: UnplayableLearningRecordVO)
        fun detailNav(item: UnplayableLearningRecordVO)
    }

    private var onEditListener: OnEditListener? = null

    fun setOnEditListener(onEditListener: OnEditListener) {
        this.onEditListener = onEditListener
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): UnplayableLearningRecordViewHolder {
        val view = inflater.inflate(R.layout.item_student_for_comment_invalid, parent, false)
        return UnplayableLearningRecordViewHolder(view)
    }


    /**
     * Score text colours are chosen by bucket in onBindViewHolder; the valid background of 0 is a
     * fully transparent ARGB value, while a missing score gets a white background.
     */
    private val scoreLevelEmptyTextColor: Int = Color.parseColor("#999999")
    private val scoreTextLevel40TextColor: Int = Color.parseColor("#FF4C2B")
    private val scoreTextLevel60TextColor: Int = Color.parseColor("#FF8700")
    private val scoreTextLevel80TextColor: Int = Color.parseColor("#008BFF")
    private val scoreTextLevel100TextColor: Int = Color.parseColor("#07B65E")
    private var scoreValidTextBackgroundColor = 0
    private val scoreInvalidTextBackgroundColor = Color.WHITE
    private val validProgressTextColor: Int = Color.parseColor("#666666")
    private val invalidProgressTextColor: Int = Color.parseColor("#FF4C2B")

    override fun onBindViewHolder(
        holder: UnplayableLearningRecordViewHolder,
        item: UnplayableLearningRecordVO
    ) {
        // Only avatar values that start with "http" are loaded as URLs; any other value shows the
        // blank drawable.
        if (item.studentAvatar.startsWith("http")) {
            Glide.with(holder.itemView.context).load(item.studentAvatar).into(holder.ivStudentAvatar)
        } else {
            Glide.with(holder.itemView.context).load(R.drawable.blank).into(holder.ivStudentAvatar)
        }
        holder.tvStudentName.text = item.studentName
        holder.ivCheckStatus.visibility = if (item.isEditing) View.VISIBLE else View.INVISIBLE
        Glide.with(holder.ivCheckStatus.context).load(
            if (item.isChecked)
                R.drawable.ic_check_box_ring_checked
            else
                R.drawable.ic_check_box_ring_unchecked
        ).apply(
            RequestOptions.overrideOf(
                holder.ivCheckStatus.width, holder.ivCheckStatus.height
            )
        ).into(holder.ivCheckStatus)

        val score = item.scoreViaAI
        val scoreTextColor: Int
        val scoreTextBackground: Int
        // Buckets are checked in order and include their upper bound: 60 takes the level-60
        // colour, 61 the level-80 colour, and 81 or more the level-100 colour. A null or negative
        // score counts as no score.
        when {
            (score == null || score < 0) -> {
                scoreTextColor = scoreLevelEmptyTextColor
                scoreTextBackground = scoreInvalidTextBackgroundColor
            }
            (score <= 40) -> {
                scoreTextColor = scoreTextLevel40TextColor
                scoreTextBackground = scoreValidTextBackgroundColor
            }
            (score <= 60) -> {
                scoreTextColor = scoreTextLevel60TextColor
                scoreTextBackground = scoreValidTextBackgroundColor
            }
            (score <= 80) -> {
                scoreTextColor = scoreTextLevel80TextColor
                scoreTextBackground = scoreValidTextBackgroundColor
            }
            else -> {
                scoreTextColor = scoreTextLevel100TextColor
                scoreTextBackground = scoreValidTextBackgroundColor

            }
        }
        holder.tvScoreViaAI.setTextColor(scoreTextColor)
        holder.tvScoreViaAI.setBackgroundColor(scoreTextBackground)
        // A null or negative score shows the placeholder text instead of a number, which matches
        // the no-score colours chosen above.
        holder.tvScoreViaAI.text = if (score == null || score < 0) {
            "暂无评分"
        } else if (score <= 40) {
            "40"
        } else {
            "$score"
        }
        // Exactly 100 and exactly 0 get fixed labels; any other value, such as 35, is shown as the
        // label followed by 35%.
        holder.tvLearningProgress.text =
            if (item.progress == 100) {
                "已完成"
            } else if (item.progress == 0) {
                "未完成"
            } else {
                "已完成${item.progress}%"
            }
        // Only zero progress uses the warning colour; partial progress keeps the regular colour.
        holder.tvLearningProgress.setTextColor(
            if (item.progress == 0) invalidProgressTextColor
            else validProgressTextColor
        )
        holder.ivArrow.visibility = if (item.gradeable) View.VISIBLE else View.INVISIBLE
        val rating = item.rating
        // The rating maps to six icons in steps of 20: null gives level 0, 45 falls into level 3,
        // anything above 80 gives level 5, and a negative value lands in level 1.
        val ratingDrawable = when {
            (rating == null) -> R.drawable.ic_rating_level0
            rating <= 20 ->
                R.drawable.ic_rating_level1
            rating <= 40 ->
                R.drawable.ic_rating_level2
            rating <= 60 ->
                R.drawable.ic_rating_level3
            rating <= 80 ->
                R.drawable.ic_rating_level4
            else -> R.drawable.ic_rating_level5
        }
        Glide.with(holder.itemView.context).load(ratingDrawable).into(holder.ivRating)

        holder.vMask.visibility = if (item.isEditing) View.VISIBLE else View.GONE
        // Listeners are reassigned on every bind, so a recycled row always reports the item it
        // currently shows. The mask only gets taps while it is visible in editing mode, and the
        // rating tap checks gradeable, which also hides the arrow.
        holder.vMask.setOnClickListener {
            onEditListener?.onCheck(item)
        }
        holder.vRatingNav.setOnClickListener {
            if (item.gradeable)
                onEditListener?.detailNav(item)
        }
    }
}
