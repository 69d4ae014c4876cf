/*
 * Shows selectable return items through an adapter and switches between a select-all and an
 * unselect-all state.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IBookReturnSelectedView extends BaseInterface {
	
	/** 显示选择归还信息 */
	void showBookReturnSelectedInfo(BaseAdapter adapter);
	
	void showSelectAll();
	
	void showUnSelectAll();
}
