/*
 * Adds a purchase success callback and an adapter for the purchase info.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IPurchaseVCView extends BaseInterface {
	
	void purchaseVCSuccess();
	
	void showPurchaseVCInfo(BaseAdapter adapter);
}
