/*
 * Binds private-folder items into the shared file-row layout with the private-folder icon and the
 * folder name. A blank name falls back to the unknown-file label. A tap passes the folder to the
 * callback set through onItemClick; no description or check state is bound.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseMaterial.vo.PrivateFolder
import me.drakeet.multitype.ItemViewBinder

class DestinationFolderViewBinder : ItemViewBinder<PrivateFolder, DestinationFolderViewModel>() {


    private var handleItemClick: ((PrivateFolder)->Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DestinationFolderViewModel {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_course_material_file, parent, false)
        return DestinationFolderViewModel(itemView)
    }

    override fun onBindViewHolder(holder: DestinationFolderViewModel, item: PrivateFolder) {
        holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_private_folder)

        holder.tvFileName?.text = if (item.fileName.isNotBlank()) item.fileName else "未知文件"

        // The callback is read at tap time, so a handler that is null or replaced later takes
        // effect without rebinding.
        holder.itemView?.setOnClickListener { handleItemClick?.invoke(item) }
    }

    fun onItemClick(handleItemClick: ((PrivateFolder)->Unit)?) {
        this.handleItemClick = handleItemClick
    }

}
