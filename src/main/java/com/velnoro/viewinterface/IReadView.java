/*
 * Extends IDisplayBookNameView rather than BaseInterface, and adds showing and hiding a
 * no-more-content tip plus a read history adapter.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

import com.velnoro.view.IDisplayBookNameView;

public interface IReadView extends IDisplayBookNameView{

	/***
	 * 展示没有更多内容的tip，然后间隔若干时间之后自动隐藏
	 */
	void showNoMoreInfoTip();

	void hidNomoreInfoTip();
	
	/**
	 * 展示阅读历史
	 * @param adapter
	 */
	void showReadHistory(BaseAdapter adapter);
}
