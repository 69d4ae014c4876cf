/*
 * Order confirmation screen contract: the order type and figures, the goods price read back from
 * the view, a default address or an empty-address tip, a goods list adapter, and the free, success
 * and pay steps.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IOrderDeteminationView extends BaseInterface {
	/** 显示订单详情 */
	void showOrderDeteminationInfo(int type, int arrearage, float price, float deposit, boolean isFree);

	float getGoodsPrice();

	void showDefaultAddress(String name, String detailAddress, String phone, String postCode);

	void showEmptyAddressTip();

	void hideEmptyAddressTip();

	void showGoodsInfo(BaseAdapter adapter);

	void payFreeBee();

	void showPurOrBorSuccess();

	void toPay();

}
