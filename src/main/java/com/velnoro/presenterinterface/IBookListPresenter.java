package com.velnoro.presenterinterface;

/**
 * Loads topic, catalog and recommendation lists. loadMoreInfo() takes no argument, so paging state
 * lives in the implementation.
 */
public interface IBookListPresenter {

	/**
	 * 从服务端获取 推荐专题列表
	 */
	void getTopicListInfo(String type);

	/**
	 * 从网络获取 分类列表
	 */
	void getCatalogListInfo(String catalogId);

	/**
	 * 从服务端获取推荐列表
	 */
	void getProRecommendListInfo();

	/**
	 * 获取对应类型点击后进入到页面的Intent
	 * 
	 * @param code 对于列表中的item编号
	 */
	void getClickIntent(int code);

	/**
	 * 加载更多数据
	 */
	void loadMoreInfo();

}
