/*
 * Binds a voice-feedback question row. The binder fills an optional sort number, the label and the
 * question text from the model, and attaches a click listener to the row. The holder is built from
 * its own inflated layout.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.VoiceFeedbackQuestionItemModel

import me.drakeet.multitype.ItemViewBinder

class VoiceFeedbackQuestionItemBinder :
    ItemViewBinder<VoiceFeedbackQuestionItemModel, VoiceFeedbackQuestionItemViewHolder>() {

    private var handleItemClick: ((VoiceFeedbackQuestionItemModel) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VoiceFeedbackQuestionItemViewHolder {
        val inflate =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_script_voice_feedback_question, parent, false)
        return VoiceFeedbackQuestionItemViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: VoiceFeedbackQuestionItemViewHolder, item: VoiceFeedbackQuestionItemModel) {
        // A non-null labelSort is shown as text with toString; a null one hides the sort view, so
        // a recycled row does not keep a previous number.
        item.labelSort?.let {
            holder.tvSort?.apply {
                visibility = View.VISIBLE
                text = it.toString()
            }
        } ?: kotlin.run {
            holder.tvSort?.visibility = View.GONE
        }

        holder.tvScriptType?.text = item.label
        // The model's content is shown as the question text.
        holder.tvQuestion?.text = item.content

        holder.itemView?.apply {
            setOnClickListener {
                handleItemClick?.invoke(item)
            }
        }
    }
}
