/*
 * Binds a RelatedCourseMaterialVO into a list row of related course material, showing the file
 * name, a check icon, a thumbnail and a type label, all taken from the item's
 * preparelessonAudioInfoModel. The thumbnail and the label are chosen from the fileType string by
 * two separate substring tests, so they can disagree. Tapping the check icon and tapping the row
 * are both passed on to callbacks that the screen sets through the two setters. The binder never
 * changes isChecked itself, so the check icon only changes when the list binds the row again.
 */
package com.zenritec.function.markDownCourseMaterial.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.markDownCourseMaterial.vo.RelatedCourseMaterialVO

import me.drakeet.multitype.ItemViewBinder

class RelatedSourceItemBinder : ItemViewBinder<RelatedCourseMaterialVO, RelatedSourceItemBinder.RelatedSourceViewHolder>() {

    /**
     * Both callbacks are read when a tap happens, not when the row is bound, so a callback set
     * later also applies to rows already on screen; while a callback is null, that tap does
     * nothing.
     */
    private var handleItemCheck: ((RelatedCourseMaterialVO) -> Unit)? = null
    private var handleItemClick: ((RelatedCourseMaterialVO) -> Unit)? = null

    fun setHandleItemClick(handleItemClick: ((RelatedCourseMaterialVO) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    fun setHandleItemCheck(handleItemCheck: ((RelatedCourseMaterialVO) -> Unit)?) {
        this.handleItemCheck = handleItemCheck
    }

    /**
     * Each view lookup may return null, and then every step that uses that view is skipped.
     */
    class RelatedSourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumbnail: ImageView? = itemView.findViewById(R.id.ivThumbnail)
        val tvSourceName: TextView? = itemView.findViewById(R.id.tvSourceName)
        val tvSourceType: TextView? = itemView.findViewById(R.id.tvSourceType)
        val ivCheckStatus: ImageView? = itemView.findViewById(R.id.ivCheckStatus)
    }

    /**
     * The passed inflater is not used; inflating against the parent without attaching it gives the
     * row the parent's layout params, and RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RelatedSourceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_related_course_material, parent, false)
        return RelatedSourceViewHolder(view)
    }

    /**
     * Holders are reused, so every image, text and listener is set again on each bind and none
     * keeps a value from the previous item.
     */
    override fun onBindViewHolder(holder: RelatedSourceViewHolder, relatedCourseMaterialVO: RelatedCourseMaterialVO) {
        holder.let {
            val item = relatedCourseMaterialVO.preparelessonAudioInfoModel
            it.tvSourceName?.text = item.name ?: "未知"

            //  根据isChecked显示不同的选中状态图标
            it.ivCheckStatus?.setImageResource(
                if (relatedCourseMaterialVO.isChecked) {
                    R.drawable.ic_checked // 选中状态图标
                } else {
                    R.drawable.ic_unchecked // 未选中状态图标
                }
            )
            
            //  设置选中状态切换点击监听器
            it.ivCheckStatus?.setOnClickListener {
                handleItemCheck?.invoke(relatedCourseMaterialVO)
            }

            //  根据文件类型加载缩略图
            var pic = ""
            // Clearing first cancels any pending Glide load for this view, so a late image from a
            // recycled row cannot replace the icon set below.
            it.ivThumbnail?.let { imageView -> Glide.with(imageView.context).clear(imageView) }
            when {
                // The first matching branch wins, and only audio, image, video and application are
                // tested; for example, a fileType of "mp4" gets the unknown icon here but is still
                // labelled 视频 below.
                item.fileType.toLowerCase().contains("audio") -> {
                    // 音频文件种类图标
                    it.ivThumbnail?.setImageResource(R.drawable.ic_course_material_file_audio)
                }
                item.fileType.toLowerCase().contains("image") -> {
                    //  图片：优先使用cover，其次使用原图
                    pic = when {
                        // For example, an empty cover and a set src loads src; if both are empty,
                        // an empty string is loaded.
                        !item.cover.isNullOrEmpty() -> item.cover
                        !item.src.isNullOrEmpty() -> item.src
                        else -> ""
                    }
                    it.ivThumbnail?.let { 
                        Glide.with(it.context).load(pic).into(it)
                    }
                }
                item.fileType.toLowerCase().contains("video") -> {
                    // 视频缩略图：截取视频帧
                    pic = if (!item.src.isNullOrEmpty()) item.src else ""
                    // The suffix is always appended, so an empty src gives a URL made of the
                    // suffix alone.
                    it.ivThumbnail?.let { imageView ->
                        Glide.with(imageView.context)
                            .load("$pic?vframe/jpg/offset/1/w/100/h/100")
                            .into(imageView)
                    }
                }
                item.fileType.toLowerCase().contains("application") -> {
                    // 课件（PPT等文档）：使用文档图标
                    it.ivThumbnail?.setImageResource(R.drawable.ic_course_material_document)
                }
                else -> {
                    // 其他文件：使用未知文件图标
                    it.ivThumbnail?.setImageResource(R.drawable.ic_course_material_file_unknown)
                }
            }

            //  根据文件类型显示来源类型
            val fileType = item.fileType?.toLowerCase() ?: ""
            // The checks run in order, so "audio/mp4" matches the audio test first and shows 音频;
            // an empty fileType matches none and shows 未知类别.
            it.tvSourceType?.text = when {
                fileType.contains("mp3") || fileType.contains("audio") -> "音频"
                fileType.contains("mp4") || fileType.contains("video") -> "视频"
                fileType.contains("jpg") || fileType.contains("png") || fileType.contains("image") -> "图片"
                fileType.contains("application") -> "幻灯片"
                else -> "未知类别"
            }
            it.itemView.setOnClickListener {
                handleItemClick?.invoke(relatedCourseMaterialVO)
            }
        }
    }
}
