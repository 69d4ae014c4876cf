/*
 * Declares a callback that receives the clicked view, its item and the row position.
 */
package com.zenritec.chatui.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
	void onItemClick(View view, T t, int pos);
}
