package com.zenritec.chatui.mall;

/**
 * 优惠券接口返回的外层：infoList 为优惠券
 */
public class CouponListResponse {
	java.util.List<CouponModel> infoList;

	public java.util.List<CouponModel> getInfoList() {
		return infoList;
	}
}
