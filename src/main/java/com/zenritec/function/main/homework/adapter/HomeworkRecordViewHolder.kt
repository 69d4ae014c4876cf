/*
 * Caches a homework record row's date, text and photo grid views. The photo grid is configured
 * once per holder with DividerGridItemDecoration(10, Color.WHITE), a four-column vertical grid and
 * a MultiTypeAdapter that draws String URLs through HomeworkPictureItemBinder.
 */
package com.zenritec.function.main.homework.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.zenritec.chatui.R
import com.zenritec.function.main.homework.DividerGridItemDecoration
import me.drakeet.multitype.MultiTypeAdapter

class HomeworkRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
    * 提交时间
    */
    val tvCommitDate: TextView = itemView.findViewById(R.id.tv_commit_date)

    /**
     * 文字内容
     */
    val tvText: TextView = itemView.findViewById(R.id.tv_text)

    /**
     * 图片列表
     */
    val rvPhotos:RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_photos).apply {
        addItemDecoration(DividerGridItemDecoration(10, Color.WHITE))
        // The adapter is created once per holder, so binding only replaces its items instead of
        // building a new adapter.
        adapter = MultiTypeAdapter().apply {
            register(String::class.java, HomeworkPictureItemBinder())
        }
        layoutManager = GridLayoutManager(itemView.context, 4, RecyclerView.VERTICAL, false)
        isEnabled = false
    }

}
