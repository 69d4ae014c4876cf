/*
 * Declares a single callback that receives the RecyclerView row holder when dragging starts.
 */
package com.zenritec.chatui.discover;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
	void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
