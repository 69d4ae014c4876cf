/*
 * Binds PrivateFolder items into a MultiType list. onCreateViewHolder inflates the course-material
 * file row into a PrivateFolderViewModel, and onBindViewHolder fills in the folder icon, name and
 * creation time. Click handlers are set through onItemClick and onItemLongClick and are read only
 * when a tap happens, so they can be set before or after binding.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.viewBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFolder

import me.drakeet.multitype.ItemViewBinder

class PrivateFolderViewBinder : ItemViewBinder<PrivateFolder, PrivateFolderViewModel>() {

    private var handleItemClick: ((PrivateFolder) -> Unit)? = null
    private var handleItemLongClick: ((PrivateFolder) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PrivateFolderViewModel {
        val itemViewBinding = LayoutInflater.from(parent.context).inflate(R.layout.item_course_material_file, parent, false)
        return PrivateFolderViewModel(itemViewBinding)
    }

    override fun onBindViewHolder(holder: PrivateFolderViewModel, item: PrivateFolder) {
        with(holder) {

            ivFileIcon?.setImageResource(R.drawable.ic_course_material_private_folder)
            // Empty and whitespace-only names both fall back to the fixed placeholder label.
            tvFileName?.text = if (item.fileName.isNotBlank()) item.fileName else "未知文件"
            val timeStr = getCreateTime(item)
            // Both branches set the text, so a recycled row never keeps the previous item's time.
            // With no time, GONE removes the description's space.
            if (timeStr.isNotBlank()) {
                tvFileDescription?.visibility = View.VISIBLE
                tvFileDescription?.text = timeStr
            } else {
                tvFileDescription?.visibility = View.GONE
                tvFileDescription?.text = timeStr
            }
            itemView.setOnClickListener {
               handleItemClick?.invoke(item)
            }
            itemView.setOnLongClickListener {
                handleItemLongClick?.invoke(item)
                // Returning false leaves the long press unconsumed.
                false
            }
        }
    }

    fun onItemClick(handleItemClick: ((PrivateFolder) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    fun onItemLongClick(handleItemLongClick: ((PrivateFolder) -> Unit)?) {
        this.handleItemLongClick = handleItemLongClick
    }

    /**
     * A null or blank createTime becomes "".
     */
    private fun getCreateTime(file: PrivateFolder): String {
        return file.createTime?.takeIf {
            it.isNotBlank()
        } ?: ""
    }
}
