/*
 * Binds option items to rows whose header, icon, type label and preview depend on the item's
 * leading flag and type. Images are loaded asynchronously through the shared ImageLoader, while
 * audio, video and text use fixed drawables. A click handler set through onItemClick is kept in
 * one field and called with the clicked item.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.courseLog.vo.OptionItemModel
import com.nostra13.universalimageloader.core.ImageLoader

import me.drakeet.multitype.ItemViewBinder

class OptionsItemBinder : ItemViewBinder<OptionItemModel,OptionsItemViewHolder>(){
    private var handleItemClick:((item: OptionItemModel) -> Unit)? = null

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): OptionsItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_script_detail_option,parent,false)
        return OptionsItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionsItemViewHolder, item: OptionItemModel) {
        // Only a leading item shows the header, with its option label, and a correct-answer badge
        // that is visible when correct is true.
        if(item.leading){
            holder.vHeader?.visibility = View.VISIBLE
            holder.tvOption?.text = item.label
            holder.tvLabelCorrectAnswer?.visibility = if(item.correct) View.VISIBLE else View.GONE
        }else{
            holder.vHeader?.visibility = View.GONE
        }

        // Any type other than IMAGE, AUDIO or VIDEO, including TEXT, falls to the text icon and
        // label.
        holder.ivOptionTypeIcon?.setImageResource(when(item.type){
            OptionItemModel.Type.IMAGE ->R.drawable.ic_student_reply_image
            OptionItemModel.Type.AUDIO ->R.drawable.ic_student_reply_audio
            OptionItemModel.Type.VIDEO ->R.drawable.ic_student_reply_video
            else -> R.drawable.ic_student_reply_text
        })
        holder.tvOptionType?.text = when(item.type){
            OptionItemModel.Type.IMAGE ->"图片"
            OptionItemModel.Type.AUDIO ->"音频"
            OptionItemModel.Type.VIDEO ->"视频"
            else -> "文本"
        }
        // Non-text types clear the preview text, so a recycled row keeps no earlier item's
        // content.
        holder.tvTextPreview?.text = if(item.type == OptionItemModel.Type.TEXT)item.content else ""

        if(item.type == OptionItemModel.Type.IMAGE){
            holder.ivImgPreview?.let {
                ImageLoader.getInstance().displayImage(item.content,it, ImageUtils.displayoptions)
            }
        }else{
            // Cancelling first stops a pending image load from a previous IMAGE bind of this
            // holder from later replacing the placeholder drawable.
            holder.ivImgPreview?.let { ImageLoader.getInstance().cancelDisplayTask(it) }
            holder.ivImgPreview?.setImageResource(when(item.type){
                OptionItemModel.Type.AUDIO ->R.drawable.ic_student_reply_audio_playback
                OptionItemModel.Type.VIDEO ->R.drawable.ic_student_reply_video_playback
                else -> R.drawable.ic_student_reply_text_preview
            })
        }

        holder.itemView?.setOnClickListener {
          handleItemClick?.invoke(item)
        }
    }

    fun onItemClick(handle:((it: OptionItemModel) -> Unit)?){
        handleItemClick = handle
    }
}
