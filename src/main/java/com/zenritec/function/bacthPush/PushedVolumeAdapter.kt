/*
 * Shows PushVolumeModel items in a RecyclerView through a ListAdapter. A DiffUtil callback works
 * out which rows change when the ViewModel submits a new list. A long press on a row and a tap on
 * its check icon are passed to callbacks that the screen registers.
 */
package com.zenritec.function.bacthPush

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class PushedVolumeAdapter : ListAdapter<PushVolumeModel, PushedVolumeViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PushVolumeModel>() {
            // Uses reference identity, since PushVolumeModel has no equals. A model rebuilt with a
            // new check state counts as a different item.
            override fun areItemsTheSame(oldItem: PushVolumeModel, newItem:PushVolumeModel): Boolean = oldItem == newItem

            // Rows match only when the check state and the text of both jsonObject and name are
            // equal. A null on the old side counts as changed.
            override fun areContentsTheSame(oldItem: PushVolumeModel, newItem: PushVolumeModel): Boolean =
                oldItem.isChecked == newItem.isChecked &&
                        oldItem.volume.jsonObject?.toString()?.equals(newItem.volume.jsonObject?.toString()) == true &&
                        oldItem.volume.name?.equals(newItem.volume.name) == true
        }
    }

    /**
     * Both callbacks stay null until the handle methods are called, and events before that are
     * ignored.
     */
    private var onStartDrag:((RecyclerView.ViewHolder)-> Unit)? = null
    private var onSelect:((PushVolumeModel)-> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushedVolumeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_pushed_volume, parent, false)
        return PushedVolumeViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: PushedVolumeViewHolder, position: Int) {
        val item = getItem(position)


        viewHolder.itemView.run {
            setOnLongClickListener {
                // The listener consumes the long press, so no click follows the drag start.
                onStartDrag?.invoke(viewHolder)

                true
            }
        }

        viewHolder.ivCheckedStatus.run {
            setOnClickListener {
                // Passes the exact instance bound to this row, which attemptToSelect needs in
                // order to find it by identity.
                onSelect?.invoke(item)
            }
            setImageResource(if (item.isChecked) R.drawable.ic_checked else R.drawable.ic_unchecked)
        }

        viewHolder.tvVolumeName.text = item.volume.name ?: ""
    }

    fun handleOnStartDrag(onStartDrag:(RecyclerView.ViewHolder)-> Unit){
        this.onStartDrag = onStartDrag
    }

    fun handleOnSelect(onSelect:(PushVolumeModel)-> Unit){
        this.onSelect = onSelect
    }
}
