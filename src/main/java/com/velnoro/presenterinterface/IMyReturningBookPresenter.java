package com.velnoro.presenterinterface;

/**
 * Returning a book needs both its isbn and the borrow record id.
 */
public interface IMyReturningBookPresenter {

	/**
	 * 说明：归还书籍
	 * 
	 * @param bookIsbn
	 * @param borrowId
	 */
	void returnBook(String bookIsbn, String borrowId);

}
