/*
 * Shows each picked UploadImage as an item_picture_item cell loaded from local storage and reports
 * a long press on it to an optional callback, so a caller can act on that picture.
 */
package com.zenritec.function.main.homework.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.main.homework.UploadImage
import com.nostra13.universalimageloader.core.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class PickedPictureItemBinder : ItemViewBinder<UploadImage, PickedPictureViewHolder>() {

    private var onItemLongClickListener:((UploadImage)->Unit)? =null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PickedPictureViewHolder {
        return PickedPictureViewHolder(inflater.inflate(R.layout.item_picture_item, parent, false))
    }

    override fun onBindViewHolder(holder: PickedPictureViewHolder, item: UploadImage) {
        ImageLoader.getInstance().displayImage("file://${item.picUrl}", holder.ivPicture, ImageUtils.displayoptions)

        holder.itemView.setOnLongClickListener {
            onItemLongClickListener?.invoke(item)
            false
        }
    }

    /**
     * Passing null removes the callback, so long presses are ignored.
     */
    fun setOnItemLongClickListener(onItemLongClickListener: ((UploadImage)->Unit)?) {
        this.onItemLongClickListener = onItemLongClickListener
    }
}
