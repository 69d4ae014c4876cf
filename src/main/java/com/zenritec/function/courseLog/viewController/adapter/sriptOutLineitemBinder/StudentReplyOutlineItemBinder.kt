/*
 * Binds StudentReplyOutlineModel items into outline rows that show a student reply's kind and a
 * preview. onBindViewHolder picks the icon, label and preview from item.type and loads image
 * replies through Universal Image Loader. Row clicks pass the item to the callback set by
 * onItemClick.
 */
package com.zenritec.function.courseLog.viewController.adapter.sriptOutLineitemBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.courseLog.vo.StudentReplyOutlineModel
import com.nostra13.universalimageloader.core.ImageLoader

import me.drakeet.multitype.ItemViewBinder

/**
 *
 * 学生回复
 */
class StudentReplyOutlineItemBinder : ItemViewBinder<StudentReplyOutlineModel, StudentReplyOutlineViewHolder>() {
	private var handleItemClick: ((StudentReplyOutlineModel) -> Unit)? = null
	override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StudentReplyOutlineViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_student_reply_outline, parent, false)
		return StudentReplyOutlineViewHolder(view)
	}

	override fun onBindViewHolder(holder: StudentReplyOutlineViewHolder, item: StudentReplyOutlineModel) {
		// Visibility is set on every bind because holders are reused, so a header shown for a
		// leading item must be hidden again for a later item.
		holder.vHeader?.visibility = if (item.leading) View.VISIBLE else View.GONE
		holder.ivReplyTypeIcon?.setImageResource(
			when (item.type) {
				StudentReplyOutlineModel.Type.IMAGE -> R.drawable.ic_student_reply_image
				StudentReplyOutlineModel.Type.AUDIO -> R.drawable.ic_student_reply_audio
				StudentReplyOutlineModel.Type.VIDEO -> R.drawable.ic_student_reply_video
				else -> R.drawable.ic_student_reply_text
			}
		)
		// The labels read image, audio, video and text, and any other type falls to text, matching
		// the icon chosen above.
		holder.tvReplyType?.text = when (item.type) {
			StudentReplyOutlineModel.Type.IMAGE -> "图片"
			StudentReplyOutlineModel.Type.AUDIO -> "音频"
			StudentReplyOutlineModel.Type.VIDEO -> "视频"
			else -> "文本"
		}
		// Only TEXT items show their content, and clearing to an empty string keeps a reused row
		// from showing an earlier item's text.
		holder.tvTextPreview?.text = if (item.type == StudentReplyOutlineModel.Type.TEXT) item.content else ""

		if (item.type == StudentReplyOutlineModel.Type.IMAGE) {//显示图片预览
			holder.ivImgPreview?.also {
				ImageLoader.getInstance().displayImage(item.content, it, ImageUtils.displayoptions)
			}
		} else { // 显示默认背景
			// Cancels any pending load on this reused ImageView, so a late image from an earlier
			// IMAGE item cannot replace the placeholder set next.
			holder.ivImgPreview?.also { ImageLoader.getInstance().cancelDisplayTask(it) }
			holder.ivImgPreview?.setImageResource(
				when (item.type) {
					StudentReplyOutlineModel.Type.AUDIO -> R.drawable.ic_student_reply_audio_playback
					StudentReplyOutlineModel.Type.VIDEO -> R.drawable.ic_student_reply_video_playback
					else -> R.drawable.ic_student_reply_text_preview
				}
			)
		}
		holder.itemView.setOnClickListener {
			handleItemClick?.invoke(item)
		}
	}

	fun onItemClick(handleItemClick: ((item: StudentReplyOutlineModel) -> Unit)?) {
		this.handleItemClick = handleItemClick
	}

}
