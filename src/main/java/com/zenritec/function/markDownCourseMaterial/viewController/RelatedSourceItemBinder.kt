/*
 * Renders one related course-material entry as a row for the multitype adapter, showing its name,
 * a type-based thumbnail, a type label and a check icon. onBindViewHolder reads the row's
 * RelatedCourseMaterialVO and its PreparelessonAudioInfoModel. Taps on the check icon and on the
 * whole row go to two optional callbacks that the owner sets beforehand. The binder never changes
 * the VO, so the owner must update isChecked and rebind the row for the icon to change.
 */
package com.zenritec.function.markDownCourseMaterial.viewController

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.chatui.model.PreparelessonAudioInfoModel
import com.zenritec.function.markDownCourseMaterial.vo.RelatedCourseMaterialVO

import me.drakeet.multitype.ItemViewBinder

/**
 *    desc   : 关联资源的item
 */
class RelatedSourceItemBinder : ItemViewBinder<RelatedCourseMaterialVO, RelatedSourceItemBinder.RelatedSourceViewHolder>() {

    /**
     * Both callbacks start as null, so a tap before the setter is called, or after null is passed,
     * does nothing.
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
     * Inflates with the parent's context instead of the supplied inflater; attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RelatedSourceViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_related_course_material, parent, false)
        return RelatedSourceViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RelatedSourceViewHolder,
                                  relatedCourseMaterialVO: RelatedCourseMaterialVO) {


        val preparelessonAudioInfoModel: PreparelessonAudioInfoModel = relatedCourseMaterialVO.preparelessonAudioInfoModel

        // A null name shows the fixed fallback text.
        holder.tvSourceName?.text = preparelessonAudioInfoModel.name ?: "未知"

        if (relatedCourseMaterialVO.isChecked) {
            holder.ivCheckStatus?.setImageResource(R.drawable.ic_checked)
        } else {
            holder.ivCheckStatus?.setImageResource(R.drawable.ic_unchecked)
        }
        // Listeners are set again on every bind, so a recycled view always reports its current
        // item and not the one it first showed.
        holder.ivCheckStatus?.setOnClickListener({
            handleItemCheck?.invoke(relatedCourseMaterialVO)
        })

        // a missing file type is treated as unknown
        val fileType: String = preparelessonAudioInfoModel.fileType?.toLowerCase() ?: ""

        var picUrl: String = ""
        // Cancels any pending Glide load on a recycled view, so an earlier item's image cannot
        // arrive after this row's thumbnail is set.
        holder.ivThumbnail?.let { Glide.with(it.context).clear(it) }
        // Substrings are tested in a fixed order. For an image, the URL comes from cover, else
        // from src, else it stays empty.
        if (fileType.contains("audio")) {
            holder.ivThumbnail?.setImageResource(R.drawable.ic_course_material_file_audio)
        } else if (fileType.contains("image")) {
            if (!preparelessonAudioInfoModel.cover.isNullOrEmpty()) {
                picUrl = preparelessonAudioInfoModel.cover
            } else if (!preparelessonAudioInfoModel.src.isNullOrEmpty()) {
                picUrl = preparelessonAudioInfoModel.src
            }
            holder.ivThumbnail?.let {
                Glide.with(it.context).load(picUrl).into(it)
            }
        } else if (fileType.contains("video")) {
            if (!preparelessonAudioInfoModel.src.isNullOrEmpty()) {
                picUrl = preparelessonAudioInfoModel.src
            }
            holder.ivThumbnail?.let {
                // The fixed query suffix is appended to src; when src is empty, the request is
                // only the suffix.
                Glide.with(it.context).load("$picUrl?vframe/jpg/offset/1/w/100/h/100").into(it)
            }
        } else if (fileType.contains("application")) {
            holder.ivThumbnail?.setImageResource(R.drawable.ic_course_material_document)
        } else {
            holder.ivThumbnail?.setImageResource(R.drawable.ic_course_material_file_unknown)
        }

        // Label matching also accepts extensions that the thumbnail branches ignore. For example,
        // "MP4" lowercases to "mp4", gets the unknown thumbnail, yet is labelled as video.
        if (fileType.contains("mp3") || fileType.contains("audio")) {
            holder.tvSourceType?.text = "音频"
        } else if (fileType.contains("mp4") || fileType.contains("video")) {
            holder.tvSourceType?.text = "视频"
        } else if (fileType.contains("jpg") || fileType.contains("png") || fileType.contains("image")) {
            holder.tvSourceType?.text = "图片"
        } else if (fileType.contains("application")) {
            holder.tvSourceType?.text = "幻灯片"
        } else {
            holder.tvSourceType?.text = "未知类别"
        }

        holder.itemView.setOnClickListener({
            handleItemClick?.invoke(relatedCourseMaterialVO)
        })
    }



    /**
     * Each lookup may yield null if the layout lacks that id, so every use above goes through a
     * safe call.
     */
    class RelatedSourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumbnail: ImageView? = itemView.findViewById(R.id.iv_thumbnail)
        val tvSourceName: TextView? = itemView.findViewById(R.id.tv_source_name)
        val tvSourceType: TextView? = itemView.findViewById(R.id.tv_source_type)
        val ivCheckStatus: ImageView? = itemView.findViewById(R.id.iv_check_status)
    }

}
