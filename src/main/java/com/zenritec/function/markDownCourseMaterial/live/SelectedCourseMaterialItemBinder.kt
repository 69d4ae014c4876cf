/*
 * Binds a SelectedCourseMaterialFile into a row showing a file icon, the file name and a check
 * icon. The icon is chosen from the FileType enum: a fixed drawable for audio, documents and
 * unknown files, and for images and videos the content URL is loaded through Universal Image
 * Loader with the shared ImageUtils options. The check icon reflects checked and is shown only
 * when editable is true. A tap and a long press are passed on to callbacks set through the two
 * handleItem functions.
 */
package com.zenritec.function.markDownCourseMaterial.live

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

class SelectedCourseMaterialItemBinder : ItemViewBinder<SelectedCourseMaterialFile, SelectedCourseMaterialItemBinder.SelectedCourseMaterialViewHolder>() {

    /**
     * Both callbacks are read when the gesture happens, so they can be set or replaced after rows
     * are bound; passing null turns that gesture into a no-op.
     */
    private var handleItemLongPressed: ((SelectedCourseMaterialFile) -> Unit)? = null
    private var handleItemClick: ((SelectedCourseMaterialFile) -> Unit)? = null

    fun handleItemLongPressed(handleItemLongPressed: ((SelectedCourseMaterialFile) -> Unit)?) {
        this.handleItemLongPressed = handleItemLongPressed
    }

    fun handleItemClick(handleItemClick: ((SelectedCourseMaterialFile) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    class SelectedCourseMaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivFileIcon: ImageView? = itemView.findViewById(R.id.ivFileIcon)
        val tvFileName: TextView? = itemView.findViewById(R.id.tvFileName)
        val ivCheckStatus: ImageView? = itemView.findViewById(R.id.ivCheckStatus)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SelectedCourseMaterialViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_course_material_file, parent, false)
        return SelectedCourseMaterialViewHolder(view)
    }

    override fun onBindViewHolder(holder: SelectedCourseMaterialViewHolder, item: SelectedCourseMaterialFile) {
        holder.let {
            when(item.fileType){
                FileType.AUDIO-> it.ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_audio)
                FileType.IMAGE->{
                    // Null, empty and whitespace-only content all show the blank drawable and
                    // start no image load.
                    if(item.content.isNullOrBlank()){
                        it.ivFileIcon?.setImageResource(R.drawable.blank)
                    }else{
                        it.ivFileIcon?.let {imageView->
                            ImageLoader.getInstance().displayImage(item.content,imageView,ImageUtils.displayoptions)
                        }
                    }
                }
                FileType.VIDEO->{
                    if(item.content.isNullOrBlank()){
                        it.ivFileIcon?.setImageResource(R.drawable.blank)
                    }else{
                        it.ivFileIcon?.let {imageView->
                            ImageLoader.getInstance().displayImage("${item.content}?vframe/jpg/offset/1/w/100/h/100",imageView,ImageUtils.displayoptions)
                        }
                    }
                }
                FileType.DOCUMENT-> it.ivFileIcon?.setImageResource(R.drawable.ic_course_material_document)
                FileType.UNKNOWN-> it.ivFileIcon?.setImageResource(R.drawable.ic_course_material_file_unknown)
                else->{}
            }
            // A null or blank name falls back to 未知文件.
            it.tvFileName?.text = if(item.fileName.isNullOrBlank()){"未知文件"}else{item.fileName}
            it.ivCheckStatus?.setImageResource(
                if(item.checked){
                    R.drawable.ic_checked_light_orange
                }else{
                    R.drawable.ic_unchecked
                }
            )
            // The listener is replaced on every bind, so a reused row always reports the item it
            // currently shows.
            it.itemView.setOnClickListener {
                handleItemClick?.invoke(item)
            }
            it.itemView.setOnLongClickListener {
                handleItemLongPressed?.invoke(item)
                // Returning true consumes the long press, so the click callback does not also
                // run when the finger lifts.
                true
            }
            // When not editable, GONE removes the check icon from the layout instead of only
            // hiding it; its drawable is still set above.
            it.ivCheckStatus?.visibility = if(item.editable) View.VISIBLE else View.GONE
        }
    }
}
