// Stand-in for Easemob's (Hyphenate SDK, not served by any registry) result callback of asynchronous calls such as login.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
