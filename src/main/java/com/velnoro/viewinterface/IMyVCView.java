/*
 * Shows a VC total as a string and its detail list through an adapter.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IMyVCView extends BaseInterface{
	
	void showMyVCInfo(String vcs);
	
	// 显示VC的具体信息
	void showMyVCDetailInfo(BaseAdapter adapter);
}
