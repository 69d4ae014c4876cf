/*
 * Renders a PrivateFile row on the shared file layout with the same icon, label, check and
 * related-marker rules as the CommonFile binder. Here the when block both sets the icon and yields
 * the type label, and the description is composed once after it. Handlers set through the three
 * on* methods are read when a tap occurs, so a null handler makes that tap do nothing.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.viewBinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.PrivateFile
import com.nostra13.universalimageloader.core.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class PrivateFileViewBinder: ItemViewBinder<PrivateFile, PrivateFileViewHolder>() {


    private var handleCheckBtnClick: ((PrivateFile) -> Unit)? = null
    private var handleItemClick: ((PrivateFile) -> Unit)? = null
    private var handleItemLongClick: ((PrivateFile) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): PrivateFileViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_course_material_file, parent, false).let {
            PrivateFileViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: PrivateFileViewHolder, item: PrivateFile) = with(holder) {

        // A null or blank createTime becomes "", so the description then ends with the label and
        // two spaces; for example, an AUDIO item without a time shows the audio label followed by
        // two spaces.
        val createTime = item.createTime?.takeIf { it.isNotBlank() } ?: ""
        // Cancels a load still pending from this holder's previous item so it cannot overwrite the
        // icon set below.
        ivFileIcon?.let { ImageLoader.getInstance().cancelDisplayTask(it) }
        // Each branch sets the icon as a side effect and evaluates to its label. A non-blank
        // content for VIDEO or IMAGE starts an async load instead of a drawable.
        val fileType = when(item.fileType) {
            FileType.DOCUMENT -> {
                ivFileIcon?.setImageResource(R.drawable.ic_course_material_document)
                "幻灯片"
            }
            FileType.AUDIO -> {
                ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_audio)
                "音频"
            }
            FileType.VIDEO -> {
                if (item.content.isNullOrBlank()) {
                    ivFileIcon?.setImageResource(R.drawable.blank)
                } else {
                    ivFileIcon?.let {
                        ImageLoader.getInstance().displayImage(item.content + "?" + "vframe/jpg/offset/1/w/100/h/100", ivFileIcon, ImageUtils.displayoptions)
                    }
                }

                "视频"
            }
            FileType.IMAGE -> {
                if (item.content.isNullOrBlank()) {
                    ivFileIcon?.setImageResource(R.drawable.blank)
                } else {
                    ivFileIcon?.let {
                        ImageLoader.getInstance().displayImage(item.content, ivFileIcon, ImageUtils.displayoptions)
                    }
                }

                "图片"
            }
            else -> {
                ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_unknown)
                "未知文件"
            }
        }

        tvFileDescription?.text = "$fileType  $createTime"
        tvFileName?.text = item.fileName.ifBlank { "未知文件" }

        ivCheckStatus?.setImageResource(if (item.isChecked) R.drawable.ic_checked_light_orange else R.drawable.ic_unchecked)
        // Listeners are rebound each time so a recycled row reports its current item.
        ivCheckStatus?.setOnClickListener { handleCheckBtnClick?.invoke(item) }

        itemView?.setOnClickListener { handleItemClick?.invoke(item) }

        itemView.setOnLongClickListener {
            handleItemLongClick?.invoke(item)
            // The long press is consumed only when a handler is set.
            return@setOnLongClickListener handleItemLongClick != null
        }

        // Related items hide the check button and show the marker; both are set on every bind so
        // recycled rows do not carry over the previous state.
        ivCheckStatus?.visibility = if (item.hasBeenRelated) View.GONE else View.VISIBLE
        ivStatusRelated?.visibility = if (item.hasBeenRelated) View.VISIBLE else View.GONE
    }

    fun onItemClick(handleItemClick: ((item: PrivateFile) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    fun onItemLongClick(handleItemLongClick: ((item: PrivateFile) -> Unit)?) {
        this.handleItemLongClick = handleItemLongClick
    }

    fun onItemCheckBtnClick(handleCheckBtnClick: ((item: PrivateFile) -> Unit)?) {
        this.handleCheckBtnClick = handleCheckBtnClick
    }

}
