/*
 * Looks up the text and avatar views of a script-content row once, when the holder is created, so
 * binding never searches the view tree again.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class ScriptContentMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Both lookups are typed nullable, so a layout without the id yields null and the binder skips
     * that step.
     */
    val tvMsg = view.findViewById<TextView?>(R.id.tvMsg)
    val ivAvatar = view.findViewById<ImageView?>(R.id.ivAvatar)
}
