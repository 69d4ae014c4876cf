/*
 * Sends HTTP requests with the Apache client and returns the response body as a string. doPost
 * sends a multipart form, first adding signature fields for /wechat/ endpoints, and returns the
 * URL-decoded body. doGet reads any response line by line. The session id is kept in the static
 * QuasaraApplication.JSESSIONID: doGet sends it as a cookie before the request and afterwards
 * stores any JSESSIONID found in the client's cookie store, so later GETs reuse the server
 * session.
 */
package com.ixrotix.fdmall.util;

import android.util.Log;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.utils.APISignUtil;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.AllowAllHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {

    /**
     * Both limits are in milliseconds and apply only to clients built by getHttpClient.
     */
    private static int conn_timeout = 10000;//连接服务器超时10秒
    private static int so_timeout = 10000;//读取服务器数据超时10秒
    
    /**
     * Called by doGet only when the request fails with an exception.
     */
    public static interface HttpListener{
    	public void httpCallback();
    }

    private static HttpClient getHttpClient(){
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, conn_timeout);
        HttpConnectionParams.setSoTimeout(httpParams, so_timeout);
        return new DefaultHttpClient(httpParams);
    }

    private static void setCookie(HttpGet request){
        if(QuasaraApplication.JSESSIONID != null){
            request.setHeader("Cookie", "JSESSIONID="+QuasaraApplication.JSESSIONID);
            System.out.println("给服务器发送:JSESSIONID:");
        }
    }

    /**
     * Must run after execute on the same client, because the cookie store only holds cookies set
     * by that client's responses; the first JSESSIONID found is kept.
     */
    private static void getCookie(HttpClient httpClient){
    	CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
    	List<Cookie> cookies = cookieStore.getCookies();
    	if (!cookies.isEmpty()) {
            for (int i = 0; i < cookies.size(); i++) {
                Cookie ck = cookies.get(i);
                if("JSESSIONID".equals(ck.getName())){
                    QuasaraApplication.JSESSIONID = ck.getValue();
                    System.out.println("获取:JSESSIONID:");
                    break;
                }
               
            }
        }

    }


	public static String  doPost(String url,MultipartEntity multiEntity) {
    	//URL中的空格替换为%20
    	url=url.replace(" ", "%20");
    	// A trailing '?' with no query parameters is dropped.
    	if (url.endsWith("?")) {
    		url=url.substring(0, url.length()-1);
		}
        //在表单中添加签名参数
	if (url.contains("/wechatImages/")) {
	}else {
		if (url.contains("/wechat/")) {
			if (multiEntity!=null) {
				int index=url.lastIndexOf("/wechat/");
				// index+7 starts at the slash that ends '/wechat/', so '.../wechat/user/info'
				// gives the api '/user/info' to sign.
				String api=url.substring(index+7, url.length());
				try {
					multiEntity.addPart("_sign", new StringBody(APISignUtil.validateSignApi(api)));
					multiEntity.addPart("_msgId", new StringBody("Android"+System.currentTimeMillis()));
					multiEntity.addPart("_time", new StringBody(System.currentTimeMillis()/1000+""));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	} 
        // A plain client is used here, so the conn_timeout and so_timeout settings do not apply to
        // posts.
        HttpClient client = new DefaultHttpClient();
        HttpPost getMethod = new HttpPost(url);
        try {
        	getMethod.setEntity(multiEntity); 
            HttpResponse response = client.execute(getMethod);
            String str = "";
            // A non-200 response returns an empty string without reading the body, and any
            // exception returns the literal 'EXCEPTION', so callers must check for both.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream in = response.getEntity().getContent();
                InputStreamReader inr = new InputStreamReader(in);
                StringBuilder sb = new StringBuilder();
                char []c = new char[20];
                int l = -1;
                while ((l = inr.read(c)) != -1) {
                    sb.append(c, 0, l);
                }
                // The body is URL-decoded as UTF-8, so '+' becomes a space and '%xx' sequences
                // become characters.
                str = URLDecoder.decode(sb.toString(),"utf-8");
                in.close();
                inr.close();
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return "EXCEPTION";
        } finally {
            client.getConnectionManager().shutdown();
        }
    }



    public static String doGet(String usl_str,HttpListener httpListener){
    	// Sets the hostname verifier on the shared default socket factory, so it affects every
    	// client in the process that uses that factory.
    	SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);  
        String result = "";
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        HttpClient httpClient = HttpUtil.getHttpClient();
        HttpGet request = new HttpGet(usl_str);
        Log.d("doGet:", usl_str);
        try{
            setCookie(request);
            // The body is read for any status code, not just 200.
            HttpResponse response = httpClient.execute(request);
            InputStream in = response.getEntity().getContent();
            InputStreamReader isr = new InputStreamReader(in);
            reader = new BufferedReader(isr);
            String line = null;
            // readLine strips line breaks, so a multi-line body is joined without separators.
            while((line= reader.readLine())!=null){
                sb.append(line);
            }
            result = sb.toString();
            getCookie(httpClient);
            request.abort();
        }catch(Exception e){
            e.printStackTrace();
        	// On failure the result stays empty, and the listener, if one is given, is notified.
        	if (httpListener != null) {
        		httpListener.httpCallback();
			}
        }finally{
        	if (reader != null) {
        		try {
        			reader.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
			}
        	if (httpClient != null) {
        		httpClient.getConnectionManager().shutdown();
			}
        }
        return result;
    }

}
