/*
 * Wraps the placeholder row view, which needs no child view references.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyFeedBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
