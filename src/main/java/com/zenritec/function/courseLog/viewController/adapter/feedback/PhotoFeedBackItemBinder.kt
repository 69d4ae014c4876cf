/*
 * Binds a PhotoFeedBack row. The whole row is clickable and reports its item to the optional
 * callback, and the image is loaded from imageUrl with Glide at the ImageView's current size.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.feedback.PhotoFeedBack
import me.drakeet.multitype.ItemViewBinder

class PhotoFeedBackItemBinder (private val onItemClick : ((PhotoFeedBack)->Unit)?) :ItemViewBinder<PhotoFeedBack,PhotoFeedBackViewHolder>(){
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PhotoFeedBackViewHolder {
        val view = inflater.inflate(R.layout.item_command_image_feed_back,parent,false)
        return PhotoFeedBackViewHolder(view)
    }

    override fun onBindViewHolder(holder: PhotoFeedBackViewHolder, item: PhotoFeedBack) {
        // The listener is set again on every bind, replacing the one from the row's previous item,
        // so a recycled row reports the item it currently shows. With a null callback, taps do
        // nothing.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }

        Glide.with(holder.itemView.context)
            .load(item.imageUrl)
            .apply(RequestOptions.overrideOf(holder.ivStudentPhoto.width,holder.ivStudentPhoto.height))
            .into(holder.ivStudentPhoto)
    }
}
