/*
 * Shows learning log models in a RecyclerView, one row per model with its title and progress
 * label, and passes row taps to a callback set through onItemClick. New lists go in through
 * submitList and are diffed with DIFF_CALLBACK.
 */
package com.zenritec.function.learningLog.viewcontroller.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.vo.LearningLogModel

class LearningLogAdapter : ListAdapter<LearningLogModel, LearningLogViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LearningLogModel>() {
            // Items match only when equal, and matched items are reported as unchanged, so they
            // are never rebound.
            override fun areItemsTheSame(oldItem: LearningLogModel, newItem: LearningLogModel): Boolean = oldItem == newItem
            override fun areContentsTheSame(oldItem: LearningLogModel, newItem: LearningLogModel): Boolean = true
        }
    }

    private var handleItemClick: ((LearningLogModel) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearningLogViewHolder {
        return LearningLogViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_learning_log, parent, false))
    }

    override fun onBindViewHolder(holder: LearningLogViewHolder, position: Int) {
        val learningLogModel = getItem(position)
        // A null title falls back to the fixed default label.
        holder.tvTitle?.text = learningLogModel.title ?: "学习记录"
        holder.tvProgressLabel?.text = learningLogModel.labelFinsh
        // The click captures the model bound at this position, while the handler is read at click
        // time, so a callback set after binding still fires.
        holder.itemView.setOnClickListener {
            handleItemClick?.invoke(learningLogModel)
        }
    }

    fun onItemClick(handleItemClick: ((LearningLogModel) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

}
