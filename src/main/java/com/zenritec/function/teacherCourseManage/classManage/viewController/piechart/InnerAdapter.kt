/*
 * Binds a list of PieChartData entries to rows inflated from item_piechart, showing each entry's
 * name as text and its color as the icon's background. RecyclerView takes the row count from
 * getItemCount, creates holders that look up the text and icon views once, and fills them by
 * position in onBindViewHolder.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController.piechart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

internal class InnerAdapter(private val context: Context, private val mData: List<PieChartData>?) :
    RecyclerView.Adapter<InnerAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_piechart, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The list must be non-null: a null list throws here instead of giving zero rows.
        return mData?.size!!
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText: TextView
        val ivIcon: ImageView

        init {
            tvText = itemView.findViewById(R.id.text)
            ivIcon = itemView.findViewById(com.domain.R.id.icon)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvText.setText(mData!![position].name)
        // Each entry's color must be non-null, or binding that row throws.
        holder.ivIcon.setBackgroundColor(mData!![position].color!!)
    }
}
