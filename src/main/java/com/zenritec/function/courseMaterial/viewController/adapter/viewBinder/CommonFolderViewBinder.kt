/*
 * Binds folder items into the same file-row layout, always with the common-folder icon, and shows
 * the create time only when there is one. Taps go to an optional callback. CommonFolderViewModel
 * hides the check button, so folder rows have no selection and no long press.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseMaterial.vo.CommonFolder
import me.drakeet.multitype.ItemViewBinder

class CommonFolderViewBinder : ItemViewBinder<CommonFolder, CommonFolderViewModel>() {


    private var handleItemClick: ((CommonFolder)->Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommonFolderViewModel {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_course_material_file, parent, false)
        return CommonFolderViewModel(itemView)
    }

    override fun onBindViewHolder(holder: CommonFolderViewModel, item: CommonFolder) {
        holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_common_folder)
        val createTITme = getCreateTime(item)
        // Visibility is set in both branches because a recycled holder keeps what the last bound
        // item set; a folder without a create time collapses the description.
        if (createTITme.isNotBlank()) {
            holder.tvFileDescription?.visibility = View.VISIBLE
            holder.tvFileDescription?.text = createTITme
        } else {
            holder.tvFileDescription?.visibility = View.GONE
            holder.tvFileDescription?.text = createTITme
        }

        holder.tvFileName?.text = if (item.fileName.isNotBlank()) item.fileName else "未知文件"


        holder.itemView?.setOnClickListener { handleItemClick?.invoke(item) }
    }

    fun onItemClick(handleItemClick: ((CommonFolder)->Unit)?) {
        this.handleItemClick = handleItemClick
    }

    /**
     * A null or blank create time becomes "", which hides the description above.
     */
    private fun getCreateTime(file: CommonFolder): String {
        return file.createTime?.takeIf { it.isNotBlank() } ?: ""
    }

}
