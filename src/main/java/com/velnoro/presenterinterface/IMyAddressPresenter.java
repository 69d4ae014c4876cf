package com.velnoro.presenterinterface;

/**
 * 我的收获地址
 */
public interface IMyAddressPresenter {

	/**
	 * 获取我的地址信息
	 * 
	 */
	void getMyAddressInfo();
}
