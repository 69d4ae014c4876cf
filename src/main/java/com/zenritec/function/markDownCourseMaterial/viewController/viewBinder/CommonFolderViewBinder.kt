/*
 * Renders a CommonFolder row with the same layout as file rows, wrapped in a CommonFolderViewModel
 * that hides the check button. Each bind sets a fixed folder icon, the name and the optional
 * create time. The click handler is stored by onItemClick and read at tap time.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.viewBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.markDownCourseMaterial.vo.CommonFolder
import me.drakeet.multitype.ItemViewBinder

class CommonFolderViewBinder: ItemViewBinder<CommonFolder, CommonFolderViewModel>() {

    private var handleItemClick: ((CommonFolder) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommonFolderViewModel {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_course_material_file, parent, false).let {
            CommonFolderViewModel(it)
        }
    }

    override fun onBindViewHolder(holder: CommonFolderViewModel, item: CommonFolder) = with(holder) {

        ivFileIcon?.setImageResource(R.drawable.ic_course_material_common_folder)
        tvFileName?.text = item.fileName.ifBlank { "未知文件" }

        itemView?.setOnClickListener { handleItemClick?.invoke(item) }

        // Without a create time the description line is hidden; for example, null or "  " gives ""
        // and the row shows only the name. Any non-blank value is shown as is.
        val createTime = getCreateTime(item)
        if (createTime.isNotBlank()) {
            tvFileDescription?.visibility = View.VISIBLE
            tvFileDescription?.text = createTime
        } else {
            tvFileDescription?.visibility = View.GONE
            tvFileDescription?.text = createTime
        }
    }


    fun onItemClick(handleItemClick: ((item: CommonFolder) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    private fun getCreateTime(file: CommonFolder): String {
        val createTime = file.createTime
        if (createTime.isNullOrBlank()) return ""
        return createTime
    }

}
