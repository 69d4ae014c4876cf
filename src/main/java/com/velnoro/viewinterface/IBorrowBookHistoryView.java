/*
 * Adds a single method that receives the borrow history list adapter.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IBorrowBookHistoryView extends BaseInterface{
	
	/** 显示借阅历史信息 */
	void showBorrowBookHistoryInfo(BaseAdapter adapter);
}
