/*
 * Serializable record of one purchase, holding count, creation date and member name as strings;
 * ShopDetail holds an array of these.
 */
package com.zenritec.chatui.mall;

import java.io.Serializable;

public class Sale implements Serializable {

	String count;
	String createDate;
	String memberName;
	
	public String getCount() {
		return count;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getMemberName() {
		return memberName;
	}
	
	
}
