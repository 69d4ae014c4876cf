/*
 * Two no-argument void requests: shop info and filter info.
 */
package com.velnoro.presenterinterface;

public interface IBookShopPresenter  {
  	void getBookShopInfo();
  	
	void getFliterInfo();
	
}
