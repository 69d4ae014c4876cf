package com.velnoro.presenterinterface;

/**
 * @description 书籍借阅历史Presenter
 */
public interface IBorrowBookHistoryPresenter {

	/**
	 * 从服务器端获取借阅书籍历史信息
	 * @param size
	 */
	void getBorrowBookHistoryInfo(int size);

}
