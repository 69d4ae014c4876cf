/*
 * Draws each String of a MultiTypeAdapter list as an item_picture_item cell by passing the string
 * to Universal Image Loader as an image URI.
 */
package com.zenritec.function.main.homework.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.nostra13.universalimageloader.core.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class HomeworkPictureItemBinder: ItemViewBinder<String, HomeworkPictureViewModel>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HomeworkPictureViewModel {
       return HomeworkPictureViewModel(inflater.inflate(R.layout.item_picture_item,parent,false))
    }

    override fun onBindViewHolder(holder: HomeworkPictureViewModel, item: String) {
        // Loads asynchronously into the holder's ImageView using the shared
        // ImageUtils.displayoptions.
        ImageLoader.getInstance().displayImage(item,holder.ivPicture,ImageUtils.displayoptions)
    }
}
