/*
 * Carries a VCModel array and an integer count, each read through its own getter.
 */
package com.zenritec.chatui.me;

import com.zenritec.chatui.model.VCModel;

public class IntegralListResponse  {
	VCModel[] infoList;
	int integralCount;

	public VCModel[] getInfoList() {
		return infoList;
	}

	public int getIntegralCount() {
		return integralCount;
	}
}
