/*
 * Looks up the views an option row binds: header, option label, correct-answer badge, type icon
 * and label, and text and image previews. All are nullable, so a missing id leaves a field null
 * and the binder's safe calls skip it.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class OptionsItemViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {
    val vHeader:View? = itemView.findViewById<View>(R.id.v_header)
    val tvOption:TextView? = itemView.findViewById<TextView>(R.id.tv_option)
    val tvLabelCorrectAnswer:TextView? = itemView.findViewById<TextView>(R.id.tv_label_correct_answer)

    val ivOptionTypeIcon:ImageView? = itemView.findViewById<ImageView>(R.id.iv_option_type_icon)
    val tvOptionType:TextView? = itemView.findViewById<TextView>(R.id.tv_option_type)
    val tvTextPreview:TextView? = itemView.findViewById<TextView>(R.id.tv_text_preview)
    val ivImgPreview:ImageView? = itemView.findViewById<ImageView>(R.id.iv_img_preview)
}
