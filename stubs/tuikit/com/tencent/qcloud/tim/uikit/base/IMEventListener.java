// Stand-in for TUIKit's (Tencent IM UI kit) IM session event listener; TUIKit.forceOffline / userSigExpired fire it.
package com.tencent.qcloud.tim.uikit.base;

public abstract class IMEventListener {
    /** 帐号在其它终端登录, 本端被踢下线 */
    public void onForceOffline() {
    }

    /** 登录票据已过期 */
    public void onUserSigExpired() {
    }
}
