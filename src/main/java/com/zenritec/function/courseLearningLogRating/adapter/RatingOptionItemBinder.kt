/*
 * Binds one rating level per row of a selectable list, showing its hint, check state and star
 * icon, and passes check-box taps to the optional onCheck callback given at construction.
 * Selection is only read from the item, so the callback's owner must update isChecked and rebind
 * the rows.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.CourseRatingLevel
import me.drakeet.multitype.ItemViewBinder

class RatingOptionItemBinder(val onCheck: ((item: CourseRatingLevel) -> Unit)?): ItemViewBinder<CourseRatingLevel, RatingOptionViewHolder>(){
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RatingOptionViewHolder {
        val itemView = inflater.inflate(R.layout.item_course_star_rating,parent, false)
        return RatingOptionViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RatingOptionViewHolder, item: CourseRatingLevel) {
        // INVISIBLE keeps the label's space on non-header rows, so header and other rows keep the
        // same layout.
        holder.tvLabelStarRating.visibility = if(item.header)View.VISIBLE else View.INVISIBLE
        holder.tvHint.text = item.hint
        holder.ivCheckStatus.setImageResource(if(item.isChecked) R.drawable.ic_check_box_ring_checked else R.drawable.ic_check_box_ring_unchecked)
        holder.ivCheckStatus.setOnClickListener {
            onCheck?.invoke(item)
        }
        // Only exact scores of 20, 40, 60 and 80 get their own icon; any other value, such as 0 or
        // 100, falls through to level5.
        val imgRes =
            if(item.score == 20) R.drawable.ic_rating_level1
            else if(item.score == 40)  R.drawable.ic_rating_level2
            else if(item.score == 60)  R.drawable.ic_rating_level3
            else if(item.score == 80)  R.drawable.ic_rating_level4
            else R.drawable.ic_rating_level5
        Glide.with(holder.itemView.context).load(imgRes).into(holder.ivStar)
    }
}
