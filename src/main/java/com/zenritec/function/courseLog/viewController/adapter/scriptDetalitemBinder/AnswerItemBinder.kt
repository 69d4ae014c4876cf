/*
 * Binds answer items to rows showing a label and a content preview; a click handler registered
 * through onItemClick is stored in one field and called with the clicked item.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.AnswerItemModel

import me.drakeet.multitype.ItemViewBinder

class AnswerItemBinder : ItemViewBinder<AnswerItemModel,AnswerItemViewHolder>(){
    /**
     * Read only when a row is clicked, so setting it after binding still takes effect; null means
     * clicks are ignored.
     */
    private var handleItemClick:((item: AnswerItemModel) -> Unit)? = null

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): AnswerItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_script_detail_answer,parent,false)
        return AnswerItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: AnswerItemViewHolder, item: AnswerItemModel) {
        holder.tvTitle?.text = item.label
        holder.tvTextPreview?.text = item.content
        holder.itemView?.setOnClickListener {
            handleItemClick?.invoke(item)
        }
    }

    fun onItemClick(handle:((it: AnswerItemModel) -> Unit)?){
        handleItemClick = handle
    }

}
