package com.velnoro.presenterinterface;

/**
 * 我的钱包
 */
public interface IMyWalletPresenter {

	/**
	 * 获取我的钱包信息
	 */
	void getMyWalletInfo();
}
