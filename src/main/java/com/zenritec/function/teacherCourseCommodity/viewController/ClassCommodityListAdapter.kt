/*
 * Binds ClassCommodityModel items into item_class_commodity rows, and DiffUtil decides which rows
 * change when a new list is submitted. Each row shows a cover, name and price, plus a creation
 * date when one parses and a shade when status is 1. Row taps go to the callback set through
 * onItemClick.
 */
package com.zenritec.function.teacherCourseCommodity.viewController

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseCommodity.vo.ClassCommodityModel
import com.nostra13.universalimageloader.core.ImageLoader

import java.text.SimpleDateFormat
import java.util.Date

class ClassCommodityListAdapter : ListAdapter<ClassCommodityModel, ClassCommodityViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ClassCommodityModel>() {
            // Matches items by id; an old item with a null id never matches, so its row is rebuilt
            // rather than moved.
            override fun areItemsTheSame(oldItem: ClassCommodityModel, newItem: ClassCommodityModel) =
                oldItem.id?.equals(newItem.id) ?: false

            override fun areContentsTheSame(
                oldItem: ClassCommodityModel,
                newItem: ClassCommodityModel
            ): Boolean {
                // Uses the model's own equals to decide whether a matched row must be rebound.
                return oldItem == newItem
            }
        }
    }


    /**
     * Null until onItemClick is called, so taps before that do nothing.
     */
    private var handleItemClick: ((ClassCommodityModel) -> Unit)? = null

    fun onItemClick(handleItemClick: ((ClassCommodityModel) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassCommodityViewHolder {
        return ClassCommodityViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_class_commodity, parent, false)
        )
    }

    private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ClassCommodityViewHolder, position: Int) {
        getItem(position).apply {
            holder.ivClassCover?.let {
                ImageLoader.getInstance().displayImage(logo1 ?: "", it, ImageUtils.displayoptions)
            }
            holder.tvClassName?.text = name ?: "课程名称:未知"
            holder.tvClassPrice?.text =
                if (price.isNullOrEmpty()) "价格:未知" else "￥" + this.price
            holder.itemView.setOnClickListener {
                handleItemClick?.invoke(this)
            }
            // Hidden first because holders are recycled; without this, a previous row's date would
            // stay visible when this item has none or fails to parse.
            holder.tvDate?.visibility = View.GONE
            try {
                // createdate is read as epoch milliseconds; a non-numeric string throws
                // NumberFormatException, which is caught below.
                createdate?.toLong()?.let {
                    val date = simpleDateFormat.format(Date(it))
                    holder.tvDate?.visibility = View.VISIBLE
                    holder.tvDate?.text = date
                }
            } catch (e: Exception) {
                // an unformattable date leaves the date view hidden
            }
            // Only status 1 shows the shade; INVISIBLE keeps its layout space for every other
            // value, including null.
            holder.tvShade?.visibility = if (status == 1) View.VISIBLE else View.INVISIBLE
        }
    }
}
