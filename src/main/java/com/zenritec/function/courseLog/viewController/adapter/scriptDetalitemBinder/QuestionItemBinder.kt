/*
 * Binds one question row of a script-detail list. The row's header, reply-type icon, type label
 * and preview are filled from the model's leading flag, labelSort, label, type and content.
 * onCreateViewHolder inflates the row layout and wraps it in QuestionItemViewHolder, whose cached
 * views onBindViewHolder fills. Every bind sets or hides each view it touches, because
 * RecyclerView reuses holders for other items. The click handler passed to onItemClick is read
 * only when a click happens, so it also applies to rows that are already bound.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.courseLog.vo.QuestionItemModel
import com.nostra13.universalimageloader.core.ImageLoader

import me.drakeet.multitype.ItemViewBinder

class QuestionItemBinder : ItemViewBinder<QuestionItemModel, QuestionItemViewHolder>() {

    /**
     * Holds the handler passed to onItemClick; while it is null, a click on a row does nothing.
     */
    private var handleItemClick: ((QuestionItemModel) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): QuestionItemViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_script_detail_question, parent, false)
        return QuestionItemViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: QuestionItemViewHolder, item: QuestionItemModel) {


        // Only leading items show the header, with the sort number and label. For example,
        // labelSort 3 shows "3", and a null labelSort hides the sort view.
        if (item.leading) {
            holder.vHeader?.visibility = View.VISIBLE
            item.labelSort?.let {
                holder.tvSort?.apply {
                    visibility = View.VISIBLE
                    text = it.toString()
                }
            } ?: kotlin.run {
                // The sort view is hidden explicitly so that a reused row that showed a number
                // does not keep showing it.
                holder.tvSort?.visibility = View.GONE
            }
            holder.tvScriptType?.text = item.label
        } else {
            holder.vHeader?.visibility = View.GONE
        }

        holder.ivReplyTypeIcon?.setImageResource(
            when (item.type) {
                QuestionItemModel.Type.IMAGE -> {
                    R.drawable.ic_student_reply_image
                }
                QuestionItemModel.Type.AUDIO -> {
                    R.drawable.ic_student_reply_audio
                }
                QuestionItemModel.Type.VIDEO -> {
                    R.drawable.ic_student_reply_video
                }
                else -> {
                    R.drawable.ic_student_reply_text
                }
            }
        )

        // The type label follows the same mapping as the icon, so an AUDIO item reads "音频" and any
        // unmatched type reads "文本".
        holder.tvReplyType?.text = when (item.type) {
            QuestionItemModel.Type.IMAGE -> {
                "图片"
            }
            QuestionItemModel.Type.AUDIO -> {
                "音频"
            }
            QuestionItemModel.Type.VIDEO -> {
                "视频"
            }
            else -> {
                "文本"
            }
        }

        // The preview is cleared for non-text items so that a reused row does not keep an earlier
        // item's text.
        holder.tvTextPreview?.text = if (item.type == QuestionItemModel.Type.TEXT) item.content else ""

        // For IMAGE items, content is passed to ImageLoader as the image source.
        if ( item.type == QuestionItemModel.Type.IMAGE) {
            holder.ivImgPreview?.apply {
                ImageLoader.getInstance().displayImage(item.content, this, ImageUtils.displayoptions)
            }
        } else {
            // Cancels a load still pending from an earlier bind of this view, so a late image
            // cannot overwrite the placeholder set next.
            holder.ivImgPreview?.let { ImageLoader.getInstance().cancelDisplayTask(it) }
            holder.ivImgPreview?.setImageResource(
                when (item.type) {
                    QuestionItemModel.Type.AUDIO -> {
                        R.drawable.ic_student_reply_audio_playback
                    }
                    QuestionItemModel.Type.VIDEO -> {
                        R.drawable.ic_student_reply_video_playback
                    }
                    else -> {
                        R.drawable.ic_student_reply_text_preview
                    }
                }
            )
        }




        holder.itemView?.apply {
            // The listener is replaced on every bind, so it always captures the item currently
            // shown in the row.
            setOnClickListener {
                handleItemClick?.invoke(item)
            }

        }
    }


    fun onItemClick(handleItemClick: ((QuestionItemModel) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

}
