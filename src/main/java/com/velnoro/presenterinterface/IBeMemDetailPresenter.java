package com.velnoro.presenterinterface;

import com.velnoro.model.MemberTypeModel;

/**
 * Loads member details for the membership type passed in.
 */
public interface IBeMemDetailPresenter {

	/**
	 * 获取会员详细信息 MemberInfoModel
	 * 
	 * @param mModel 对应的会员种类MemberTypeModel对象
	 */
	void getMemberTypeDetailInfo(MemberTypeModel mModel);

}
