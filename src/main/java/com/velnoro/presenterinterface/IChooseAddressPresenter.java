package com.velnoro.presenterinterface;

/**
 * 选择支付方式
 */
public interface IChooseAddressPresenter {

	/**
	 * 
	 * 说明：获取默认选中对应位置;0为微信支付选中 1为支付宝支付 2为余额支付 3为储值卡支付
	 * 
	 */
	void getChooseAddressInfo(int position);

}
