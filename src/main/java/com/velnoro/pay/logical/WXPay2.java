package com.velnoro.pay.logical;

import com.velnoro.model.BookStockModel;

import java.util.List;

/**
 * 当前这笔微信支付的上下文，供支付回调(WXPayEntryActivity)区分支付用途：
 * PAYTYPE 0 充值豆币，1 购买会员卡，2 借书订单；-1 为没有这样的支付(商城订单)
 */
public class WXPay2 {

	private static WXPay2 instance;

	private int currentPAYTYPE = -1;
	private String currentTradeNo;
	private String currentTradePrice;
	private int currentPurchaseMemType;
	private String currentConsumeVC;
	private String currentAddressId;
	private List<BookStockModel> currentBookStockModels;

	private WXPay2() {
	}

	public static synchronized WXPay2 getInstance() {
		if (instance == null) {
			instance = new WXPay2();
		}
		return instance;
	}

	public int getCurrentPAYTYPE() {
		return currentPAYTYPE;
	}

	public String getCurrentTradeNo() {
		return currentTradeNo;
	}

	public String getCurrentTradePrice() {
		return currentTradePrice;
	}

	public int getCurrentPurchaseMemType() {
		return currentPurchaseMemType;
	}

	public String getCurrentConsumeVC() {
		return currentConsumeVC;
	}

	public String getCurrentAddressId() {
		return currentAddressId;
	}

	public List<BookStockModel> getCurrentBookStockModels() {
		return currentBookStockModels;
	}

	/**
	 * 回调处理完后清空
	 */
	public void clearData() {
		currentPAYTYPE = -1;
		currentTradeNo = null;
		currentTradePrice = null;
		currentPurchaseMemType = 0;
		currentConsumeVC = null;
		currentAddressId = null;
		currentBookStockModels = null;
	}
}
