package com.velnoro.presenterinterface;

/**
 * @description 搜索Presenter
 */
public interface ISearchPresenter {

	/**
	 * 获取检索的分类列表
	 */
	void getFilterList();

}
