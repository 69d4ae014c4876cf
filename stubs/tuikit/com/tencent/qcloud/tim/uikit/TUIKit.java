// Stand-in for TUIKit (Tencent IM UI kit, a source module never published to a registry): an in-process sign-in
// service. init keeps the app id, login signs the user in when both the user id and the UserSig are given, and the
// static forceOffline / userSigExpired play the service ending the session, as a test calls them.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {
    private static Context sAppContext;
    private static int sSdkAppId;
    private static String sLoginUser;
    private static final List<IMEventListener> sListeners = new ArrayList<>();

    public static void init(Context context, int sdkAppId, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sSdkAppId = sdkAppId;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void login(String userId, String userSig, IUIKitCallBack callBack) {
        if (sAppContext == null || sSdkAppId == 0) {
            callBack.onError("TUIKit", 6013, "sdk not initialized");
            return;
        }
        if (userId == null || userId.isEmpty() || userSig == null || userSig.isEmpty()) {
            callBack.onError("TUIKit", 6017, "invalid user id or UserSig");
            return;
        }
        synchronized (TUIKit.class) {
            sLoginUser = userId;
        }
        V2TIMManager.getInstance().login(userId, userSig, null);
        callBack.onSuccess(null);
    }

    public static synchronized String getLoginUser() {
        return sLoginUser;
    }

    public static synchronized void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sListeners.contains(listener)) sListeners.add(listener);
    }

    public static synchronized void removeIMEventListener(IMEventListener listener) {
        sListeners.remove(listener);
    }

    /** Plays the service: the account signed in on another device, this session is ended. */
    public static void forceOffline() {
        for (IMEventListener l : endSession()) l.onForceOffline();
    }

    /** Plays the service: the UserSig of this session has expired, the session is ended. */
    public static void userSigExpired() {
        for (IMEventListener l : endSession()) l.onUserSigExpired();
    }

    private static synchronized List<IMEventListener> endSession() {
        sLoginUser = null;
        V2TIMManager.getInstance().logout(null);
        return new ArrayList<>(sListeners);
    }
}
