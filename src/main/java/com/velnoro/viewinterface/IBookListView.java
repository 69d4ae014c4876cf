/*
 * Shows a book list adapter, optionally with an index, and opens a book by its id.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IBookListView extends BaseInterface{
	
	/**显示书目
	 *
	 * */
	void showBookListInfo(BaseAdapter adapter);
	
	void showBookListInfo(BaseAdapter adapter,int index);

	void toBookInfoActivity(String bookId);
}
