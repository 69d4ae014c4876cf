/*
 * Receives the WeChat Pay SDK's payment result and turns it into follow-up server calls and
 * on-screen messages. onCreate and onNewIntent pass the delivered intent to the IWXAPI, which
 * calls back into onResp. onResp reads the pending trade held by the WXPay2 singleton and,
 * depending on its pay type, credits microVC, buys a membership card, or creates a book order,
 * then clears WXPay2. Other pay types use fields on QuasaraApplication (code, orderNumber, key,
 * payment, orderId) instead. That path runs blocking network calls on a background thread and
 * posts numeric codes to the handler, which shows toasts, updates the user and finishes the
 * activity.
 */
package com.zenritec.chatui.wxapi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.listner.TipDialogCallSeverListener;
import com.zenritec.chatui.mall.FormListActivity;
import com.zenritec.chatui.utils.APISignUtil;
import com.zenritec.pay.PayUtil;
import com.zenritec.pay.Util;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.model.AccountTypeModel;
import com.velnoro.model.BookStockModel;
import com.velnoro.pay.logical.WXPay2;
import com.velnoro.queue.NotifyManager;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	/**
	 * SDK handle created in onCreate. onNewIntent also uses it, so it has to exist before a second
	 * result is delivered to this activity.
	 */
	private IWXAPI api;
	/**
	 * Save-member-payment endpoint, posted through dopost with type 2. dopost strips the trailing
	 * "?" because the parameters go in the form body.
	 */
	private String request1="https://api.shop.example/wechat/memberApi/saveMemberPayment?";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	   	// handleIntent parses the result WeChat delivered in the intent and dispatches it to onReq
	   	// or onResp on this object.
	   	api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent makes later getIntent() calls return the newest result
		// rather than the one that first launched the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests coming from WeChat need no handling here; only payment responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("tag", "微信支付回调"+resp.errCode);
		// Only pay-command responses are processed; any other response type is ignored.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			int PAYTYPE = WXPay2.getInstance().getCurrentPAYTYPE();
			// For the three WXPay2-driven types, a non-OK result drops the pending trade and
			// reports it. A user cancel maps to handler code 2 and every other error maps to 3, so
			// ERR_USER_CANCEL shows the cancel toast and closes the screen.
			if((PAYTYPE==0||PAYTYPE==1||PAYTYPE==2)&&resp.errCode!=BaseResp.ErrCode.ERR_OK){
				WXPay2.getInstance().clearData();
				handler.sendEmptyMessage(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL?2:3);
			}else if(PAYTYPE==0){//表示是充值,只能支付microVC
				Log.i("tag", "微信支付回调,支付凡豆币"+WXPay2.getInstance().getCurrentTradePrice());
				// The trade number and price are passed as arguments before clearData runs.
				// purchaseVC copies them into its parameter list synchronously, so clearing
				// afterwards does not affect the request.
				purchaseVC(WXPay2.getInstance().getCurrentTradeNo(),WXPay2.getInstance().getCurrentTradePrice());
				WXPay2.getInstance().clearData();
			}else if(PAYTYPE==1){//表示是购买会员卡 ，可选支持microVC
				int purchaseMemberType = WXPay2.getInstance().getCurrentPurchaseMemType();
				String consumeVC = WXPay2.getInstance().getCurrentConsumeVC();
				Log.i("tag", "微信支付回调,购买会员"+purchaseMemberType+"::"+consumeVC);
				// The membership type and microVC amount are read from WXPay2 before clearData,
				// and purchaseMember copies them into its request and listener.
				purchaseMember(purchaseMemberType,consumeVC);
				WXPay2.getInstance().clearData();
			}else if(PAYTYPE==2){//表示是订单购买,可选支持microVC
				String consumeVC = WXPay2.getInstance().getCurrentConsumeVC();
				String tradeNo = WXPay2.getInstance().getCurrentTradeNo();
				String addressId = WXPay2.getInstance().getCurrentAddressId();
				List<BookStockModel> mModels = WXPay2.getInstance().getCurrentBookStockModels();

				// The items, microVC amount, address and trade number are captured into locals
				// first, because WXPay2 is cleared right after this call.
				generateBookOrder(mModels, consumeVC, addressId,tradeNo);
				WXPay2.getInstance().clearData();
			}else{
				// Pay types other than 0–2 are driven by QuasaraApplication.code. Code 2 with a
				// failed result reports cancel (2) or failure (3) at once. Code 1, or code 2 with
				// an OK result, starts background work. Any other code does nothing.
				if (QuasaraApplication.code==2&&resp.errCode!=BaseResp.ErrCode.ERR_OK) {
					handler.sendEmptyMessage(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL?2:3);
				}else if (QuasaraApplication.code==1||QuasaraApplication.code==2) {
					// query and dopost block on the network, so they run off the main thread.
					// Their outcome comes back to the UI only through handler.
					AsyncTask.execute(new Runnable() {
						
						public void run() {
							if (QuasaraApplication.code==1) {							
								// Code 1 asks WeChat for the order state. Both return_code and
								// result_code must be SUCCESS. Then trade_state SUCCESS leads to
								// message 1 (update the mall order), NOTPAY to 2, and any other
								// state to 3.
								Map<String, String> map = query();
								if (map!=null) {
									if (map.get("return_code").equals("SUCCESS")&&map.get("result_code").equals("SUCCESS")) {
										
										if (map.get("trade_state").equals("SUCCESS"))
										{
											handler.sendEmptyMessage(1);
										}else if (map.get("trade_state").equals("NOTPAY")) {
											handler.sendEmptyMessage(2);
										}else {
											handler.sendEmptyMessage(3);
										}
									}else {
										handler.sendEmptyMessage(3);
									}
								}else {
									
									if (QuasaraApplication.code==2) {
										dopost(request1, 2);
									}else {
										handler.sendEmptyMessage(3);
									}
								}
							}else {
								// Code 2 saves the member payment with dopost type 2. A reply
								// containing "ok" shows success and closes the screen; a null
								// reply or any other content posts 5.
								if (QuasaraApplication.code==2) {
									String saved = dopost(request1, 2);
									if (saved != null && saved.contains("ok")) {
										// Toast and finish must run on the main thread, so the
										// success step is posted back through handler instead of
										// running in this background runnable.
										handler.post(new Runnable() {
											public void run() {
												Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
												finish();
											}
										});
									}else {
										handler.sendEmptyMessage(5);
									}
								}
							}	
						}
					});

				}
			}	
		}	
	}
	/**
	 * Created during field initialisation, so it delivers messages on the thread that builds the
	 * activity. Codes: 1 payment confirmed, so update the order; 2 cancelled; 3 failed; 4 order
	 * updated; 5 paid but the status update failed.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (what==1) {
				// The order-status post blocks, so it runs in the background. A reply without
				// "error" counts as success (4); a null reply or one containing "error" gives 5.
				AsyncTask.execute(new Runnable() {
						
						public void run() {
						
							String dopost = dopost("https://api.shop.example/wechat/api/changeMallOrderStatus?", 3);
							if (dopost != null && !dopost.contains("error")) {
								handler.sendEmptyMessage(4);
							}else {
								handler.sendEmptyMessage(5);
							}
						}
					});
			}else if (what==2) {
				Toast.makeText(WXPayEntryActivity.this, "您已取消支付", Toast.LENGTH_SHORT).show();
				finish();
			}else if (what==3) {
				Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				finish();
			}else if (what==4) {
				Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				 // Deducts the integral used from the user's count, with integral scaled by 100
				 // and the result truncated to int. For example, a count of 500 with integral 1.5
				 // gives (int)(500 − 150.0) = 350.
				 QuasaraApplication.user.setIntegralCount((int)(QuasaraApplication.user.getIntegralCount()-QuasaraApplication.integral*100.0));
				// Closes the activities tracked by the application before the order list opens, so
				// the list becomes the next screen.
				QuasaraApplication.finishActivities();		
				
				Intent mIntent = new Intent(WXPayEntryActivity.this, FormListActivity.class);
				startActivity(mIntent);
				finish();
			}else if (what==5) {
				Toast.makeText(WXPayEntryActivity.this, "支付成功,订单状态更新失败,请联系客服", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		};
	};
	/**
	 * Builds a signed WeChat Pay orderquery request for QuasaraApplication.orderNumber. The
	 * parameters sit in a TreeMap, so createSign sees them sorted by key, which the WeChat Pay
	 * signature scheme requires.
	 */
	private  Map<String, String> query() {
		String url = String.format("https://api.mch.weixin.qq.com/pay/orderquery");
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("appid", "WX_APP_ID_PLACEHOLDER");
		parameters.put("mch_id", "MCH_ID_PLACEHOLDER");
		parameters.put("out_trade_no", QuasaraApplication.orderNumber);
		// A fresh nonce is generated on every call, so repeated queries for the same order differ.
		parameters.put("nonce_str",PayUtil.getNonceStr() );
		String sign = PayUtil.createSign("UTF-8", parameters);
		// sign is added only after it is computed, so it is not part of its own input.
		parameters.put("sign", sign);
		String requestXML = PayUtil.getRequestXml(parameters);
		Log.e("orion", "----"+requestXML);
		// The raw response bytes become a String using the platform default charset.
		byte[] buf = Util.httpPost(url,requestXML);
		String content = new String(buf);
		Log.e("orion", "----"+content);
		// The reply XML becomes a key/value map; onResp reads return_code, result_code and
		// trade_state from it.
		Map<String,String> xml=PayUtil.decodeXml(content);
		return xml;
	}
	/**
	 * Posts a URL-encoded form and returns the body on HTTP 200, or null on any other status or an
	 * exception. type selects the payload: 1 sends saveOrder as data; 2 sends memberId, payment
	 * and key as orderNumber; 3 sends orderId with auditingStatus "1". Any other type sends only
	 * the signing fields, if they apply.
	 */
	public String dopost(String url,int type ){	
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (type==1) {
			 String saveOrder = QuasaraApplication.saveOrder;
			 params.add(new BasicNameValuePair("data",saveOrder));
		}else if (type==2) {
			String memberId=""+QuasaraApplication.getInstance().getMemberId();
			params.add(new BasicNameValuePair("memberId",memberId));
			String payment=""+QuasaraApplication.payment;
			params.add(new BasicNameValuePair("payment",payment));
			String orderNumber = QuasaraApplication.key;
			params.add(new BasicNameValuePair("orderNumber",orderNumber));
		}else if (type==3) {
			 String orderId = QuasaraApplication.orderId;
			 params.add(new BasicNameValuePair("orderId",orderId));
			 params.add(new BasicNameValuePair("auditingStatus","1"));
		}
		
		if(url.endsWith("?"))
			url=url.substring(0, url.length()-1);
		
		// Only URLs under /wechat/, and not /wechatImages/, are signed. For
		// ".../wechat/memberApi/saveMemberPayment", lastIndexOf plus 7 skips "/wechat" and yields
		// "/memberApi/saveMemberPayment".
		if(!url.contains("/wechatImages/")&&url.contains("/wechat/")){
			int lastIndexof = url.lastIndexOf("/wechat/");
			// the signed api path keeps its leading "/"
			String EntryAPI = url.substring(lastIndexof+7, url.length());
			String validateSignApi = APISignUtil.validateSignApi(EntryAPI);
			params.add(new BasicNameValuePair("_sign", validateSignApi));
			// Both fields come from the current clock: _msgId in milliseconds with a prefix, _time
			// in whole seconds.
			String _msgId="Android"+System.currentTimeMillis();
			params.add(new BasicNameValuePair("_msgId", _msgId));
			String _time=""+System.currentTimeMillis()/1000;
			params.add(new BasicNameValuePair("_time", _time));
		}
		HttpPost httpRequest = new HttpPost(url);
		DefaultHttpClient client = new DefaultHttpClient();
		try
		  {
			  httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
			  HttpResponse httpResponse = client.execute(httpRequest);
			  
			  httpResponse.getStatusLine().getStatusCode();
			  if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		    {
		    return EntityUtils.toString(httpResponse.getEntity());
		    
		    }
		  }
		catch (Exception e) 
		{
			Log.e("tag", "dopost failed", e);
		}
		finally
		{
			// Each call creates its own client and shuts it down here, whether it returned a body,
			// got a non-200 status or threw. The body has already been read by then.
			client.getConnectionManager().shutdown();
		}
		return null;
	    
	}

/********************************************购买microVC*********************************************/
private void purchaseVC(String tradeNumber,final String cost){
	// Credits purchased microVC on the server. "ok" refreshes the account and shows a success tip;
	// "error" or a transport failure shows the call-support tip. Any other reply only hides the
	// loading indicator.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("memberId",QuasaraApplication.user.getId()+""));
	params.add(new BasicNameValuePair("payment",cost));
	params.add(new BasicNameValuePair("orderNumber",tradeNumber));
	SimpleAsyncTask task1 = new SimpleAsyncTask(C.HTTP_PURCHASEVC,params,null);
	task1.setonHttpAckListener(new DefaultHttpAckListener(null){
		public void onSending(SimpleAsyncTask task) {
			loadingNoCancel();
		};
		@Override
		public void onSuccess(SimpleAsyncTask task, String json) {
			endloading();
			if(json.equals("ok")){
				getAccountTypeNoTip();
				showSimpleTip("确定","购买成功",null);
			}else if(json.equals("error")){
				showSeriousTip("拨打", "当前操作失败,请联系客服", new TipDialogCallSeverListener());
			}
		}
		@Override
		public void onFail(SimpleAsyncTask task, String failreason) {
			endloading();
			showSeriousTip("拨打", "当前操作失败,请联系客服", new TipDialogCallSeverListener());
		}

	});
	task1.execute();
}

protected void getAccountTypeNoTip() {
	// Reloads the account type without showing a tip. The JSON is parsed into AccountTypeModel and
	// stored on the user, then a change message is queued and the fragments are notified. On
	// failure, a fail message is queued and the integral count is set to "unknow".
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId()+""));
	QueueManager instance = QueueManager.getInstance();
	SimpleAsyncTask task1 = new SimpleAsyncTask(C.HTTP_ACCOUNTTYPE_GET, params, null);
	task1.setonHttpAckListener(new DefaultHttpAckListener(null) {
		@Override
		public void onSuccess(SimpleAsyncTask task, String json) {
			super.onSuccess(task, json);
			Gson gson = new Gson();
			AccountTypeModel accountTypeModel = gson.fromJson(json, AccountTypeModel.class);
			QuasaraApplication.user.setAccountType(accountTypeModel);
			
			QueueManager.getInstance().registerMessage(new com.velnoro.queue.Message("MESSAGE_NOTIFY_MEMTYPE_CHANGE", null));
			NotifyManager.getInstance().notifiyAllFragment();
		}
		@Override
		public void onFail(SimpleAsyncTask task, String failreason) {
			super.onFail(task, failreason);
			QueueManager.getInstance().registerMessage(new com.velnoro.queue.Message("MESSAGE_GETMEMTYPE_FAIL", null));
			QuasaraApplication.user.getAccountType().setIntegralCount("unknow");
			NotifyManager.getInstance().notifiyAllFragment();
		}
	});
	instance.push(task1.execute());
}

/********************************************购买会员卡*********************************************/
public void purchaseMember(final int purchaseMemberType,final String consumeVC){
	// Registers the membership purchase with memberId and fileType. On "ok", the account is
	// refreshed and, if the microVC amount is not zero, it is spent through consumeVC.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("memberId",QuasaraApplication.user.getId()+""));
	params.add(new BasicNameValuePair("fileType",purchaseMemberType+""));
	SimpleAsyncTask task1 = new SimpleAsyncTask(C.HTTP_PURCHASEMEMBER,params,null);
	task1.setonHttpAckListener(new DefaultHttpAckListener(null){
		public void onSending(SimpleAsyncTask task) {
			loadingNoCancel();
		};
		@Override
		public void onSuccess(SimpleAsyncTask task, String json) {
			super.onSuccess(task, json);
			endloading();
			if(json.equals("ok")){
				getAccountTypeNoTip();
				// For example, consumeVC "0" skips spending, while "30" calls consumeVC("30").
				int int_vc = Integer.valueOf(consumeVC);
				if(int_vc!=0)
					consumeVC(consumeVC);
					
			}else if(json.equals("error")){
				showSeriousTip("拨打", "出现异常,当前购买会员卡失效,请联系客服", new TipDialogCallSeverListener());
			}
		}
		@Override
		public void onFail(SimpleAsyncTask task, String failreason) {
			super.onFail(task, failreason);
			endloading();
			showSeriousTip("拨打", "网络出现异常,当前购买会员卡失效,请联系客服", new TipDialogCallSeverListener());
		}

	});
	task1.execute();
}
/********************************************消费microVC*********************************************/
private void consumeVC(String payment){
	// Spends microVC with productId "0". On success it refreshes the account and shows the
	// payment-success tip, the final step of both the membership and book-order flows.
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("memberId",QuasaraApplication.user.getId()+""));
	params.add(new BasicNameValuePair("payment",payment));
	params.add(new BasicNameValuePair("productId","0"));
	
	SimpleAsyncTask task1 = new SimpleAsyncTask(C.HTTP_CONSUME_VC,params, null);
	task1.setonHttpAckListener(new DefaultHttpAckListener(null){
		public void onSending(SimpleAsyncTask task) {
			loadingNoCancel();
		};
		@Override
		public void onSuccess(SimpleAsyncTask task, String json) {
			endloading();				
			if(json.equals("ok")){
				getAccountTypeNoTip();
				showSimpleTip("确定","支付成功",null);
				
			}else if(json.equals("error")){
				showSeriousTip("拨打", "当前操作失败,请联系客服", new TipDialogCallSeverListener());
			}
		}
		@Override
		public void onFail(SimpleAsyncTask task, String failreason) {
			endloading();
			showSeriousTip("拨打", "当前操作失败,请联系客服", new TipDialogCallSeverListener());
		}

	});
	task1.execute();
}
/********************************************购买书籍*********************************************/
public void generateBookOrder(final List<BookStockModel> mBookStockModels , final String integral , String addressId , final String orderNumber){
	
	// Builds three comma-joined lists from the items. For categories A and B with book codes x and
	// y, ids is "A,B", bookCodes is "x,y" and cateIds is "'A','B'". The list must not be empty,
	// because dropping the last comma calls substring with an end index of −1.
	StringBuilder temp_ids = new StringBuilder();
	StringBuilder temp_bookCodes = new StringBuilder();
	StringBuilder temp_cateIds = new StringBuilder();	
	for(BookStockModel model:mBookStockModels){	//遍历书籍列表，获取参数
		String cateId = model.getCateId();
		String bookCode = model.getBookCode();
		
		temp_ids.append(cateId + ",");		// 总图书Id
		temp_bookCodes.append(bookCode + ",");// 单本图书ID
		temp_cateIds.append("'"+cateId + "',");// 分类Id
	}
	// 去掉最后的","
	final String ids = temp_ids.substring(0, temp_ids.length()-1);
	String bookCodes = temp_bookCodes.substring(0, temp_bookCodes.length()-1);
	String cateIds = temp_cateIds.substring(0, temp_cateIds.length()-1);
		
	List<NameValuePair> params = new ArrayList<NameValuePair>();
	params.add(new BasicNameValuePair("memberId",QuasaraApplication.user.getId()+""));
	params.add(new BasicNameValuePair("ids",ids));
	params.add(new BasicNameValuePair("bookCodes",bookCodes));
	params.add(new BasicNameValuePair("cateIds",cateIds));
	params.add(new BasicNameValuePair("integral",integral));
	params.add(new BasicNameValuePair("addressId",addressId));
	params.add(new BasicNameValuePair("orderNumber",orderNumber));
	
	SimpleAsyncTask task1 = new SimpleAsyncTask(C.HTTP_BOOKORDER, params, null);
	task1.setonHttpAckListener(new DefaultHttpAckListener(null) {
		public void onSending(SimpleAsyncTask task) {
			loadingNoCancel();
		};
		@Override
		public void onSuccess(SimpleAsyncTask task, String json) {
			endloading();		
			if(json.equals("ok")){
				StringBuilder mBuilder = new StringBuilder();
				for(BookStockModel model:mBookStockModels){
					mBuilder.append(model.getBookcarId() + ",");
					}
				mBuilder.substring(0, mBuilder.length()-1).toString();
				// After an "ok" order, a non-zero integral is spent through consumeVC; zero
				// finishes the stacked order pages instead. Replies other than "ok" only hide the
				// loading indicator.
				int int_vc = Integer.valueOf(integral);
				if(int_vc!=0)
				{
					consumeVC(integral);
				}else{
					// 清空订单栈
					clearOrderPagerStack();
				}				
					
			}
		}
		@Override
		public void onFail(SimpleAsyncTask task, String failreason) {
			endloading();
			showSeriousTip("拨打", "当前操作失败,请联系客服", new TipDialogCallSeverListener());
		}

	});
	task1.execute();
	}
/********************************************订单栈销毁*********************************************/
private void clearOrderPagerStack(){
	// Finishes every activity held in QueueManager's stack, closing the pages of the order flow.
	List<com.velnoro.activity.BaseActivity> stack = QueueManager.getInstance().getStack();
	for(com.velnoro.activity.BaseActivity activity:stack){
		activity.finish();
	}
}
}
