package com.velnoro.viewinterface;

/**
 * The view contract for this screen. Detail values arrive as separate arguments from the caller.
 */
public interface IBeMemDetailView extends BaseInterface{
	
	/**
	 * 展示会员开通详细信息
	 * @param price
	 * @param extend
	 * @param priceID
	 * @param index
	 * @param recorID
	 */
	void showDetailInfo(int price, String extend, int priceID, int index, int recorID);
}
