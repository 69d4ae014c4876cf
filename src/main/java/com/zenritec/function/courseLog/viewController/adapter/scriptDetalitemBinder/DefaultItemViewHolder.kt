/*
 * Looks up the sort and script type views of a default row; both are nullable, so missing ids
 * leave them null.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class DefaultItemViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {
    val tvSort:TextView? = itemView.findViewById<TextView>(R.id.tv_sort)
    val tvScriptType:TextView? = itemView.findViewById<TextView>(R.id.tv_script_type)
}
