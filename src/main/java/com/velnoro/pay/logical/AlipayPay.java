package com.velnoro.pay.logical;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付一笔订单：在后台线程调起支付，结果 "9000" 为成功，其余(取消、失败)为失败；
 * 回调在后台线程，界面自行切回主线程
 */
public class AlipayPay {

	private Activity mActivity;
	private String tradeNo;
	private String subject;
	private String body;
	private String price;
	private onPayAckListener mListener;

	public AlipayPay(Activity activity, String tradeNo, String subject, String body, String price) {
		this.mActivity = activity;
		this.tradeNo = tradeNo;
		this.subject = subject;
		this.body = body;
		this.price = price;
	}

	public void setonPayAckListener(onPayAckListener listener) {
		mListener = listener;
	}

	public void execute() {
		final String orderInfo = "out_trade_no=" + tradeNo + "&subject=" + subject + "&body=" + body + "&total_amount=" + price;
		new Thread() {
			@Override
			public void run() {
				Map<String, String> result = new PayTask(mActivity).pay(orderInfo);
				if (mListener == null) {
					return;
				}
				if ("9000".equals(result.get("resultStatus"))) {
					mListener.onSuccess();
				} else {
					mListener.onFail();
				}
			}
		}.start();
	}

	public interface onPayAckListener {
		void onSuccess();

		void onFail();
	}
}
