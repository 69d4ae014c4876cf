/*
 * Shows the public-option row. bind picks the checked or unchecked icon from OptionPublicStatus
 * and forwards taps to an argument-less callback. The holder never flips the state itself, so the
 * caller must update the status and rebind.
 */
package com.zenritec.function.punch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.function.punch.vo.OptionPublicStatus

class OptionPublicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val ivCheck = view.findViewById<ImageView>(R.id.ivCheck)

    fun bind(publicStatus: OptionPublicStatus?, onCheckStatusSwitch: (() -> Unit)?){
        // A null status, or isPublic false, shows the unchecked icon.
        ivCheck.setImageResource(if (publicStatus?.isPublic == true) R.drawable.ic_checked else R.drawable.ic_unchecked)
        ivCheck.setOnClickListener {
            onCheckStatusSwitch?.invoke()
        }
    }


    companion object {
        fun create(parent: ViewGroup): OptionPublicViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_option_public_punch, parent, false)
            return OptionPublicViewHolder(view)
        }
    }
}
