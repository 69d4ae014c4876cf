/*
 * Binds one submitted homework record per row, filling the date and text views and pushing the
 * record's picture URL list into the nested grid adapter that HomeworkRecordViewHolder builds. A
 * long press hands the record to an optional callback.
 */
package com.zenritec.function.main.homework.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.main.homework.model.HomeworkRecordModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class HomeworkRecordItemBinder : ItemViewBinder<HomeworkRecordModel, HomeworkRecordViewHolder>() {

    private var onItemLongClickListener:((HomeworkRecordModel)->Unit)? =null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): HomeworkRecordViewHolder {
        val homeworkRecordViewHolder = HomeworkRecordViewHolder(inflater.inflate(R.layout.item_homework_record, parent, false))
        return homeworkRecordViewHolder
    }

    /**
     * A null date or text becomes an empty string, so a recycled row never shows the previous
     * record's value.
     */
    override fun onBindViewHolder(holder: HomeworkRecordViewHolder, item: HomeworkRecordModel) {

        /**
         * 绑定提交日期
         */
        holder.tvCommitDate.text = item.createTime ?:""

        /**
         * 绑定作业文字内容
         */
        holder.tvText.text = item.text ?:""


        /**
         * 更新作业图片列表
         */
        if (item.pictures.isNullOrEmpty()){
            // Only the visibility changes here; the nested adapter keeps its old items, and it is
            // refilled before the grid is shown again.
            holder.rvPhotos.visibility = View.GONE
        }else {
            // The update is applied only when the grid's adapter is a MultiTypeAdapter, as the
            // view holder sets up; any other adapter leaves the grid unchanged.
            holder.rvPhotos.adapter?.let {
                (it as? MultiTypeAdapter)?.let { adapter ->
                    adapter.items = item.pictures
                    adapter.notifyDataSetChanged()
                }
            }
            holder.rvPhotos.visibility = View.VISIBLE
        }

        holder.itemView.setOnLongClickListener {
            onItemLongClickListener?.invoke(item)
            // Returning false reports the long press as not consumed.
            false
        }

    }

    fun setOnItemLongClickListener(onItemLongClickListener:((HomeworkRecordModel)->Unit)?){
        this.onItemLongClickListener = onItemLongClickListener
    }

}
