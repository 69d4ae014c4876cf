/*
 * Book detail screen contract: an audition list adapter, a collected flag, basic book fields
 * passed as separate strings plus a string array, and a fragment pager adapter for the detail
 * pages.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentPagerAdapter;

public interface IBookInfoView extends BaseInterface{

	/**展示试听信息
	 * 
	 * */
	public void showAuditionInfo(BaseAdapter adapter);
	
	 /*
	  * 收藏标志
	  * */
	public void isCollection(boolean collect);
	
	/**
	 * 
	 * 展示书籍基本信息
	 * */
	public void showBookBaseInfo(String[] temp,String book_name,String author,String press,String monetary_unit,String ISBN,String summary);
	
	/**
	 * 展示书籍详细信息
	*/
	public void showBookDetail7Titles(FragmentPagerAdapter adapter);
}
