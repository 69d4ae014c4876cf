package com.velnoro.presenterinterface;

/**
 * 我的储值卡
 */
public interface IMyVCPresenter {

	/**
	 * 获取我的储值卡信息
	 */
	void getMyVCInfo();
}
