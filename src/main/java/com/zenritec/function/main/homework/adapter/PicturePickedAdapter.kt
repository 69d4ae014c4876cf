/*
 * Lists PicturePickedModel choices as single-line item_onetext rows that show each title. A tap
 * passes the view, the model and its position to the supplied OnItemClickListener. The list starts
 * as PicturePickedModel.defaultList until setItemDatas replaces it.
 */
package com.zenritec.function.main.homework.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.function.main.homework.OnItemClickListener
import com.zenritec.function.main.homework.PicturePickedModel

class PicturePickedAdapter(private val onItemClickListener: OnItemClickListener<PicturePickedModel>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var datas: List<PicturePickedModel> = PicturePickedModel.defaultList
    /**
     * Only the reference is swapped; the caller must notify the adapter afterwards for the rows to
     * redraw.
     */
    fun setItemDatas(datas: List<PicturePickedModel>) {
        this.datas = datas
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_onetext, parent, false)
        // An anonymous holder is enough because the TextView is looked up again on each bind.
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView.findViewById<TextView>(R.id.onetext)
        view.text = datas[position].title
        holder.itemView.setOnClickListener { v ->
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, datas[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

}
