// Stand-in for TUIKit's (Tencent IM UI kit, a source module never published to a registry) result callback.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
