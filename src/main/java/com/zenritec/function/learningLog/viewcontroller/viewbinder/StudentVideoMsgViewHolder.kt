/*
 * Caches the image view of a video row; the id matches the shared image layout that the binder
 * inflates.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class StudentVideoMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val ivImage = view.findViewById<ImageView?>(R.id.ivImage)
}
