/*
 * Lazily creates one shared WeChat API handle on the application context, then registers the app
 * id on it each time Register is called.
 */
package com.velnoro.pay.wxpayutil;

import com.zenritec.chatui.QuasaraApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayUtil {
	public static IWXAPI api;

	public static void Register() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(QuasaraApplication.applicationContext, "YOUR_WECHAT_APP_ID");
		}
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
