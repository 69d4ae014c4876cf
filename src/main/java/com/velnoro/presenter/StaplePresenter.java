/*
 * Base for presenters that load in pages. It tracks the current page and keeps request parameters
 * whose first entry is the page pair once configLoadTask has run.
 */
package com.velnoro.presenter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 需要分页加载的fragment,所具有的预处理器
 */
public abstract class StaplePresenter implements IPresenter {
	/**
	 * Stays -1 when the presenter does not load a task, and starts at 1 when it does.
	 */
	protected int currentPage = -1;
	protected List<NameValuePair> params = new ArrayList<NameValuePair>();
	public StaplePresenter( boolean isLoadTask) {
		
		if (isLoadTask) {
			currentPage = 1;
		}

	}

	@Override
	public int getCurrentPage() {

		return currentPage;
	}

	@Override
	public void configLoadTask( NameValuePair... values) {
		params.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
		for (int i = 0; i < values.length; i++) {
			params.add(values[i]);
		}
	}
	@Override
	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
		// configLoadTask must run first; on an empty list, set(0) throws
		// IndexOutOfBoundsException.
		params.set(0, new BasicNameValuePair("page", String.valueOf(currentPage)));
	}

}
