/*
 * Redeclares finishSelf and adds wheel adapters that are supplied per linkage level by index.
 */
package com.velnoro.viewinterface;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public interface IEditAddressView extends BaseInterface{
	
	@Override
	void finishSelf();

	// 级联显示
	void showLinkageLevelData(int index, WheelViewAdapter adapter);
	
}
