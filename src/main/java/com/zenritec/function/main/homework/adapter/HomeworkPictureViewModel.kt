/*
 * View holder for HomeworkPictureItemBinder cells; it finds the iv_picture ImageView once, when
 * the holder is created, so binding skips the lookup.
 */
package com.zenritec.function.main.homework.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class HomeworkPictureViewModel(itemView: View) : RecyclerView.ViewHolder(itemView){
    val ivPicture:ImageView = itemView.findViewById<View>(R.id.iv_picture) as ImageView
}
