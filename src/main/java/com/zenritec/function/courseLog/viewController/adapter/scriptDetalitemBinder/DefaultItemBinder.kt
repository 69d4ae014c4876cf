/*
 * Binds default script items to rows that show a label and, when present, a sort number.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.DefaultItemModel

import me.drakeet.multitype.ItemViewBinder

class DefaultItemBinder : ItemViewBinder<DefaultItemModel,DefaultItemViewHolder>(){
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): DefaultItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_script_default,parent,false)
        return DefaultItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: DefaultItemViewHolder, item: DefaultItemModel) {
        // A null labelSort hides the sort view; otherwise it is shown as text, so a labelSort of 3
        // displays "3".
        if(item.labelSort != null){
            holder.tvSort?.visibility = View.VISIBLE
            holder.tvSort?.text = item.labelSort.toString()
        }else{
            // Needed because a recycled holder may still show a previous item's number.
            holder.tvSort?.visibility = View.GONE
        }
        holder.tvScriptType?.text = item.label
    }

}
