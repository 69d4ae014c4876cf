/*
 * Contract to fetch become-member info and look up one MemberTypeModel by int id.
 */
package com.velnoro.presenterinterface;

import com.velnoro.model.MemberTypeModel;

public interface IBeMemberPresenter {

	/**
	 * 获取成为会员信息
	 */
	void getBememberInfo();
	
	
	/**
	 * 获取指定的MemberType
	 * @param memberInfoId
	 * @return
	 */
	MemberTypeModel getSpecialMemberType(int memberInfoId);

}
