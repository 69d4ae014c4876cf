package com.zenritec.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.velnoro.constant.C;
import com.velnoro.pay.logical.AlipayPay;
import com.velnoro.util.SimpleAsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值豆币选择支付方式(extra price：元)。微信支付的结果由 WXPayEntryActivity 处理(QuasaraApplication.code = 2)；
 * 支付宝支付成功后在此登记充值
 */
public class ChoicePayOfBuyDouBiActivity extends BaseActivity implements View.OnClickListener, AlipayPay.onPayAckListener {

	private int price;
	private String orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fs_view_paytype);
		price = getIntent().getIntExtra("price", 0);
		findViewById(R.id.bt_alipay).setOnClickListener(this);
		findViewById(R.id.bt_wxpay).setOnClickListener(this);
		findViewById(R.id.bt_quitpay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		orderNumber = "VC" + System.currentTimeMillis();
		switch (v.getId()) {
			case R.id.bt_wxpay:
				QuasaraApplication.code = 2;
				QuasaraApplication.payment = price;
				QuasaraApplication.key = orderNumber;
				ChoicePayActivity.wxPay(this, "充值豆币", orderNumber, price * 100);
				break;
			case R.id.bt_alipay:
				AlipayPay alipayPay = new AlipayPay(this, orderNumber, "充值豆币", price * C.VC_RATIO + "豆币", String.valueOf(price));
				alipayPay.setonPayAckListener(this);
				alipayPay.execute();
				break;
			case R.id.bt_quitpay:
				finish();
				break;
		}
	}

	/**
	 * 支付成功：登记这次充值
	 */
	@Override
	public void onSuccess() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId() + ""));
		params.add(new BasicNameValuePair("payment", String.valueOf(price)));
		params.add(new BasicNameValuePair("orderNumber", orderNumber));
		final SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_PURCHASEVC, params, null);
		task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSending(SimpleAsyncTask task) {
				loadingNoCancel();
			}

			@Override
			public void onSuccess(SimpleAsyncTask task, String result) {
				endloading();
				if ("ok".equals(result)) {
					Toast.makeText(ChoicePayOfBuyDouBiActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ChoicePayOfBuyDouBiActivity.this, "充值失败,请联系客服", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				endloading();
				Toast.makeText(ChoicePayOfBuyDouBiActivity.this, "充值失败,请联系客服", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
				endloading();
			}
		});
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				task.execute();
			}
		});
	}

	@Override
	public void onFail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ChoicePayOfBuyDouBiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
