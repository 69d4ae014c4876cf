/*
 * Caches the icon and name views of one command-type row so CommandTypeItemBinder can fill them on
 * every bind.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CommandTypeViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icCommandType: ImageView = itemView.findViewById(R.id.icCommandType)
    val tvCommandType: TextView = itemView.findViewById(R.id.tvCommandType)
}
