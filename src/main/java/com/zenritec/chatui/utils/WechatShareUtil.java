package com.zenritec.chatui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：网页分享给好友(scene 0)或朋友圈(scene 1)
 */
public class WechatShareUtil {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 微信缩略图边长
    private static final int THUMB_SIZE = 150;

    private static IWXAPI api;

    public static void registerToWechat(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static void unregister() {
        if (api != null) {
            api.unregisterApp();
        }
    }

    public static void shareWebPage(Bitmap thumb, String url, int scene) {
        shareWebPage(thumb, url, scene, null, null);
    }

    public static void shareWebPage(Bitmap thumb, String url, int scene, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
