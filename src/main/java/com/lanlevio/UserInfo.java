package com.lanlevio;

/**
 * 当前登录IM的用户信息（进程内）
 */
public class UserInfo {

    private static UserInfo sUserInfo;

    private String userId;
    private String token;
    private boolean autoLogin;

    private UserInfo() {
    }

    public static synchronized UserInfo getInstance() {
        if (sUserInfo == null) {
            sUserInfo = new UserInfo();
        }
        return sUserInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}
