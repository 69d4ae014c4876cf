/*
 * Caches the student photo ImageView of one photo-feedback row for PhotoFeedBackItemBinder.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class PhotoFeedBackViewHolder(itemview:View):RecyclerView.ViewHolder(itemview) {
    val ivStudentPhoto = itemview.findViewById<ImageView>(R.id.iv_student_photo)
}
