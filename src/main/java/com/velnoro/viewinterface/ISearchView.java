/*
 * Adds one method that takes the filter list adapter.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface ISearchView extends BaseInterface{
	
	void showFilterList(BaseAdapter adapter);
}
