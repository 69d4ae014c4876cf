/*
 * Renders one CommonFile row in a MultiType list. Each row is a CommonFileViewHolder inflated from
 * the shared file row layout, and each bind fills its icon, name, description, check button and
 * related marker from the item. Click, long-click and check callbacks are stored by the three on*
 * methods and read only when a tap happens, so they may be set before or after rows are bound.
 * Holders are recycled, so each bind rewrites every view it touches.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.viewBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.markDownCourseMaterial.vo.CommonFile
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.nostra13.universalimageloader.core.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class CommonFileViewBinder: ItemViewBinder<CommonFile, CommonFileViewHolder>() {

    private var handleCheckBtnClick: ((CommonFile) -> Unit)? = null
    private var handleItemClick: ((CommonFile) -> Unit)? = null
    private var handleItemLongClick: ((CommonFile) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommonFileViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_course_material_file, parent, false).let {
            CommonFileViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: CommonFileViewHolder, item: CommonFile) = with(holder) {

        // Cancels any load still pending for this recycled icon, so an image started for an
        // earlier item cannot replace the one set below.
        ivFileIcon?.let { ImageLoader.getInstance().cancelDisplayTask(it) }
        // DOCUMENT and AUDIO get fixed drawables. VIDEO and IMAGE load from content when it is
        // non-blank and show the blank drawable otherwise. Any other type gets the unknown icon.
        when(item.fileType) {
            FileType.DOCUMENT -> {
                ivFileIcon?.setImageResource(R.drawable.ic_course_material_document)
                // The text is the label, two spaces, then the create time; a missing time leaves
                // the two trailing spaces.
                tvFileDescription?.text = "幻灯片" + "  " + getCreateTime(item)
            }
            FileType.AUDIO -> {
                ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_audio)
                tvFileDescription?.text = "音频" + "  " + getCreateTime(item)
            }
            FileType.VIDEO -> {
                if (item.content.isNullOrBlank()) {
                    ivFileIcon?.setImageResource(R.drawable.blank)
                } else {
                    ivFileIcon?.let {
                        ImageLoader.getInstance().displayImage(item.content + "?vframe/jpg/offset/1/w/100/h/100", ivFileIcon, ImageUtils.displayoptions)
                    }
                }
                tvFileDescription?.text = "视频" + "  " + getCreateTime(item)
            }
            FileType.IMAGE -> {
                if (item.content.isNullOrBlank()) {
                    ivFileIcon?.setImageResource(R.drawable.blank)
                } else {
                    ivFileIcon?.let {
                        ImageLoader.getInstance().displayImage(item.content, it, ImageUtils.displayoptions)
                    }
                }
                tvFileDescription?.text = "图片" + "  " + getCreateTime(item)
            }
            else -> {
                ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_unknown)
                tvFileDescription?.text = "未知文件" + "  " + getCreateTime(item)
            }
        }

        // A blank name shows the same text as the unknown-type label.
        tvFileName?.text = item.fileName.ifBlank { "未知文件" }

        ivCheckStatus?.setImageResource(if (item.isChecked) R.drawable.ic_checked_light_orange else R.drawable.ic_unchecked)
        // Reassigned on every bind so a recycled row reports the item it now shows.
        ivCheckStatus?.setOnClickListener {
            handleCheckBtnClick?.invoke(item)
        }

        itemView?.setOnClickListener {
            handleItemClick?.invoke(item)
        }

        itemView.setOnLongClickListener {
            handleItemLongClick?.invoke(item)
            // The long press is consumed only when a handler is set.
            return@setOnLongClickListener handleItemLongClick != null
        }

        // Related files hide the check button and show the marker instead; both are set on every
        // bind so no state carries over from a recycled row.
        ivCheckStatus?.visibility = if (item.hasBeenRelated) View.GONE else View.VISIBLE
        ivStatusRelated?.visibility = if (item.hasBeenRelated) View.VISIBLE else View.GONE

    }

    fun onItemClick(handleItemClick: ((item: CommonFile) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    fun onItemLongClick(handleItemLongClick: ((item: CommonFile) -> Unit)?) {
        this.handleItemLongClick = handleItemLongClick
    }

    fun onItemCheckBtnClick(handleCheckBtnClick: ((item: CommonFile) -> Unit)?) {
        this.handleCheckBtnClick = handleCheckBtnClick
    }

    /**
     * Returns createTime as is, or "" when it is null or blank; for example, "   " gives "".
     */
    private fun getCreateTime(file: CommonFile): String {
        val createTime = file.createTime
        if (createTime.isNullOrBlank()) return ""
        return createTime
    }

}
