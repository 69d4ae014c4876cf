/*
 * Binds one student reply row. The header shows only for leading items, and the reply type picks
 * the icon, label and preview. When the type is IMAGE, content is loaded as the image source; when
 * it is TEXT, content is shown as the text preview. Rows have no sort number or label. Each bind
 * overwrites every view it sets, because holders are recycled across items. The click handler set
 * through onItemClick is read only at click time.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.courseLog.vo.StudentReplyModel
import com.nostra13.universalimageloader.core.ImageLoader

import me.drakeet.multitype.ItemViewBinder

class StudentReplyItemBinder : ItemViewBinder<StudentReplyModel, StudentReplyViewModel>() {
    /**
     * Stays null until onItemClick is called; clicks are ignored until then.
     */
    private var handleItemClick: ((StudentReplyModel) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StudentReplyViewModel {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_student_reply, parent, false)
        return StudentReplyViewModel(inflate)
    }

    override fun onBindViewHolder(holder: StudentReplyViewModel, item: StudentReplyModel) {
        // The header visibility is set on every bind, so a recycled row cannot keep a header it
        // showed for another item.
        holder.vHeader?.visibility = when (item.leading) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        holder.ivReplyTypeIcon?.setImageResource(
             when (item.type) {
                StudentReplyModel.Type.IMAGE -> {
                    R.drawable.ic_student_reply_image
                }
                StudentReplyModel.Type.AUDIO -> {
                    R.drawable.ic_student_reply_audio
                }
                StudentReplyModel.Type.VIDEO -> {
                    R.drawable.ic_student_reply_video
                }
                else -> {
                    R.drawable.ic_student_reply_text
                }
            }
        )

        // Type labels: IMAGE "图片", AUDIO "音频", VIDEO "视频", and "文本" for anything else.
        holder.tvReplyType?.text = when (item.type) {
            StudentReplyModel.Type.IMAGE -> {
                "图片"
            }
            StudentReplyModel.Type.AUDIO -> {
                "音频"
            }
            StudentReplyModel.Type.VIDEO -> {
                "视频"
            }
            else -> {
                "文本"
            }
        }

        // Only TEXT items show content here; every other type clears the field.
        holder.tvTextPreview?.text = if (item.type == StudentReplyModel.Type.TEXT) item.content else ""

        if ( item.type == StudentReplyModel.Type.IMAGE) {
            holder.ivImgPreview?.apply {
                ImageLoader.getInstance().displayImage(item.content, this, ImageUtils.displayoptions)
            }
        } else {
            // Stops any pending image load for this recycled view before the playback or text
            // placeholder is set, so the placeholder is not replaced later.
            holder.ivImgPreview?.let { ImageLoader.getInstance().cancelDisplayTask(it) }
            holder.ivImgPreview?.setImageResource(
                when (item.type) {
                    StudentReplyModel.Type.AUDIO -> {
                        R.drawable.ic_student_reply_audio_playback
                    }
                    StudentReplyModel.Type.VIDEO -> {
                        R.drawable.ic_student_reply_video_playback
                    }
                    else -> {
                        R.drawable.ic_student_reply_text_preview
                    }
                }
            )
        }





        holder.itemView?.apply {
            // The closure captures this bind's item, so a click reports the item the row currently
            // shows.
            setOnClickListener {
                handleItemClick?.invoke(item)
            }

        }
    }


    fun onItemClick(handleItemClick: ((StudentReplyModel) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

}
