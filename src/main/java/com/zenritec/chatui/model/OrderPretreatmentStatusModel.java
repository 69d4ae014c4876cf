/*
 * Response holder with a success int, data carrying an outTradeNo, and an error code held in the
 * field named code.
 */
package com.zenritec.chatui.model;

public class OrderPretreatmentStatusModel {
	public class ErrorMsg{
		public int code;
	}
	public class ResponseData{
		public String outTradeNo;
	}
	public int success; 
	public ResponseData data;
	public ErrorMsg code;
}
