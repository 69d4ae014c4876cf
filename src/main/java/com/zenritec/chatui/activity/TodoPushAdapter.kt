/*
 * Shows a fixed list of three strings in rows inflated from the shared one-text item layout.
 * Binding puts each string in its row, hides the divider on the last row only, and passes taps
 * with the string and its bind-time position to the listener, if one is set.
 */
package com.zenritec.chatui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.OnItemClickListener

class TodoPushAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Fixed here and never changed, so the item count is always three.
     */
    private val datas = arrayListOf("继续上课", "开始上课", "取消")
    //get set listener
    var onItemClickListener: OnItemClickListener<String>? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_justonetestview, parent, false)) {}
    }

    override fun getItemCount() = datas.size

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val data = datas[position]
        vh.itemView.findViewById<TextView>(R.id.tv_item_justonetextview_word).text = data
        // Both branches are needed because recycled rows keep the divider state from earlier
        // binds; with three items, only position 2 hides it.
        if (position == itemCount - 1) {
            vh.itemView.findViewById<View>(R.id.spaceline).visibility = View.GONE
        } else {
            vh.itemView.findViewById<View>(R.id.spaceline).visibility = View.VISIBLE
        }
        vh.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, data, position) }
    }

    /**
     * Returns the adapter so setup calls can be chained.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<String>): TodoPushAdapter {
        this.onItemClickListener = onItemClickListener
        return this
    }

}
