/*
 * Shopping cart screen. onCreate checks the network, sets up the views and runs dopost on a
 * background thread; the response text goes into get, and handler2 parses it on the main thread
 * into list and the adapter. The select-all box sets every item's flag and recomputes allPrice,
 * which handler turns into the price label. Checkout gathers the flagged items and their
 * comma-joined ids and hands both to CommitFormActivity. list stays null until a load succeeds, so
 * both click handlers check it first.
 */
package com.zenritec.chatui.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.APISignUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.AppUtil;
import com.zenritec.chatui.utils.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ShopCarActivity extends BaseActivity {

	private ListView listView;
	private CheckBox ck_all;
	private Button immediately_balance;
	private TextView all_price;
	/**
	 * Sum of price times count over the selected items, shown through handler and also passed to
	 * the adapter.
	 */
	private double allPrice = 0;
	/**
	 * Written on the background thread just before message 1 is sent, then read by handler2.
	 */
	private String get;
	private List<ShopCar> list;

	private MyShopCarAdapter adapter;

	private DecimalFormat df;
	private List<ShopCar> lists;
	private String request="https://wechat.shop.example//wechat/api/shoppingCartManager?";
	private String shoppingCartIds = "";

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a Double; the pattern gives two decimals and at least one integer
			// digit, so 12.5 shows as ¥12.50 and 0.456 as ¥0.46.
			double obj = (Double) msg.obj;
			df = new DecimalFormat("######0.00");
			String number = df.format(obj);
			all_price.setText("¥" + number);

		}

	};

	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The spinner is dismissed first so it closes on success, on failure and on the
			// empty-cart return alike.
			endloading();
			switch (msg.what) {
			case 1:
				try {
					list = new ArrayList<ShopCar>();
					Gson gson = new Gson();
					Type type = new TypeToken<ShopCarListResponse>() {
					}.getType();

					ShopCarListResponse listss = gson.fromJson(get, type);
					// On an empty cart, list stays empty but non-null and adapter stays null, so
					// select-all is disabled and checkout shows the empty-cart tip.
					if (listss == null || listss.getInfoList()==null||listss.getInfoList().length == 0) {
						GlobalToast
								.showFailureToast(getApplicationContext(), "你的购物车还没有东西", 0);
						ck_all.setEnabled(false);
						return;
					}
					ShopCar[] infoList = listss.getInfoList();
					for (ShopCar l : infoList) {
						list.add(l);
					}
					// The same handler is given to the adapter, so the adapter can also send
					// totals to the price label.
					adapter = new MyShopCarAdapter(list, ShopCarActivity.this,
							handler);
					listView.setAdapter(adapter);
				} catch (Exception e) {
					showVerifyWifiTip();
				}
				break;
			// Sent when dopost returned null, after a non-200 status or an exception.
			case 2:
				showSimpleTip("确定", "获取数据失败，请重试",new onFinishActionListener());
				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppingcar);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("返回", "购物车");
		QuasaraApplication.addShopActivities(ShopCarActivity.this);
		// 检测网络
		if (!AppUtil.isNetWorkAvaible()) {
			GlobalToast.showFailureToast(ShopCarActivity.this, "当前网络不可用",
					Toast.LENGTH_SHORT);
			return;
		}
		loading();
		listView = (ListView) findViewById(R.id.all_shoppingcar);
		ck_all = (CheckBox) findViewById(R.id.shoppingcar_check_all);

		// The box side is 5/72 of the screen width and each margin half that, with integer
		// division: a 1080 px screen gives a 75 px box and 37 px margins.
		LinearLayout.LayoutParams CHKparams = new LinearLayout.LayoutParams(ViewUtil.getScreenWidth()*5/72, ViewUtil.getScreenWidth()*5/72);
		CHKparams.gravity = Gravity.CENTER_VERTICAL;
		CHKparams.setMargins(ViewUtil.getScreenWidth()*5/144,ViewUtil.getScreenWidth()*5/144,ViewUtil.getScreenWidth()*5/144,ViewUtil.getScreenWidth()*5/144);
		ck_all.setLayoutParams(CHKparams);
		
		immediately_balance = (Button) findViewById(R.id.shoppingcar_immediately_balance);
		all_price = (TextView) findViewById(R.id.shoppingcar_all_price);

		ck_all.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;
				if (list == null || adapter == null) {
					checkBox.setChecked(false);
					return;
				}
				if (checkBox.isChecked()) {

					allPrice = 0;
					for (ShopCar shop : list) {
						shop.setFlag(true);
						// Items priced 9.9 x 2 and 5.0 x 1 give 24.8, which the handler shows as
						// ¥24.80.
						allPrice = allPrice + shop.getPrice() * shop.getCount();
					}

				} else {

					for (ShopCar shop : list) {
						shop.setFlag(false);
					}
					allPrice = 0;
				}
				// The total reaches the label through handler and the adapter through setAllPrice,
				// and notifyDataSetChanged redraws the rows with their new flags.
				Message message = new Message();
				message.obj = allPrice;
				handler.sendMessage(message);
				adapter.setAllPrice(allPrice);
				adapter.notifyDataSetChanged();
			}
		});

		immediately_balance
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (list == null || list.size() == 0) {
							showSimpleTip("确定", "当前购物车为空", null);
							return;
						}

						lists = new ArrayList<ShopCar>();
						// 每次结算重新收集选中商品的id
						shoppingCartIds = "";
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).isFlag()) {
								lists.add(list.get(i));
								shoppingCartIds += list.get(i).getId() + ",";
							}
						}
						if (lists.size() == 0) {
							showSimpleTip("确定", "请选中需要支付的商品", null);
							return;
						}
						// 如果是点击结算建跳
						shoppingCartIds = shoppingCartIds.substring(0,
								shoppingCartIds.length() - 1);
						Intent intent = new Intent(ShopCarActivity.this,
								CommitFormActivity.class);
						intent.putExtra("list", (Serializable) lists);
						intent.putExtra("shoppingCartId", shoppingCartIds);
						startActivity(intent);
					}
				});
		
		loading();
		// The request runs off the main thread and reports back only through handler2: message 1
		// with the body in get, message 2 on failure.
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				String result = dopost( request);
				if (result != null) {
					get = result;
					handler2.sendEmptyMessage(1);
				} else {
					handler2.sendEmptyMessage(2);
				}
				
			}
		});

	}
	


	// 发送数据请求购物车列表
		public String dopost(String request) {
					List<NameValuePair> ll = new ArrayList<NameValuePair>();
					QuasaraApplication.getInstance().getMemberId();
					QuasaraApplication.getInstance().getUserName();
					ll.add(new BasicNameValuePair("memberId", QuasaraApplication
							.getInstance().getMemberId() + ""));
					
					String url=request;
					// A trailing "?" is dropped so the POST targets the bare path, with the
					// parameters sent in the form body.
					if(url.endsWith("?")){
						url=url.substring(0,url.length()-1);
					}
						
					// Only addresses without /wechatImages/ that contain /wechat/ get the
					// signature, message id and time fields.
					if(!url.contains("/wechatImages/"))
					if(url.contains("/wechat/")){
						int index=url.lastIndexOf("/wechat/");
						// "/wechat/" has 8 characters, so index+7 starts at its closing slash: for
						// this screen's address the signed string is "/api/shoppingCartManager".
						String str=url.substring(index+7, url.length());
						ll.add(new BasicNameValuePair("_sign", APISignUtil.validateSignApi(str)));
							ll.add(new BasicNameValuePair("_msgId", "Android" + System.currentTimeMillis()));
							ll.add(new BasicNameValuePair("_time", (System.currentTimeMillis()/1000)+""));
					}
					HttpPost httpRequest = new HttpPost(url);
					String result = null;
					// A new client per call; the finally block shuts down its connection manager
					// on success and failure alike.
					DefaultHttpClient client = new DefaultHttpClient();
					try {
						// 发出HTTP request
						
						httpRequest.setEntity(new UrlEncodedFormEntity(ll, "UTF-8"));
						// 取得HTTP response
						HttpResponse httpResponse = client
								.execute(httpRequest);
						// 若状态码为200 ok
						int code = httpResponse.getStatusLine().getStatusCode();
						// Only status 200 returns the body; any other status or an exception falls
						// through to null.
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							// 取出响应字符串
							 result = EntityUtils.toString(httpResponse.getEntity());
							
							return result;
						}
					} catch (Exception e) {

						e.printStackTrace();
					} finally {
						client.getConnectionManager().shutdown();
					}

			return null;
		}
}
