package com.zenritec.chatui.mall;

/**
 * 订单接口返回的外层：infoList 为订单
 */
public class FormListResponse {
	FormListModel[] infoList;

	public FormListModel[] getInfoList() {
		return infoList;
	}
}
