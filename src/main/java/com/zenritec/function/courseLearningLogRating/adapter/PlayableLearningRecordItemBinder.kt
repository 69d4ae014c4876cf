/*
 * Binds one learning record per list row. onCreateViewHolder inflates the row into a
 * PlayableLearningRecordViewHolder, and onBindViewHolder copies the record's avatar, name, AI
 * score, progress, rating, and play and edit state onto its views. Clicks become calls on an
 * optional OnEditListener, so the owning screen decides what happens. Item fields are read only
 * while binding, so the adapter must rebind a row after its flags change.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.PlayableLearningRecordVO
import me.drakeet.multitype.ItemViewBinder

class PlayableLearningRecordItemBinder: ItemViewBinder<PlayableLearningRecordVO, PlayableLearningRecordViewHolder>(){

    /**
     * Callbacks a host registers for row clicks: the audio bubble reports onPlay, the edit mask
     * onCheck, and the rating area detailNav, which fires only for gradeable records.
     */
    interface OnEditListener{
        fun onPlay(item: PlayableLearningRecordVO)
        fun onCheck(item: PlayableLearningRecordVO)
        fun detailNav(item: PlayableLearningRecordVO)
    }

    private val scoreLevelEmptyTextColor = Color.parseColor("#999999")
    private val scoreTextLevel40TextColor = Color.parseColor("#FF4C2B")
    private val scoreTextLevel60TextColor = Color.parseColor("#FF8700")
    private val scoreTextLevel80TextColor = Color.parseColor("#008BFF")
    private val scoreTextLevel100TextColor = Color.parseColor("#07B65E")
    /**
     * Opaque white behind the score text when there is no usable score; valid scores use the zero
     * colour instead, which is fully transparent.
     */
    private val scoreInvalidTextBackgroundColor = 0xffffffff.toInt()
    private var scoreValidTextBackgroundColor = 0
    private val validProgressTextColor = Color.parseColor("#666666")
    private val invalidProgressTextColor = Color.parseColor("#FF4C2B")
    /**
     * Read inside each click lambda at click time, so a listener set after rows are bound still
     * gets their clicks; while it is null, clicks are dropped.
     */
    private var onEditListener: OnEditListener? = null
    fun setOnEditListener(onEditListener: OnEditListener){
        this.onEditListener = onEditListener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PlayableLearningRecordViewHolder {
        val itemView = inflater.inflate(R.layout.item_student_for_comment_valid, parent, false)
        return PlayableLearningRecordViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: PlayableLearningRecordViewHolder, item: PlayableLearningRecordVO) {
        // Only values starting with http, which includes https, load as remote images; anything
        // else shows the blank drawable, and both branches replace what a recycled row showed.
        if(item.studentAvatar.startsWith("http")){
            Glide.with(holder.itemView.context).load(item.studentAvatar).into(holder.ivStudentAvatar)
        }else{
            Glide.with(holder.itemView.context).load(R.drawable.blank).into(holder.ivStudentAvatar)
        }
        holder.tvStudentName.text = item.studentName
        holder.ivCheckStatus.visibility = if(item.isEditing) View.VISIBLE else View.INVISIBLE
        Glide.with(holder.ivCheckStatus.context).load(if(item.isChecked) R.drawable.ic_check_box_ring_checked else R.drawable.ic_check_box_ring_unchecked).apply(RequestOptions.overrideOf(holder.ivCheckStatus.width, holder.ivCheckStatus.height)).into(holder.ivCheckStatus)

        val scoreViaAI = item.scoreViaAI
        val scoreTextColor:Int
        val scoreTextBackground:Int
        // A null or negative score counts as missing. Otherwise the colour band is picked by upper
        // bound: 75 fails the 40 and 60 checks and passes 80, giving the third colour.
        if(scoreViaAI == null || scoreViaAI < 0){
            scoreTextColor = scoreLevelEmptyTextColor
            scoreTextBackground = scoreInvalidTextBackgroundColor
        }else if(scoreViaAI <= 40){
            scoreTextColor = scoreTextLevel40TextColor
            scoreTextBackground = scoreValidTextBackgroundColor
        }else if(scoreViaAI <= 60){
            scoreTextColor = scoreTextLevel60TextColor
            scoreTextBackground = scoreValidTextBackgroundColor
        }else if(scoreViaAI <= 80){
            scoreTextColor = scoreTextLevel80TextColor
            scoreTextBackground = scoreValidTextBackgroundColor
        }else{
            scoreTextColor = scoreTextLevel100TextColor
            scoreTextBackground = scoreValidTextBackgroundColor
        }
        holder.tvScoreViaAI.setTextColor(scoreTextColor)
        holder.tvScoreViaAI.setBackgroundColor(scoreTextBackground)

        holder.tvScoreViaAI.text =
            if(scoreViaAI == null || scoreViaAI < 0) "暂无评分"
            else if(scoreViaAI <= 40) "40" else scoreViaAI.toString()

        holder.tvLearningProgress.text =
            if(item.progress == 100) "已完成"
            else if(item.progress == 0) "未完成"
            else "已完成" + "${item.progress}%"

        holder.tvLearningProgress.setTextColor(if(item.progress == 0)invalidProgressTextColor else validProgressTextColor)

        holder.ivArrow.visibility = if(item.gradeable) View.VISIBLE else View.INVISIBLE

        // Six icons in steps of 20: null gives level0, 55 first passes the 60 bound and gives
        // level3, and anything above 80 gives level5.
        val ratingDrawable = if(item.rating == null) R.drawable.ic_rating_level0
        else if(item.rating!! <= 20) R.drawable.ic_rating_level1
        else if(item.rating!! <= 40) R.drawable.ic_rating_level2
        else if(item.rating!! <= 60) R.drawable.ic_rating_level3
        else if(item.rating!! <= 80) R.drawable.ic_rating_level4
        else R.drawable.ic_rating_level5

        Glide.with(holder.itemView.context).load(ratingDrawable).into(holder.ivRating)

        holder.vCommentAudioBubble.setOnClickListener{
            onEditListener?.onPlay(item)
        }

        // Shown, and so clickable for onCheck, only in edit mode, the same condition that shows
        // the check box.
        holder.vMask.visibility = if(item.isEditing) View.VISIBLE else View.GONE
        holder.vMask.setOnClickListener {
            onEditListener?.onCheck(item)
        }

        if(item.isPlaying){
            Glide.with(holder.itemView.context).asGif().load(R.drawable.ic_wave_anim).into(holder.ivAudioPlayStatus)
        }else{
            Glide.with(holder.itemView.context).load(R.drawable.ic_wave).into(holder.ivAudioPlayStatus)
        }
        // The listener is attached on every row, so this gradeable test keeps other records from
        // navigating, matching the arrow shown above.
        holder.vRatingNav.setOnClickListener {
            if(item.gradeable){
                onEditListener?.detailNav(item)
            }
        }
    }

}
