/*
 * Shows the two background rows from PrepareLessonAIModel.get() and records which path each row
 * holds. Row 0 holds the video and row 1 the image. notifyVideo and notifyPic write into those
 * fixed slots, and the activity reads them back through result(). A single canClickable flag,
 * shared by both rows, turns off the add buttons once either slot is filled and turns them back on
 * when a preview's delete button clears a slot.
 */
package com.zenritec.chatui.activity

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.OnItemClickListener

class PrepareLessonAIAdapter(val onItemClickListener: OnItemClickListener<PrepareLessonAIModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Always two entries, video first, which the fixed indexes in notifyVideo and notifyPic depend
     * on.
     */
    private val datas: MutableList<PrepareLessonAIModel> = PrepareLessonAIModel.get()
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_preparelesson_ai, parent, false)
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Starts true, is set false by every notifyPic or notifyVideo call, and is set true again only
     * by a delete.
     */
    private var canClickable = true

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = datas[position]
        // An empty path hides the preview block. Otherwise Glide loads the path into the preview
        // image and the delete button is wired.
        if (data.data.isNullOrEmpty()) {
            holder.itemView.findViewById<RelativeLayout>(R.id.resultc).visibility = View.GONE
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.resultc).visibility = View.VISIBLE
            Glide.with(holder.itemView.context).load(data.data)
                .into(holder.itemView.findViewById<ImageView>(R.id.result))
            holder.itemView.findViewById<ImageView>(R.id.delete)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(it: View) {
                        // Clearing the path and rebinding every row hides this preview and unlocks
                        // both add buttons.
                        data.data = ""
                        canClickable = true
                        notifyDataSetChanged()
                    }

                })
        }
        holder.itemView.findViewById<ImageView>(R.id.addicon).setImageResource(data.res)
        holder.itemView.findViewById<TextView>(R.id.addtext).text = data.title
        // The listener is attached again on every bind and captures this row's model and position.
        holder.itemView.findViewById<LinearLayout>(R.id.add)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    if (canClickable) {
                        onItemClickListener.onItemClick(it, data, position)
                    } else {
                        Toast.makeText(
                            holder.itemView.context,
                            "不能同时添加视频和图片",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

            })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyPic(data: String) {
        this.datas[1].data = data
        canClickable = false
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyVideo(data: String) {
        this.datas[0].data = data
        canClickable = false
        notifyDataSetChanged()
    }

    /**
     * Returns the non-empty paths in row order, so a video comes before an image. With both rows
     * empty it returns an empty list, which the save button rejects.
     */
    fun result(): ArrayList<String> {
        return datas.filter {
            it.data.isNullOrEmpty().not()
        }.map {
            it.data
        } as ArrayList<String>
    }

}
