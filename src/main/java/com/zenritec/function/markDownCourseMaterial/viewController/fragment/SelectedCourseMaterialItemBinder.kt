/*
 * Binds SelectedCourseMaterialFile items into rows for a MultiType adapter, each showing a type
 * icon or thumbnail, the file name and a check mark. Clicks and long presses go to callbacks that
 * the owner installs through handleItemClick and handleItemLongPressed. Until a callback is set,
 * the matching gesture does nothing. The check icon reflects checked and is shown only for
 * editable items.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.markDownCourseMaterial.vo.FileType
import com.zenritec.function.markDownCourseMaterial.vo.SelectedCourseMaterialFile
import com.nostra13.universalimageloader.core.ImageLoader

import me.drakeet.multitype.ItemViewBinder

internal class SelectedCourseMaterialItemBinder : ItemViewBinder<SelectedCourseMaterialFile,SelectedCourseMaterialItemBinder.SelectedCourseMaterialViewHolder>() {
    /**
     * Nullable callback. When it is null, a long press is still consumed but nothing else happens.
     */
    private var handleItemLongPressed: ((SelectedCourseMaterialFile)->Unit)? = null
    fun handleItemLongPressed(handleItemLongPressed:((SelectedCourseMaterialFile)->Unit)?){
        this.handleItemLongPressed = handleItemLongPressed
    }
    private var handleItemClick: ((SelectedCourseMaterialFile)->Unit)? = null
    fun handleItemClick(handleItemClick: ((SelectedCourseMaterialFile)->Unit)?){
        this.handleItemClick = handleItemClick
    }

    /**
     * Each view is nullable and used only through safe calls, so a layout lacking one of these ids
     * simply skips that part of the binding.
     */
    class SelectedCourseMaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivFileIcon: ImageView? = itemView.findViewById(R.id.iv_file_icon)
        val tvFileName: TextView? = itemView.findViewById(R.id.tv_file_name)
        val ivCheckStatus:ImageView? = itemView.findViewById(R.id.iv_check_status)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SelectedCourseMaterialViewHolder {
        // The supplied inflater is not used. Inflation goes through the parent's context with
        // attachToRoot false, because RecyclerView attaches the row itself.
        val contentView = LayoutInflater.from(parent.context).inflate(R.layout.item_course_material_file, parent, false)
        return  SelectedCourseMaterialViewHolder(contentView)
    }

    override fun onBindViewHolder(holder: SelectedCourseMaterialViewHolder, item: SelectedCourseMaterialFile) {
        when(item.fileType){
            FileType.IMAGE -> {
                // Null or blank content means there is no address to load, so a blank placeholder
                // is shown instead of calling the image loader.
                if (item.content.isNullOrBlank()){
                    holder.ivFileIcon?.setImageResource(R.drawable.blank)
                }else{
                    holder.ivFileIcon?.let {
                        ImageLoader.getInstance().displayImage(item.content, it, ImageUtils.displayoptions)
                    }
                }
            }
            FileType.VIDEO -> {
                if (item.content.isNullOrBlank()){
                    holder.ivFileIcon?.setImageResource(R.drawable.blank)
                }else{
                    holder.ivFileIcon?.let{
                        // a 100x100 frame of the video serves as its thumbnail
                        ImageLoader.getInstance().displayImage("${item.content}?vframe/jpg/offset/1/w/100/h/100", it, ImageUtils.displayoptions)
                    }
                }
            }
            FileType.DOCUMENT -> {
                // Document, audio and unknown types always use fixed icons, whatever their
                // content.
                holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_document)
            }
            FileType.AUDIO -> {
                holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_audio)
            }
            FileType.UNKNOWN -> {
                holder.ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_unknown)
            }
        }
        // A blank or missing name falls back to a fixed placeholder label.
        holder.tvFileName?.setText(if (item.fileName.isNullOrBlank()) "未知文件" else item.fileName)
        holder.ivCheckStatus?.setImageResource(if (item.checked) R.drawable.ic_checked_light_orange else R.drawable.ic_unchecked)
        // Listeners are set on every bind, so a recycled holder calls the callbacks with its
        // current item, not the one it showed before.
        holder.itemView.setOnClickListener {
            handleItemClick?.invoke(item)
        }
        holder.itemView.setOnLongClickListener {
            handleItemLongPressed?.invoke(item)
            // Returning true consumes the long press, so the click listener does not also fire
            // when the finger lifts.
            true
        }
        // Non-editable items hide the check icon entirely, although its drawable is still set
        // above.
        holder.ivCheckStatus?.visibility = if (item.editable) View.VISIBLE else View.GONE
    }

}
