package com.zenritec.chatui.mall;

/**
 * 地址接口返回的外层：infoList 为收货地址
 */
public class AddressListResponse {
	AddressModel[] infoList;

	public AddressModel[] getInfoList() {
		return infoList;
	}
}
