/*
 * Binds one history tag into its row. It shows the tag text and shows the delete icon only while
 * the item is in editing mode. Taps on the icon and on the whole row go to the optional listener,
 * and a null listener ignores them.
 */
package com.zenritec.preparelesson.classprofile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.preparelesson.classprofile.vo.CusClassTagHistoryVO
import me.drakeet.multitype.ItemViewBinder

class CustomizedClassTagHistoryItemBinder(private val onEditItemListener: OnEditItemListener?) : ItemViewBinder<CusClassTagHistoryVO, CustomizedClassTagHistoryViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CustomizedClassTagHistoryViewHolder {
        return CustomizedClassTagHistoryViewHolder(inflater.inflate(R.layout.item_customized_class_tag_history,parent,false))
    }

    override fun onBindViewHolder(holder: CustomizedClassTagHistoryViewHolder, item: CusClassTagHistoryVO) {
        holder.tvTag.text = item.text
        // GONE rather than INVISIBLE, so outside editing the icon takes no space. The state is set
        // on every bind because rows are reused.
        holder.ivDelete.visibility = if (item.isEditing) View.VISIBLE else View.GONE
        holder.ivDelete.setOnClickListener {
            onEditItemListener?.onDelete(item)
        }
        holder.itemView.setOnClickListener {
            onEditItemListener?.onClick(item)
        }
    }
}
