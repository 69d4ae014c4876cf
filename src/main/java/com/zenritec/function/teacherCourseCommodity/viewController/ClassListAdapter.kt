/*
 * Binds ClassModel items into item_class rows that show a cover image and class name. Row taps go
 * to the callback set through onItemClick. DiffUtil matches submitted items by id and rebinds them
 * when equals reports a change.
 */
package com.zenritec.function.teacherCourseCommodity.viewController

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseCommodity.vo.ClassModel
import com.nostra13.universalimageloader.core.ImageLoader

class ClassListAdapter : ListAdapter<ClassModel, ClassViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ClassModel>() {
            // An old item with a null id never matches, so DiffUtil treats it as removed and
            // reinserted.
            override fun areItemsTheSame(oldItem: ClassModel, newItem: ClassModel) =
                oldItem.id?.equals(newItem.id) ?: false

            override fun areContentsTheSame(oldItem: ClassModel, newItem: ClassModel): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Stays null until onItemClick sets it, and taps do nothing until then.
     */
    private var handleItemClick: ((ClassModel) -> Unit)? = null

    fun onItemClick(handleItemClick: ((ClassModel) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassViewHolder {
        return ClassViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_class, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ClassViewHolder, position: Int) {
        getItem(position).apply {
            holder.ivClassCover?.let {
                // A null cover is handed to the image loader as an empty string.
                ImageLoader.getInstance().displayImage(this?.cover ?: "", it, ImageUtils.displayoptions)
            }
            holder.itemView.setOnClickListener {
                handleItemClick?.invoke(this)
            }
            holder.tvClassName?.let {
                // Shows the unknown-name label when classGradesName is null.
                it.text = this?.classGradesName ?: "班级名称:未知"
            }
        }
    }
}
