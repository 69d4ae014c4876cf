/*
 * Contract for search history: read it, clear it, save one record.
 */
package com.velnoro.presenterinterface;

public interface IPreSearchPresenter {

	/**
	 * 获取搜索历史.
	 */
	void getSearchHistory();

	/**
	 * 清空历史搜索
	 */
	void clearAllHistory();
	/**
	 * @param content
	 */
	void saveSearchRecord(String content);

}
