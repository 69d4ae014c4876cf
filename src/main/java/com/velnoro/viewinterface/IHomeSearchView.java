/*
 * Adds a one-argument showTip and a list adapter for search results.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IHomeSearchView extends BaseInterface{
	
	void showTip(String msg);
	
	void showSearchResult(BaseAdapter adapter);
	
}
