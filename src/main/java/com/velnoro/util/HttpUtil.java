/*
 * Sends HTTP form POSTs and GETs and returns the response body as a string. It tries OkHttp first
 * and falls back to the Apache client when the OkHttp result contains the text EXCEPTION. For URLs
 * under /wechat/ (other than /wechatImages/ paths), doPost appends signing, message id, timestamp,
 * user and version fields before either attempt, so both clients send the same list. Failures come
 * back as marker strings such as EXCEPTION:<status> or HTTP_EXCEPTION_SOCKETTIMEOUT rather than as
 * thrown exceptions, and callers compare against these. Each call builds and discards its own
 * client.
 */
package com.velnoro.util;

import android.text.TextUtils;
import android.util.Log;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.utils.APISignUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpUtil {

	//设置http client
     public static DefaultHttpClient getHttpClient(int rTimeOut,int sTimeOut){
    	 BasicHttpParams  httpParams = new BasicHttpParams();
    	 HttpConnectionParams.setConnectionTimeout(httpParams, rTimeOut);
    	 HttpConnectionParams.setSoTimeout(httpParams, sTimeOut);
    	 DefaultHttpClient client = new DefaultHttpClient(httpParams);
    	 return client;
    	 
     }
     
     //post请求
     public static String doPost(String url,List<NameValuePair> params){
    	 
    	 
    	 // A trailing ? is dropped, so a URL built as base plus "?" posts to the bare path.
    	 if(url.endsWith("?")){
    		 url = url.substring(0,url.length()-1);
    	 }
    	
     	// A null list is replaced because signing fields may be appended below; a list passed in
     	// by the caller is changed in place and keeps these fields afterwards.
     	if(params == null) {
     			params = new ArrayList<NameValuePair>();
     	}
     	
 		if((!(url.contains("/wechatImages/"))) && (url.contains("/wechat/"))){
 			// The API name runs from the last /wechat/ onward and keeps its slash: for
 			// .../wechat/user/login, index+7 points at the slash before user, so api is
 			// /user/login.
 			int index = url.lastIndexOf("/wechat/");
 			String api = url.substring(index+7, url.length());
 			params.add(new BasicNameValuePair("_sign",APISignUtil.validateSignApi(api)));//添加签名键值对
            params.add(new BasicNameValuePair("_msgId", "Android"+System.currentTimeMillis()));
            params.add(new BasicNameValuePair("_time",(System.currentTimeMillis()/1000L)+""));

			String uuid_mobile=null;
			// Without a user object or a mobile number, the placeholder -1 is sent as uuid_mobile.
			if((QuasaraApplication.user != null)
						&& (!TextUtils.isEmpty(QuasaraApplication.user.getMobile()))){
				uuid_mobile = QuasaraApplication.user.getMobile();			
			}else{
				uuid_mobile = "-1";//没有登录
			}
			
			params.add(new BasicNameValuePair("uuid_mobile",uuid_mobile));
			params.add(new BasicNameValuePair("_time",(System.currentTimeMillis()/1000L)+""));
			params.add(new BasicNameValuePair("version", AppUtil.getApplicationVersionName()));
 		}
 		
 		// Any OkHttp result containing EXCEPTION, including a body that merely contains that word,
 		// sends the request again through the Apache client with the same params.
 		String okResult = okHttpRequest(url, params);
 		if(okResult.contains("EXCEPTION")){  //代表okhttp出错了,或者okhttp对象为空了
 		}else{
 			return okResult;
 		}
 		
 		
    	// The fallback client uses 10 second connect and read timeouts, longer than OkHttp's 3
    	// seconds.
    	DefaultHttpClient client = getHttpClient(10000,10000);
    	HttpPost post = new HttpPost(url);
    	HttpResponse res = null;
    	InputStream in  = null ;
    	InputStreamReader inr = null;
    	boolean inAssigned = false;
    	boolean readerAssigned = false;
    	String str = null;
		try {
			if(params != null){
	    		UrlEncodedFormEntity uf = new UrlEncodedFormEntity(params, "utf-8");
	    		post.setEntity(uf);
	    	} 
	    	res = client.execute(post);
	    	// Only status 200 is read as a body. Any other status becomes EXCEPTION:<code>, e.g.
	    	// EXCEPTION:404, and NatureSimpleAsyncTask reports the code that follows the last
	    	// colon.
	    	if(res.getStatusLine().getStatusCode() == 200){
	    		in = res.getEntity().getContent();
	    		inAssigned = true;
	    		inr = new InputStreamReader(in);
	    		readerAssigned = true;
	    		// Reads the body in 20-char chunks until read returns -1; the reader decodes with
	    		// the platform default charset.
	    		char[] buffer = new char[20];
	    		int  len = -1;
	    		StringBuilder sb = new StringBuilder();
	    		while((len = inr.read(buffer))!= -1){
	    			sb.append(buffer,0,len);
	    		}
	    		str = sb.toString();
	    		str = new String(str.getBytes(),"utf-8");
	    	}else{
	    		str = "EXCEPTION"+":"+res.getStatusLine().getStatusCode();
	    	}
		}catch(SocketTimeoutException e){
			str="HTTP_EXCEPTION_SOCKETTIMEOUT";
		}catch(ConnectTimeoutException e){
			str = "HTTP_EXCEPTION_CONNECTTIMEOUT";
		}catch(UnknownHostException e){
			str = "HTTP_EXCEPTION_UNKNOWHOSTEXCEPTION";
		}catch(Exception e){
			str = "HTTP_EXCEPTION_EXCEPTION";
		}finally{
			  // The flags record which streams were opened, so close is only called on assigned
			  // objects. The connection manager is shut down on every path, which releases the
			  // per-call client.
			  try{
					 if(inAssigned){
						 in.close();
					 }
					 
					 if(readerAssigned){
						 inr.close();
					 }
					}catch(IOException e){
						 e.printStackTrace();
					}
			  client.getConnectionManager().shutdown();
		}
		return str;
    	}

/**
 * 
 * okhttp请求
 * 
 */
 private static String okHttpRequest(String baseUrl,List<NameValuePair> params){
		// Posts params as a form body with 3 second connect, read and write timeouts. Any thrown
		// error, including a timeout, collapses to EXCEPTION so the caller retries with the Apache
		// client. The body is returned whatever the HTTP status.
		try {

			 OkHttpClient.Builder builder = new OkHttpClient.Builder();

	        //设置超时
	        builder.connectTimeout(3,TimeUnit.SECONDS);
	        builder.readTimeout(3, TimeUnit.SECONDS);
	        builder.writeTimeout(3,TimeUnit.SECONDS);
	        
	        OkHttpClient client = builder.build();
	        FormBody.Builder body = new FormBody.Builder();
	        // A null or empty list yields an empty form body, which is still sent as a POST.
	        if (params != null && params.size() > 0) {
	            for (NameValuePair param : params) {
	                body.add(param.getName(), param.getValue());
	            }
	        }
	        
	        Request.Builder requestBuilder = new Request.Builder();
	        requestBuilder.url(baseUrl);
	        requestBuilder.post(body.build());
	        Request request = requestBuilder.build();
	        
	        Call call = client.newCall(request);
			Response response = call.execute();
			if(response != null){//接受成功
				return response.body().string();
			}else{
				return "EXCEPTION";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("tag", "OKHTTP访问异常");
			return "EXCEPTION";
		}
 	}
      
    /**
     * Returns the raw response stream for a 200 reply, or null for any other status or an I/O
     * error. The client is not shut down here, and the stream stays open for the caller to read
     * and close.
     */
    public static InputStream doPost(String url){  
    	HttpClient client = getHttpClient(10000,10000);
    	HttpPost post = new HttpPost(url);
    	HttpResponse res = null;
    	InputStream in = null;
		try {
			res = client.execute(post);
	    	if(res.getStatusLine().getStatusCode() == 200){
	    		in = res.getEntity().getContent();
	    		return in;
	    	}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
    }
    

   	public static String doGet(String url){
			  // Only spaces are escaped, as %20; the caller must already have encoded any other
			  // characters.
			  if (url.contains(" ")){
				  url = url.replace(" ", "%20");
			  }
			  // The same fallback rule as doPost applies: a result containing EXCEPTION retries
			  // with the Apache client.
			  String result = okHttpGetRequest(url);
			  if(result.contains("EXCEPTION")){  //代表okhttp出错了,或者okhttp对象为空了
			  }else{
				  return result;
			  }
			  
			  
		        // Unlike doPost, no signing fields are added. This fallback returns the bare
		        // string EXCEPTION on a non-200 status or on any error.
		        HttpClient client = getHttpClient(10000,10000);
		        HttpGet get = new HttpGet(url);
		        HttpResponse res = null;
		        InputStream  in = null ;
		        InputStreamReader reader = null;
		        boolean inAssigned = false;
		    	boolean readerAssigned = false;
		        try {
		        	res = client.execute(get);
		        	if(res.getStatusLine().getStatusCode() == 200){
		        		in = res.getEntity().getContent();
		        		inAssigned = true;
		        		reader = new InputStreamReader(in);
		        		readerAssigned = true;
		        		char[]  caches = new char[20];
		        		int len =-1;
		        		StringBuilder  sb = new StringBuilder();
		            	while((len = reader.read(caches))!= -1){
		            		sb.append(caches,0,len);
		            	}
		            		return sb.toString();
		        	} 
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }finally{
		        	   try{
		        		   if(inAssigned){
		        			   in.close();
		        		   }
		        		   if(readerAssigned){
		        			   reader.close();
		        		   }
		        	   }catch(Exception e){
		        		   e.printStackTrace();
		        	   }
		        	   client.getConnectionManager().shutdown();
		        }
		        return "EXCEPTION";
		    }


    /**
     * Sends a GET with 8 second timeouts. As in okHttpRequest, the body is returned for any status
     * and every exception becomes EXCEPTION.
     */
    private static String okHttpGetRequest(String baseUrl){
		try {

			 OkHttpClient.Builder builder = new OkHttpClient.Builder();

	        //设置超时
	        builder.connectTimeout(8,TimeUnit.SECONDS);
	        builder.readTimeout(8, TimeUnit.SECONDS);
	        builder.writeTimeout(8,TimeUnit.SECONDS);
	        
	        OkHttpClient client = builder.build();
	        
	        Request.Builder requestBuilder = new Request.Builder();
	        requestBuilder.url(baseUrl);
	        Request request = requestBuilder.build();
	        Call call = client.newCall(request);
			Response response = call.execute();
			if(response != null){//接受成功
				return response.body().string();
			}else{
				return "EXCEPTION";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("tag", "OKHTTP访问异常");
			return "EXCEPTION";
		}
 	}

}
