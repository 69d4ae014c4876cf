/*
 * Screen contract that adds a member-card list supplied as a BaseAdapter.
 */
package com.velnoro.viewinterface;

import android.widget.BaseAdapter;

public interface IBeMemberView extends BaseInterface{
	
	/**
	 * 展示会员卡信息
	 * @param adapter
	 */
	void showMemberCardInfo(BaseAdapter adapter);
}
