package com.zenritec.chatui.mall;

/**
 * 商城的收货地址：同书城的地址，另有列表中是否勾选(flag)
 */
public class AddressModel extends com.velnoro.model.AddressModel {
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
