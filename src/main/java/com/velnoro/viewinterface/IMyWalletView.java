/*
 * Receives five wallet figures, all as strings, in a single call.
 */
package com.velnoro.viewinterface;

public interface IMyWalletView extends BaseInterface{
	
	void showMyWalletInfo(String commission, String deposit, String coupon, String vouchers, String amount);
}
