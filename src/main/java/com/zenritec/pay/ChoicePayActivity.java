package com.zenritec.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.mall.FormListActivity;
import com.zenritec.chatui.mall.FormModel;
import com.zenritec.chatui.model.OrderModel;
import com.velnoro.pay.logical.AlipayPay;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 商城订单选择支付方式：先把订单提交到服务器(得到订单 id 与交易号)，再用微信或支付宝支付。
 * 微信支付的结果由 WXPayEntryActivity 处理(QuasaraApplication.code = 1)
 */
public class ChoicePayActivity extends BaseActivity implements View.OnClickListener, AlipayPay.onPayAckListener {

	private String outTradeNo;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fs_view_paytype);
		QuasaraApplication.addShopActivities(this);
		findViewById(R.id.bt_alipay).setOnClickListener(this);
		findViewById(R.id.bt_wxpay).setOnClickListener(this);
		findViewById(R.id.bt_quitpay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_alipay:
			case R.id.bt_wxpay:
				commitOrder(v.getId());
				break;
			case R.id.bt_quitpay:
				finish();
				break;
		}
	}

	private double number(String key) {
		Object value = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	/**
	 * 提交订单；成功后按所选方式支付
	 */
	@SuppressWarnings("unchecked")
	private void commitOrder(final int payType) {
		final Intent intent = getIntent();
		OrderModel order = new OrderModel();
		order.memberId = QuasaraApplication.getInstance().getMemberId();
		order.addressId = intent.getIntExtra("addressId", 0);
		order.couponsId = intent.getIntExtra("couponsId", 0);
		order.freight = (int) number("freight");
		order.integral = (int) Math.round(number("integral") * 100);
		order.remarks = intent.getStringExtra("remarks");
		order.totalPrice = (float) number("totalPrice");
		order.createDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		order.productList = new ArrayList<OrderModel.ProductModel>();
		List<FormModel> forms = (List<FormModel>) intent.getSerializableExtra("list");
		if (forms != null) {
			for (FormModel form : forms) {
				order.productList.add(order.new ProductModel(0, form.count, (float) form.price, form.productId,
						form.productImg, form.productName, form.specifications));
			}
		}
		JsonObject json = new Gson().toJsonTree(order).getAsJsonObject();
		json.addProperty("shoppingCartId", intent.getStringExtra("shoppingCartId"));
		QuasaraApplication.saveOrder = json.toString();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", QuasaraApplication.saveOrder));
		SimpleAsyncTask task = new SimpleAsyncTask("https://mall.example/wechat/api/saveOrderByAndroid", params, null);
		task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSending(SimpleAsyncTask task) {
				loadingNoCancel();
			}

			@Override
			public void onSuccess(SimpleAsyncTask task, String result) {
				endloading();
				try {
					JSONObject object = new JSONObject(result);
					orderId = String.valueOf(object.getInt("orderId"));
					outTradeNo = object.getString("outTradeNo");
				} catch (Exception e) {
					Toast.makeText(ChoicePayActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
					return;
				}
				QuasaraApplication.code = 1;
				QuasaraApplication.orderId = orderId;
				QuasaraApplication.orderNumber = outTradeNo;
				QuasaraApplication.integral = number("integral");
				String detail = intent.getStringExtra("detail");
				String price = String.valueOf(number("totalPrice"));
				if (payType == R.id.bt_wxpay) {
					wxPay(ChoicePayActivity.this, detail, outTradeNo, (int) Math.round(number("totalPrice") * 100));
				} else {
					AlipayPay alipayPay = new AlipayPay(ChoicePayActivity.this, outTradeNo, "商城订单", detail, price);
					alipayPay.setonPayAckListener(ChoicePayActivity.this);
					alipayPay.execute();
				}
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				endloading();
				Toast.makeText(ChoicePayActivity.this, "订单提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
				endloading();
			}
		});
		task.execute();
	}

	/**
	 * 支付宝支付成功：把订单改为已付款，然后打开我的订单
	 */
	@Override
	public void onSuccess() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderId", orderId));
		params.add(new BasicNameValuePair("auditingStatus", "1"));
		final SimpleAsyncTask task = new SimpleAsyncTask("https://mall.example/wechat/api/changeMallOrderStatus", params, null);
		task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSending(SimpleAsyncTask task) {
			}

			@Override
			public void onSuccess(SimpleAsyncTask task, String result) {
				Toast.makeText(ChoicePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				QuasaraApplication.finishActivities();
				startActivity(new Intent(ChoicePayActivity.this, FormListActivity.class));
				finish();
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				Toast.makeText(ChoicePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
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
				Toast.makeText(ChoicePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 微信支付：向微信支付下单(统一下单)得到 prepay_id，再调起微信；结果回到 WXPayEntryActivity
	 *
	 * @param totalFee 金额(分)
	 */
	public static void wxPay(final Activity activity, final String body, final String outTradeNo, final int totalFee) {
		new Thread() {
			@Override
			public void run() {
				SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
				parameters.put("appid", "WX_APP_ID_PLACEHOLDER");
				parameters.put("mch_id", "MCH_ID_PLACEHOLDER");
				parameters.put("nonce_str", PayUtil.getNonceStr());
				parameters.put("body", body);
				parameters.put("out_trade_no", outTradeNo);
				parameters.put("total_fee", String.valueOf(totalFee));
				parameters.put("trade_type", "APP");
				parameters.put("sign", PayUtil.createSign("UTF-8", parameters));
				byte[] buf = Util.httpPost("http://api.mch.weixin.qq.com/pay/unifiedorder", PayUtil.getRequestXml(parameters));
				Map<String, String> xml = PayUtil.decodeXml(new String(buf));
				boolean sent = false;
				if (xml != null && "SUCCESS".equals(xml.get("return_code")) && "SUCCESS".equals(xml.get("result_code"))) {
					SortedMap<Object, Object> pay = new TreeMap<Object, Object>();
					pay.put("appid", "WX_APP_ID_PLACEHOLDER");
					pay.put("partnerid", "MCH_ID_PLACEHOLDER");
					pay.put("prepayid", xml.get("prepay_id"));
					pay.put("package", "Sign=WXPay");
					pay.put("noncestr", PayUtil.getNonceStr());
					pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
					PayReq req = new PayReq();
					req.appId = (String) pay.get("appid");
					req.partnerId = (String) pay.get("partnerid");
					req.prepayId = (String) pay.get("prepayid");
					req.packageValue = (String) pay.get("package");
					req.nonceStr = (String) pay.get("noncestr");
					req.timeStamp = (String) pay.get("timestamp");
					req.sign = PayUtil.createSign("UTF-8", pay);
					IWXAPI api = WXAPIFactory.createWXAPI(activity, "WX_APP_ID_PLACEHOLDER");
					api.registerApp("WX_APP_ID_PLACEHOLDER");
					sent = api.sendReq(req);
				}
				final boolean ok = sent;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!ok) {
							Toast.makeText(activity, "无法调起微信支付", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
