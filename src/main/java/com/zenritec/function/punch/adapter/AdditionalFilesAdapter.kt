/*
 * Shows a punch's attachments as one mixed RecyclerView list: add-video, add-audio and add-picture
 * icons, video and picture thumbnails, and a public-status option. Each item's type drives
 * getItemViewType, which selects the holder in onCreateViewHolder and the bind call in
 * onBindViewHolder. Every tap goes to one OnEditListener set from outside; the adapter never edits
 * its own list, so callers submit a new list to show changes.
 */
package com.zenritec.function.punch.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.function.punch.vo.AdditionalFile
import com.zenritec.function.punch.vo.AdditionalImage
import com.zenritec.function.punch.vo.AdditionalVideo
import com.zenritec.function.punch.vo.OptionPublicStatus

class AdditionalFilesAdapter :
    ListAdapter<AdditionalFile, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Receives every user action from the rows; deletes carry the tapped file and are never null,
     * because the adapter filters nulls first.
     */
    interface OnEditListener {
        fun onAddVideo()
        fun onAddAudio()
        fun onAddImage()
        fun onVideoPreview(path: String)
        fun onPicturePreview(path: String)
        fun onSwitchPublicStatus()
        fun onDeleteItem(file: AdditionalFile)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AdditionalFile>() {
            // Identity is by type alone, so any two items of the same type count as the same item;
            // an old image replaced by a new one is matched in place and rebound when
            // areContentsTheSame reports a difference.
            override fun areItemsTheSame(oldItem: AdditionalFile, newItem: AdditionalFile): Boolean {
                return oldItem.type == newItem.type
            }

            override fun areContentsTheSame(oldItem: AdditionalFile, newItem: AdditionalFile): Boolean {
                // Relies on AdditionalFile's equals to decide whether the row must be rebound.
                return oldItem == newItem
            }
        }
    }

    private var onEditListener: OnEditListener? = null

    fun setOnEditListener(onEditListener: OnEditListener?) {
        this.onEditListener = onEditListener
    }

    /**
     * Must cover every type getItemViewType can return; any other value throws
     * IllegalArgumentException when the row is created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder =
            if (viewType == AdditionalFile.TYPE_ADD_VIDEO_NAV) {
                AddVideoNavViewHolder.create(parent)
            } else if (viewType == AdditionalFile.TYPE_VIDEO) {
                AdditionalVideoViewHolder.create(parent)
            } else if (viewType == AdditionalFile.TYPE_ADD_AUDIO_NAV) {
                AddAudioNavViewHolder.create(parent)
            } else if (viewType == AdditionalFile.TYPE_ADD_IMAGE_NAV) {
                AddImageNavViewHolder.create(parent)
            } else if (viewType == AdditionalFile.TYPE_IMAGE) {
                AdditionalImageViewHolder.create(parent)
            } else if (viewType == AdditionalFile.TYPE_OPTION) {
                OptionPublicViewHolder.create(parent)
            } else {
                throw IllegalArgumentException("unknown viewType")
            }

        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Safe casts mean a holder of the wrong class is skipped, and an item of the wrong class
        // is bound as null instead of crashing.
        val type = getItemViewType(position)
        if (type == AdditionalFile.TYPE_ADD_VIDEO_NAV) {
            (viewHolder as? AddVideoNavViewHolder)?.bind {
                // The listener is read when the tap happens, not at bind time, so one set after
                // binding still receives it.
                onEditListener?.onAddVideo()
            }
        } else if (type == AdditionalFile.TYPE_VIDEO) {
            val holder = viewHolder as? AdditionalVideoViewHolder
            holder?.bind(getItem(position) as? AdditionalVideo, {
                onEditListener?.onVideoPreview(it)
            }, {
                // Holders may report a null file, which is dropped here so onDeleteItem only sees
                // a real item.
                if (it != null) {
                    onEditListener?.onDeleteItem(it)
                }
            })
        } else if (type == AdditionalFile.TYPE_ADD_AUDIO_NAV) {
            (viewHolder as? AddAudioNavViewHolder)?.bind {
                onEditListener?.onAddAudio()
            }
        } else if (type == AdditionalFile.TYPE_ADD_IMAGE_NAV) {
            (viewHolder as? AddImageNavViewHolder)?.bind {
                onEditListener?.onAddImage()
            }
        } else if (type == AdditionalFile.TYPE_IMAGE) {
            (viewHolder as? AdditionalImageViewHolder)?.bind(getItem(position) as? AdditionalImage, {
                onEditListener?.onPicturePreview(it)
            }, {
                if (it != null) {
                    onEditListener?.onDeleteItem(it)
                }
            })
        } else if (type == AdditionalFile.TYPE_OPTION) {
            (viewHolder as? OptionPublicViewHolder)?.bind(getItem(position) as? OptionPublicStatus) {
                onEditListener?.onSwitchPublicStatus()
            }
        } else {
            throw IllegalArgumentException("unknown viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }
}
