package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

/**
 * The mask is made visible here and never hidden again, so these rows always stay masked.
 */
class UnableTeacherCommentViewHolder(itemView: View):
    RecyclerView.ViewHolder(itemView) {
        init {
            // Show the mask over the options so they appear disabled
            itemView.findViewById<View>(R.id.vMask).visibility = View.VISIBLE
        }
    }
