/*
 * Declares start, cancel and editTask, plus a loaded flag with getter and setter.
 */
package com.velnoro.presenterinterface;

public interface IBasePresenter {

	void start();

	void cancel();

	/**
	 * 加载数据
	 */
	void editTask();

	boolean hasLoaded();

	void setHasLoaded(boolean hasLoaded);

	/**
	 * 是否正在加载数据中.
	 * 
	 * @return
	 */
	boolean isLoadTask();

}
