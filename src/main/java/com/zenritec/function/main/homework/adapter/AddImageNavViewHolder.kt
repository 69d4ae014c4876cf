/*
 * Holds the inflated add-image view and keeps no other view references.
 */
package com.zenritec.function.main.homework.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AddImageNavViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
