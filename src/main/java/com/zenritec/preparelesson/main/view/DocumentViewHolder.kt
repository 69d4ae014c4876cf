/*
 * Holds the title view of a document row. When each row view is created, it swaps the cover to the
 * document icon once and hides the goods-only views, so binding only has to set the title.
 */
package com.zenritec.preparelesson.main.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class DocumentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
    /**
     * The document binder sets this to the entry's name on every bind.
     */
    val tvTitle = itemView.findViewById<TextView>(R.id.tvGoodsTitle)
    init {
        // The goods layout is reused; hide the parts a document doesn't need
        itemView.findViewById<ImageView>(R.id.ivGoodsCover).setImageResource(R.drawable.ic_prepare_lesson_cmd_document)
        itemView.findViewById<View>(R.id.tv_preparelesson_content).visibility =View.GONE
        itemView.findViewById<View>(R.id.tv_preparelesson_price).visibility =View.GONE
        itemView.findViewById<View>(R.id.ivGoodsTag).visibility =View.GONE
    }
}
