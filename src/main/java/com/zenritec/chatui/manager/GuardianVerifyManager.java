package com.zenritec.chatui.manager;

/**
 * 记住最近一次验证通过的监护密码，超过有效期后需要重新输入
 */
public class GuardianVerifyManager {

    // 密码有效期：30分钟
    private static final long VALID_DURATION = 30 * 60 * 1000L;

    private static GuardianVerifyManager instance;

    private String password = "";
    private long saveTime;

    private GuardianVerifyManager() {
    }

    public static synchronized GuardianVerifyManager getInstance() {
        if (instance == null) {
            instance = new GuardianVerifyManager();
        }
        return instance;
    }

    /**
     * 有效期内返回保存的密码，否则返回""
     */
    public synchronized String getPassword() {
        if (System.currentTimeMillis() - saveTime > VALID_DURATION) {
            password = "";
        }
        return password;
    }

    public synchronized void savePassword(String pwd) {
        password = pwd == null ? "" : pwd;
        saveTime = System.currentTimeMillis();
    }

    /**
     * 密码再次验证通过，重新计算有效期
     */
    public synchronized void updateSaveTime() {
        saveTime = System.currentTimeMillis();
    }
}
