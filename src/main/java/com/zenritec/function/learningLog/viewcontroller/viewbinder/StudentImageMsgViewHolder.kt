/*
 * Caches the single image view of a student image row; it is null when the layout has no ivImage.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class StudentImageMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val ivImage = view.findViewById<ImageView?>(R.id.ivImage)
}
