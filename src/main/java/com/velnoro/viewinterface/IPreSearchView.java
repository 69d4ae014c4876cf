/*
 * Adds one method that takes search history entries as a string array.
 */
package com.velnoro.viewinterface;

public interface IPreSearchView extends BaseInterface{
	
	// 显示搜索历史记录
	void showSearchHistory(String[] items);
}
