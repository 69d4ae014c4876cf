/*
 * Wraps the private "saveInfo" SharedPreferences file in a process-wide singleton that reads the
 * current user's stored nickname and avatar and deletes both. init must run before getInstance,
 * which throws otherwise. The instance methods work through the static preferences and editor
 * fields set by the constructor.
 */
package com.sydedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HXPreferenceUtils {
    private static String SHARED_KEY_CURRENTUSER_AVATAR = "SHARED_KEY_CURRENTUSER_AVATAR";
    private static String SHARED_KEY_CURRENTUSER_NICK = "SHARED_KEY_CURRENTUSER_NICK";
    /**
     * One editor is created once and reused by every removal.
     */
    private static SharedPreferences.Editor editor;
    private static HXPreferenceUtils mPreferenceUtils;
    private static SharedPreferences mSharedPreferences;

    private HXPreferenceUtils(Context context) {
        mSharedPreferences = context.getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public static synchronized void init(Context context) {
        // Later init calls, even with another Context, are ignored.
        if (mPreferenceUtils == null) {
            mPreferenceUtils = new HXPreferenceUtils(context);
        }
    }

    public static HXPreferenceUtils getInstance() {
        HXPreferenceUtils hXPreferenceUtils = mPreferenceUtils;
        if (hXPreferenceUtils != null) {
            return hXPreferenceUtils;
        }
        throw new RuntimeException("please init first!");
    }

    public String getCurrentUserNick() {
        // Returns null when no nickname has been stored.
        return mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_NICK, null);
    }

    public String getCurrentUserAvatar() {
        String string = mSharedPreferences.getString(SHARED_KEY_CURRENTUSER_AVATAR, null);
        return string;
    }

    public void removeCurrentUserInfo() {
        editor.remove(SHARED_KEY_CURRENTUSER_NICK);
        editor.remove(SHARED_KEY_CURRENTUSER_AVATAR);
        // commit writes synchronously; its boolean result is discarded.
        editor.commit();
    }
}
