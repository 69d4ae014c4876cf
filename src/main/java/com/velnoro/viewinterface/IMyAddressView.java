/*
 * Address list screen contract: a list adapter, navigation to edit one AddressModel, and a
 * redeclared finishSelf.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

import com.velnoro.model.AddressModel;

public interface IMyAddressView extends BaseInterface {

	/** 显示我的收货地址 */
	void showMyAddressInfo(BaseAdapter adapter);

	/** 跳转至修改地址页面 */
	void toModfiyAddressIntent(AddressModel model);

	@Override
	void finishSelf();

}
