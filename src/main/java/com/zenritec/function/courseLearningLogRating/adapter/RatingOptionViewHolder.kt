/*
 * Holds the four views of one rating-option row, found once at creation; the inflated layout must
 * contain each id, or the non-null property assignment throws.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class RatingOptionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    val tvLabelStarRating:TextView = itemView.findViewById(R.id.tvLabelStarRating)
    val tvHint:TextView = itemView.findViewById(R.id.tvHint)
    val ivCheckStatus:ImageView = itemView.findViewById(R.id.ivCheckStatus)
    val ivStar:ImageView = itemView.findViewById(R.id.ivStar)
}
