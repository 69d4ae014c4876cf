/*
 * Binds course-material file items into rows of a shared file layout for a multi-type list. The
 * icon and type label come from the file's type, and a check mark shows whether the file is
 * selected. onCreateViewHolder inflates the row and wraps it in CommonFileViewHolder, then
 * onBindViewHolder fills it and wires the listeners. The three callbacks are stored by the onItem*
 * setters and read only when a click happens, so they can be set before or after rows are bound.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.courseMaterial.vo.CommonFile
import com.zenritec.function.courseMaterial.vo.FileType
import com.nostra13.universalimageloader.core.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class CommonFileViewBinder : ItemViewBinder<CommonFile, CommonFileViewHolder>() {


    /**
     * Called with the bound file when the row is tapped; while null, taps do nothing.
     */
    private var handleItemClick: ((CommonFile)->Unit)? = null
    private var handleItemLongClick: ((CommonFile)->Unit)? = null
    private var handleCheckBtnClick: ((CommonFile)->Unit)? = null


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommonFileViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_course_material_file, parent, false)
        return CommonFileViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CommonFileViewHolder, item: CommonFile) {
        // Rows are recycled, so an image load still pending for this view from a previous item is
        // cancelled first; otherwise a late image could overwrite the new icon.
        holder.ivFileIcon?.let { ImageLoader.getInstance().cancelDisplayTask(it) }
        when (item.fileType) {
            FileType.AUDIO -> {
                holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_audio)
                holder.tvFileDescription?.text = "音频  ${getCreateTime(item)}"
            }
            FileType.IMAGE -> {
                if (!item.content.isNullOrBlank()) {
                    holder.ivFileIcon?.let { ImageLoader.getInstance().displayImage(item.content, it, ImageUtils.displayoptions) }
                } else {
                    holder.ivFileIcon?.setImageResource(R.drawable.blank)
                }
                holder.tvFileDescription?.text = "图片  ${getCreateTime(item)}"
            }
            FileType.VIDEO -> {
                if (!item.content.isNullOrBlank()) {
                    // A fixed query suffix is appended to the video URL and the result is loaded
                    // as the thumbnail; a blank URL falls back to the blank drawable.
                    holder.ivFileIcon?.let { ImageLoader.getInstance().displayImage("${item.content}?vframe/jpg/offset/1/w/100/h/100", it, ImageUtils.displayoptions) }
                } else {
                    holder.ivFileIcon?.setImageResource(R.drawable.blank)
                }
                holder.tvFileDescription?.text = "视频  ${getCreateTime(item)}"
            }
            FileType.DOCUMENT -> {
                holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_document)
                holder.tvFileDescription?.text = "幻灯片  ${getCreateTime(item)}"
            }
            else -> {
                holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_unknown)
                holder.tvFileDescription?.text = "未知文件  ${getCreateTime(item)}"
            }
        }

        // A blank name shows the unknown-file label instead.
        holder.tvFileName?.text = if (item.fileName.isNotBlank()) item.fileName else "未知文件"
        holder.ivCheckStatus?.let {
            it.setImageResource(
                    if (item.isChecked) {
                        R.drawable.ic_checked_light_orange
                    } else {
                        R.drawable.ic_unchecked
                    }
            )
        }

        holder.ivCheckStatus?.setOnClickListener { handleCheckBtnClick?.invoke(item) }
        holder.itemView?.setOnClickListener { handleItemClick?.invoke(item) }
        // Returning false leaves the long press unconsumed after the callback has run.
        holder.itemView.setOnLongClickListener {
            handleItemLongClick?.invoke(item)
            return@setOnLongClickListener false
        }
    }

    fun onItemClick(handleItemClick: ((CommonFile)->Unit)?) {
        this.handleItemClick = handleItemClick
    }

    fun onItemLongClick(handleItemLongClick: ((CommonFile)->Unit)?) {
        this.handleItemLongClick = handleItemLongClick
    }

    fun onItemCheckBtnClick(handleCheckBtnClick: ((CommonFile)->Unit)?) {
        this.handleCheckBtnClick = handleCheckBtnClick
    }

    /**
     * Yields the create time, or an empty string when it is null or blank; for example, an AUDIO
     * file with a null time gets the description "音频  ", which is the label followed by two
     * spaces.
     */
    private fun getCreateTime(file: CommonFile): String {
        return file.createTime?.takeIf { it.isNotBlank() } ?: ""
    }

}
