/*
 * Callbacks a screen implements to show loading, failure, empty and loaded states.
 */
package com.velnoro.view;

public interface IView {
	
	/* 刷新过程状态回调 */
	void loadingIndicator(boolean isPullRefresh); 

	void dismissLoadingIndicator();

	void loadFail(String code);

	void loadEmpty();

	/** 全部加载完毕回调*/
	void showContent(); 
}
