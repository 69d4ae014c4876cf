/*
 * Adds an ISBN list adapter, a search indicator, a side bar keyword and a popup.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IISBNView extends BaseInterface{

	void showISBNinfo(BaseAdapter adapter);
	
	void displaySearchIndicator();

	void showSideBarInfo(String keyWord);
	
	void showPop();
}
