/*
 * Caches the Wi‑Fi name TextView of one list row so that recycled rows skip findViewById.
 */
package com.zenritec.chatui.linkfandou

import android.view.View
import android.widget.TextView
import com.zenritec.chatui.R

internal class ViewHolder(itemView: View) {
    val tvWifiName: TextView = itemView.findViewById(R.id.tvWifiName) as TextView
}
