/*
 * Runs one HttpUtil request on a background thread and turns its string result into listener
 * callbacks on the UI thread. The constructors store the URL, params and listeners and log the
 * request as a query string. onPreExecute shows a loading indicator on the optional view, and
 * doInBackground picks GET or POST. onPostExecute then matches the result against HttpUtil's
 * marker strings and calls the exception, failure or success handlers. Slow successes and non-200
 * replies are also posted to a remote log endpoint from a separate thread.
 */
package com.velnoro.util;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.listener.OnHttpExceptionListener;
import com.velnoro.viewinterface.StapleInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NatureSimpleAsyncTask extends  AsyncTask<String,Void,String> {
	
	/**
	 * These values must match the marker strings HttpUtil.doPost returns, because results are
	 * compared with equals.
	 */
	private static final String HTTP_EXCEPTION_CONNECTTIMEOUT = "HTTP_EXCEPTION_CONNECTTIMEOUT";
	private static final String HTTP_EXCEPTION_SOCKETTIMEOUT = "HTTP_EXCEPTION_SOCKETTIMEOUT";
	private static final String HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION = "HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION";
	private static final String HTTP_EXCEPTION_EXCEPTION =  "HTTP_EXCEPTION_EXCEPTION";
	private  StapleInterface mView = null;
	private String url = null;
	private List<NameValuePair> params = null;
	private onHttpAckListener mAckListener = null;
	private OnHttpExceptionListener mExceptionListener = null;
	private onAutoReconnectListener mAutoReconnectListener = null;
	/**
	 * Set when the background work starts and read in onPostExecute to measure the elapsed
	 * milliseconds.
	 */
	private long requestTimeStamp;
	
	public NatureSimpleAsyncTask(String _url,List<NameValuePair> _params,OnHttpExceptionListener listener){
			 this.url = _url;
			 this.params = _params;
			 this.mExceptionListener = listener;
			 
			 // Joins params as unencoded name=value pairs separated by &, only for the log line;
			 // e.g. a=1 and b=2 print as url?a=1&b=2.
			 StringBuffer stringBuffer = new StringBuffer();
		 		if(null != _params && _params.size() > 0){
		 			for(int i=0;i<_params.size();i++){
		 				if(i>0){
		 					stringBuffer.append("&"+_params.get(i).getName()+"="+_params.get(i).getValue());
		 				}else{
		 					stringBuffer.append(_params.get(i).getName()+"="+_params.get(i).getValue());
		 				}
		 			}
		 		}
		 		System.out.println("rest_api:"+_url+"?"+stringBuffer.toString());
	}
	 /**
	  * Works like the first constructor but also keeps a view that shows and ends a loading
	  * indicator.
	  */
	 public NatureSimpleAsyncTask(String _url,List<NameValuePair> _params,OnHttpExceptionListener listener,StapleInterface view){
			 this.url = _url;
			 this.params = _params;
			 this.mView = view;
			 this.mExceptionListener = listener;
			 StringBuffer stringBuffer = new StringBuffer();
		 		if(null != _params && _params.size() > 0){
		 			for(int i=0;i<_params.size();i++){
		 				if(i>0){
		 					stringBuffer.append("&"+_params.get(i).getName()+"="+_params.get(i).getValue());
		 				}else{
		 					stringBuffer.append(_params.get(i).getName()+"="+_params.get(i).getValue());
		 				}
		 			}
		 		}
		 		System.out.println("rest_api:"+_url+"?"+stringBuffer.toString());
	}
	
	/**
	 * Starts the task with no arguments, since URL and params come from the fields and
	 * doInBackground ignores its varargs. Returning this allows chaining after
	 * setonHttpAckListener.
	 */
	public  NatureSimpleAsyncTask execute(){
		super.execute( );
		return this;
	}
	
	protected void onCancelled() {
		super.onCancelled();
		if (this.mAckListener != null)
			this.mAckListener.onCancel(this);
	}
	
	protected void onPreExecute() {
			if (this.mAckListener != null)
				this.mAckListener.onSending(this);
			if (this.mView != null){
				this.mView.displayLoadingIndicator();
				// A first press of the back key ends the loading indicator and cancels the task.
				// The task then runs onCancelled and onCancel instead of onPostExecute.
				this.mView.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
							mView.endLoading();
							NatureSimpleAsyncTask.this.cancel(true);
							return true;
						}
						return false;
					}
				
				});
				
			}
	}
	
	@Override
	protected String doInBackground(String... parames) {
		System.out.println("请求~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		requestTimeStamp = System.currentTimeMillis();//记录当前时间
		// A single param named get selects HttpUtil.doGet with the URL alone, and that pair itself
		// is not sent. Every other case is posted.
		if(params != null && params.size() == 1 && params.get(0).getName().equals("get")){
			return HttpUtil.doGet(url);
		}else{
			return HttpUtil.doPost(url,params);
		}
	}

	
	@Override
	protected void onPostExecute(String result) {
		if(mView != null){
			mView.endLoading();
		}
		// Elapsed time in milliseconds from the start of doInBackground to this point.
		long requestTimeSpend =  System.currentTimeMillis() - requestTimeStamp;
		if (result != null) {
			// An empty body only notifies the exception listener; the ack listener gets neither
			// success nor failure.
			if (TextUtils.isEmpty(result)){
				if (this.mExceptionListener != null)
					this.mExceptionListener.onException();
				}
		else if (result.equals(HTTP_EXCEPTION_CONNECTTIMEOUT)) {					
					if (this.mExceptionListener != null)
						this.mExceptionListener.onConnectTimeOut();
					if (this.mAckListener != null)
						this.mAckListener.onFail(this,HTTP_EXCEPTION_CONNECTTIMEOUT);
					if (this.mAutoReconnectListener != null)
						this.mAutoReconnectListener.onAutoReconnect();
				
			} else if (result.equals(HTTP_EXCEPTION_SOCKETTIMEOUT)) {
				if (this.mExceptionListener != null)
					this.mExceptionListener.onSocketTimeOut();
				if (this.mAckListener != null)
					this.mAckListener.onFail(this,HTTP_EXCEPTION_SOCKETTIMEOUT);
				if (this.mAutoReconnectListener != null)
					this.mAutoReconnectListener.onAutoReconnect();
			}else if(result.equals(HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION)) {
				if (this.mExceptionListener != null)
					this.mExceptionListener.onUnKnowHostException();
				if (this.mAckListener != null)
					this.mAckListener.onFail(this, HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION);
				if (this.mAutoReconnectListener != null)
					this.mAutoReconnectListener.onAutoReconnect();
			}else if(result.equals(HTTP_EXCEPTION_EXCEPTION)) {
				if (this.mExceptionListener != null)
					this.mExceptionListener.onException();
				if (this.mAckListener != null)
					this.mAckListener.onFail(this, HTTP_EXCEPTION_EXCEPTION);
				if (this.mAutoReconnectListener != null)
					this.mAutoReconnectListener.onAutoReconnect();
			}else{
				// A non-200 status arrives as EXCEPTION:<code>. The code after the last colon and
				// the whole seconds spent are reported; e.g. EXCEPTION:502 after 4200 ms reports
				// 502 and 4.
				if(result.contains("EXCEPTION:")){
					if (this.mAckListener != null)
						this.mAckListener.onFail(this, result);
					reportIssue(result.substring(result.lastIndexOf(":")+1,result.length()),String.valueOf(requestTimeSpend/1000));
				}else{
					if (this.mAckListener != null) {
						String aesResult = result;
						try {
						// Replies slower than 3000 ms are reported but still delivered. This check
						// and the host rewrite run only when an ack listener is set.
						if(requestTimeSpend > 3000){
							reportIssue("访问超过3秒",String.valueOf(requestTimeSpend/1000));
						}
						// In bodies that refer to the wechatImages path, every api.example host is
						// replaced by assets.example before delivery.
						if(aesResult.contains("/wechat/wechatImages")){
							aesResult = aesResult.replace("api.example","assets.example");							
						}
						this.mAckListener.onSuccess(this,aesResult);
						}catch(Exception e){
							if (this.mExceptionListener != null){
								this.mExceptionListener.onException();
							}
						}
					}
				}
			}
	  }
	}
	
	/**
	 * Returns this, so the listener can be set in the same expression that builds the task.
	 */
	public  NatureSimpleAsyncTask setonHttpAckListener(onHttpAckListener listener){
		this.mAckListener = listener;
		return this;
	}
	public interface onHttpAckListener {
		 public void onCancel(NatureSimpleAsyncTask task);
		 public void onSending(NatureSimpleAsyncTask task);
		 public void onSuccess(NatureSimpleAsyncTask task, String result);
		 public void onFail(NatureSimpleAsyncTask task, String result);
	}
	public interface onAutoReconnectListener{
		public void onAutoReconnect();
	}
	/**
	 * Posts an issue record on a new thread so the UI thread is not blocked, and the response is
	 * ignored. The log URL has no /wechat/ segment, so HttpUtil adds no signing fields.
	 */
	private void reportIssue(final String issue,final String usedTime){
		new Thread(){
			@Override
			public void run(){
				String baseUrl = "https://logs.example:81/loggger/upload";
				List<NameValuePair> list = new ArrayList<>();
				list.add(new BasicNameValuePair("src",url));
				String method = "POST";
				list.add(new BasicNameValuePair("method",method));
				list.add(new BasicNameValuePair("reason",issue));
				String userId = "";
				// userId is sent only when a user object exists.
				if(null != QuasaraApplication.user){
					userId =  QuasaraApplication.user.getMobile();
					list.add(new BasicNameValuePair("userId",userId));
				}
				String userType = "APP";
				list.add(new BasicNameValuePair("userType",userType));
				String uploadTime = String.valueOf((System.currentTimeMillis())/1000L);
				list.add(new BasicNameValuePair("uploadTime",uploadTime));
				list.add(new BasicNameValuePair("usedTime",usedTime));
				PackageManager packageManager = QuasaraApplication.applicationContext.getPackageManager();
				PackageInfo packInfo = null;
				try {
				    packInfo = packageManager.getPackageInfo(QuasaraApplication.applicationContext.getPackageName(),0);
				} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
		        }
				// clientVersion is left out if the package info lookup fails.
				if(packInfo != null){
					 String clientVersion = packInfo.versionName;
					 list.add(new BasicNameValuePair("clientVersion",clientVersion));
				}
				String clientType = "Android";
				list.add(new BasicNameValuePair("clientType",clientType));
				HttpUtil.doPost(baseUrl,list);
			}
		}.start();
		
	}
}
