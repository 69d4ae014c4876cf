/*
 * Contract to load VC purchase info and buy with a content string and a double amount.
 */
package com.velnoro.presenterinterface;

/**
 * 储值卡购买界面
 */
public interface IPurchaseVCPresenter {

	/**
	 * 获取购买储值卡信息
	 */
	void getPurchaseVCInfo();

	void purchaseVC(String content, double money);
	 

}
