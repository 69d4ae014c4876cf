/*
 * Binds a private folder into the same item_course_material_file row used for files, showing a
 * fixed folder icon, the name or a fallback label, and the creation time. Click and long-click
 * callbacks are kept in nullable fields set by the registration methods and read when an event
 * fires. The check-button registration accepts a callback but stores nothing.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseMaterial.vo.PrivateFolder
import me.drakeet.multitype.ItemViewBinder

class PrivateFolderViewBinder : ItemViewBinder<PrivateFolder, PrivateFolderViewModel>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): PrivateFolderViewModel {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_course_material_file, parent, false)
        return PrivateFolderViewModel(root)
    }

    override fun onBindViewHolder(holder: PrivateFolderViewModel, item: PrivateFolder) {
        holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_private_folder)
        holder.tvFileName?.text =
                if (item.fileName.isNullOrBlank()) {
                    "未知文件"
                } else {
                    item.fileName
                }
        var time = getCreateTime(item)
        // Visibility is set in both branches because the holder is recycled: a row hidden for a
        // folder without a time must be shown again for one that has a time.
        if (time.isNotBlank()) {
            holder.tvFileDescription?.apply {
                visibility = View.VISIBLE
                text = time
            }
        } else {
            holder.tvFileDescription?.apply {
                visibility = View.GONE
                text = time
            }
        }
        holder.itemView.setOnClickListener {
            handleItemClick?.invoke(item)
        }

        holder.itemView.setOnLongClickListener {
            handleItemLongClick?.invoke(item)
            false
        }
    }

    /**
     * Turns a null or blank createTime into the empty string, so the caller always gets a non-null
     * String to test.
     */
    private fun getCreateTime(file: PrivateFolder) =
        if (file.createTime.isNullOrBlank())
            ""
        else
            file.createTime!!

    private var handleItemClick: ((PrivateFolder) -> Unit)? = null

    private var handleItemLongClick: ((PrivateFolder) -> Unit)? = null

    fun onItemClick(handleItemClick: ((PrivateFolder) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    fun onItemLongClick(handleItemLongClick: ((PrivateFolder) -> Unit)?) {
        this.handleItemLongClick = handleItemLongClick
    }

    fun onItemCheckBtnClick(handleCheckBtnClick: ((PrivateFolder) -> Unit)?) {
        // Folders have no check button
    }
}
