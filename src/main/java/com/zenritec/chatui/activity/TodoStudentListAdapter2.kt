/*
 * Lists students with a name, an avatar and a picked marker in their own item layout. Each bind
 * sets the name, sends taps to the optional listener with the student and position, picks an
 * avatar source, and shows or hides the marker from isPicked. This adapter only reads the list, so
 * a changed isPicked appears only after the caller notifies the adapter and the row is bound
 * again.
 */
package com.zenritec.chatui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.chatui.adapter.OnItemClickListener
import com.zenritec.chatui.model.UserModel

class TodoStudentListAdapter2(
    private val datas: List<UserModel.Student>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    //get set listener
    var onItemClickListener: OnItemClickListener<UserModel.Student>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return object :
            RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_todostudentlist2, parent, false)
            ) {}
    }

    override fun getItemCount() = if (datas == null) 0 else datas.size

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        val data = datas!![position]
        vh.itemView.findViewById<TextView>(R.id.tv).text = data.name?:""
        vh.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, data, position) }
        // With no avatar URL, the icon falls back to one of two bundled drawables. A sex value of
        // 0 selects one, and any other value selects the other.
        if(data.avatar.isNullOrEmpty()){
            if(data.sex==0){
                //女
                vh.itemView.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.xuexheng_women_icon)
            }else{
                //男
                vh.itemView.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.xuexheng_men_icon)

            }
        }else{
            // Glide loads the URL asynchronously into the icon with a circle crop; the bundled
            // fallback drawables get no crop.
            Glide.with(vh.itemView.context)
                .load(data.avatar)
                .apply(RequestOptions().circleCrop())
                .into(vh.itemView.findViewById<ImageView>(R.id.icon))
        }
        // Both branches set visibility because a recycled row may still show the marker from an
        // earlier student.
        if(data.isPicked){
            vh.itemView.findViewById<ImageView>(R.id.pick).visibility = View.VISIBLE
        }else{
            vh.itemView.findViewById<ImageView>(R.id.pick).visibility = View.GONE
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener<UserModel.Student>): TodoStudentListAdapter2 {
        this.onItemClickListener = onItemClickListener
        return this
    }

}
