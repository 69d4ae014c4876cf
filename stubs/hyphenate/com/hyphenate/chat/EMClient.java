// Stand-in for Easemob's (Hyphenate SDK) client, not served by any registry: an in-process IM/sign-in service.
// Accounts, contacts, groups and conversations live in this process; the first login of an account registers it
// with the password given, later logins must give the same password. Connection events come from login/logout and
// from the static fireDisconnected / fireConnected, which a test calls to play the server's part.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMClient {
    private static final EMClient sInstance = new EMClient();

    /** 服务端的账号表: 用户名 -> 密码 */
    static final Map<String, String> sAccounts = new HashMap<>();

    private Context appContext;
    private EMOptions options;
    private boolean debugMode;
    private String currentUser;
    private String currentUserNick;
    private boolean connected;
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMCallManager callManager = new EMCallManager(this);

    private EMClient() {
    }

    public static EMClient getInstance() {
        return sInstance;
    }

    public void init(Context context, EMOptions options) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMOptions getOptions() {
        return options;
    }

    Context getContext() {
        return appContext;
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.isEmpty()) throw new HyphenateException(101, "invalid user name");
        if (password == null || password.isEmpty()) throw new HyphenateException(102, "invalid password");
        synchronized (sAccounts) {
            if (sAccounts.containsKey(username)) throw new HyphenateException(203, "user already exist");
            sAccounts.put(username, password);
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        if (appContext == null) {
            callback.onError(1, "sdk not initialized");
            return;
        }
        if (username == null || username.isEmpty()) {
            callback.onError(101, "invalid user name");
            return;
        }
        if (password == null || password.isEmpty()) {
            callback.onError(102, "invalid password");
            return;
        }
        synchronized (this) {
            if (currentUser != null) {
                callback.onError(200, "user already login");
                return;
            }
            synchronized (sAccounts) {
                String known = sAccounts.get(username);
                if (known == null) {
                    sAccounts.put(username, password);
                } else if (!known.equals(password)) {
                    callback.onError(202, "user authentication failed");
                    return;
                }
            }
            currentUser = username;
        }
        callback.onSuccess();
        fireConnected();
    }

    public void logout(boolean unbindToken) {
        synchronized (this) {
            currentUser = null;
            currentUserNick = null;
            connected = false;
        }
        callManager.reset();
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public synchronized boolean isConnected() {
        return currentUser != null && connected;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) return false;
        currentUserNick = nick;
        return true;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    /** Plays the server: the signed-in account is connected again. */
    public static void fireConnected() {
        List<EMConnectionListener> listeners;
        synchronized (sInstance) {
            if (sInstance.currentUser == null) return;
            sInstance.connected = true;
            listeners = new ArrayList<>(sInstance.connectionListeners);
        }
        for (EMConnectionListener l : listeners) l.onConnected();
    }

    /**
     * Plays the server: the connection is lost with this error. 206 (the account signed in on another device) and
     * 207 (the account was removed) also end the session, as the service does.
     */
    public static void fireDisconnected(int error) {
        List<EMConnectionListener> listeners;
        synchronized (sInstance) {
            sInstance.connected = false;
            if (error == 207 && sInstance.currentUser != null) {
                synchronized (sAccounts) {
                    sAccounts.remove(sInstance.currentUser);
                }
            }
            if (error == 206 || error == 207) sInstance.currentUser = null;
            listeners = new ArrayList<>(sInstance.connectionListeners);
        }
        for (EMConnectionListener l : listeners) l.onDisconnected(error);
    }
}
