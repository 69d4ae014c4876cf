/*
 * Base for presenters that optionally run a load task: start() calls editTask() only when loading
 * was requested in the constructor and hasLoaded is still false. start never sets hasLoaded
 * itself, so each start repeats editTask until setHasLoaded(true) is called.
 */
package com.velnoro.presenter;

import com.velnoro.presenterinterface.IBasePresenter;

import java.util.Map;

public abstract class BasePresenter implements IBasePresenter {

	/**
	 * 是否需要加载任务;在构造方法中指定
	 */
	private boolean isLoadTask = false;
	/**
	 * 该fragment是否已经加载过页面了,防止重复加载;
	 */
	private boolean hasLoaded = false;

	public Map<String, String> taskParams;

	public BasePresenter(boolean isLoadTask, Map<String, String> taskParams) {
		this.isLoadTask = isLoadTask;
		this.taskParams = taskParams;
	}

	@Override
	public void start() {
		if (isLoadTask() && !hasLoaded()) {
			editTask();
		}
	}

	@Override
	public boolean isLoadTask() {
		return isLoadTask;
	}

	@Override
	public boolean hasLoaded() {
		return hasLoaded;
	}

	@Override
	public void setHasLoaded(boolean hasLoaded) {
		this.hasLoaded = hasLoaded;
	}
}
