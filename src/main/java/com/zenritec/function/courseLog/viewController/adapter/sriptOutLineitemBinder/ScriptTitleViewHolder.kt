/*
 * Looks up a script title row's sort and title TextViews once per holder, so binding avoids
 * repeated findViewById calls.
 */
package com.zenritec.function.courseLog.viewController.adapter.sriptOutLineitemBinder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class ScriptTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvSort: TextView? = itemView.findViewById(R.id.tv_sort)
    val tvScriptType: TextView? = itemView.findViewById(R.id.tv_script_type)

}
