/*
 * Contract for a return-confirmation screen: fetch its info, expose the chosen MyOwnBookListModel
 * list, and select or unselect all entries.
 */
package com.velnoro.presenterinterface;

import com.velnoro.model.MyOwnBookListModel;

import java.util.List;

public interface IBookReturnSelectedPresenter {

	/**
	 * 获取归还确认信息
	 */
	void getBookReturnSelectedInfo();

	/**
	 * 获取选中应该归还书籍的列表
	 * 
	 * @return
	 */
	List<MyOwnBookListModel> getReturnBookList();

	/**
	 * 全选
	 */
	void selectAll();

	/**
	 * 取消全选
	 */
	void unSelectAll();

}
