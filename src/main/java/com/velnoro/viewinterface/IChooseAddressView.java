/*
 * Adds one method that passes the address list adapter to the screen.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IChooseAddressView extends BaseInterface{
	
	/** 显示选择地址信息 */
	void showMyAddress(BaseAdapter adapter);
}
