/*
 * Binds one private course file into a row of item_course_material_file for a MultiType list.
 * onBindViewHolder uses the file type to choose an icon and a type label. For video and image
 * files it loads a remote thumbnail through Universal Image Loader, then it fills in the
 * description, name and check icon. The three registration methods store the click, long-click and
 * check-button callbacks in nullable fields. These fields are read only when an event fires, so
 * callbacks can be registered before or after rows are bound.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.courseMaterial.vo.FileType
import com.zenritec.function.courseMaterial.vo.PrivateFile
import com.nostra13.universalimageloader.core.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class PrivateFileViewBinder : ItemViewBinder<PrivateFile, PrivateFileViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup): PrivateFileViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_course_material_file, parent, false)
        return PrivateFileViewHolder(root)
    }

    override fun onBindViewHolder(holder: PrivateFileViewHolder, item: PrivateFile) {

        val fileType: String
        // Holders are recycled, so any image load still pending for this ImageView from an earlier
        // item is cancelled before a new icon is set; otherwise a late result could overwrite it.
        holder.ivFileIcon?.let { ImageLoader.getInstance().cancelDisplayTask(it) }

        when(item.fileType) {
            FileType.AUDIO -> {
                fileType = "音频"
                holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_audio)
            }
            FileType.VIDEO -> {
                fileType = "视频"
                // A fixed query suffix is added to the content URL and the result is loaded as the
                // thumbnail. A null or blank content shows the blank drawable instead.
                if (item.content.isNullOrBlank()) {
                    holder.ivFileIcon?.setImageResource(R.drawable.blank)
                } else {
                    holder.ivFileIcon?.let {
                        ImageLoader.getInstance().displayImage(
                            item.content + "?vframe/jpg/offset/1/w/100/h/100",
                            it,
                            ImageUtils.displayoptions
                        )
                    }
                }
            }
            FileType.DOCUMENT -> {
                fileType = "幻灯片"
                holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_document)
            }
            FileType.IMAGE -> {
                fileType = "图片"
                if (item.content.isNullOrBlank()) {
                    holder.ivFileIcon?.setImageResource(R.drawable.blank)
                } else {
                    holder.ivFileIcon?.let {
                        ImageLoader.getInstance().displayImage(
                            item.content,
                            it,
                            ImageUtils.displayoptions
                        )
                    }
                }
            }
            else -> {
                fileType = "未知文件"
                holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_unknown)
            }
        }

        // A null or blank createTime becomes empty, so the description is the type label followed
        // by two spaces, never the text null.
        val time = if (item.createTime.isNullOrBlank()) {
            ""
        } else {
            item.createTime
        }
        holder.tvFileDescription?.text = "$fileType  $time"

        holder.tvFileName?.text = if (item.fileName.isNullOrBlank()) {
            "未知文件"
        } else {
            item.fileName
        }

        holder.ivCheckStatus?.setImageResource(
                if(item.isChecked) {
                    R.drawable.ic_checked_light_orange
                } else {
                    R.drawable.ic_unchecked
                }
            )

        // Listeners are reattached on every bind so each one captures the item now shown in the
        // recycled row.
        holder.ivCheckStatus?.setOnClickListener {
            handleCheckBtnClick?.invoke(item)
        }

        holder.itemView.setOnClickListener {
            handleItemClick?.invoke(item)
        }

        // Returning false leaves the long press unconsumed, so the ordinary click listener can
        // also fire when the press is released.
        holder.itemView.setOnLongClickListener {
            handleItemLongClick?.invoke(item)
            false
        }
    }

    private var handleCheckBtnClick: ((PrivateFile) -> Unit)? = null

    private var handleItemClick: ((PrivateFile) -> Unit)? = null

    private var handleItemLongClick: ((PrivateFile) -> Unit)? = null

    fun onItemClick(handleItemClick: ((PrivateFile) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    fun onItemLongClick(handleItemLongClick: ((PrivateFile) -> Unit)?) {
        this.handleItemLongClick = handleItemLongClick
    }

    fun onItemCheckBtnClick(handleCheckBtnClick: ((PrivateFile) -> Unit)?) {
        this.handleCheckBtnClick = handleCheckBtnClick
    }
}
