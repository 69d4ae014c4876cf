/*
 * Lists students by name, using the same one-text item layout and divider rule as the fixed-string
 * adapter. A null list counts as zero items, so RecyclerView never asks to bind a row and the
 * forced unwrap in binding never meets null. Each tap passes the student and its position to the
 * optional listener.
 */
package com.zenritec.chatui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.OnItemClickListener
import com.zenritec.chatui.model.UserModel

class TodoStudentListAdapter(
    private val datas: List<UserModel.Student>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //get set listener
    var onItemClickListener: OnItemClickListener<UserModel.Student>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object :
            RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_justonetestview, parent, false)
            ) {}
    }

    /**
     * A null list and an empty list both give zero rows.
     */
    override fun getItemCount() = if (datas == null) 0 else datas.size

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val data = datas!![position]
        // A missing name shows as an empty string, so no text from a recycled row is left behind.
        vh.itemView.findViewById<TextView>(R.id.tv_item_justonetextview_word).text = data.name?:""
        vh.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, data, position) }

        // Only the last row hides its divider, such as position 4 of five students; every other
        // row resets it to visible because rows are recycled.
        if (position == itemCount - 1) {
            vh.itemView.findViewById<View>(R.id.spaceline).visibility = View.GONE
        } else {
            vh.itemView.findViewById<View>(R.id.spaceline).visibility = View.VISIBLE
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<UserModel.Student>): TodoStudentListAdapter {
        this.onItemClickListener = onItemClickListener
        return this
    }

}
