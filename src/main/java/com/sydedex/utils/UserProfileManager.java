/*
 * Lazily builds and caches the current chat user's profile. The username comes from EMClient, and
 * the nickname and avatar come from HXPreferenceUtils. reset clears both the cache and the stored
 * values, so the next getCurrentUserInfo rebuilds the profile. HXPreferenceUtils.init must already
 * have run, or these calls throw.
 */
package com.sydedex.utils;

import com.zenritec.chatui.model.ContacterModel;
import com.hyphenate.chat.EMClient;

public class UserProfileManager {
    private static UserProfileManager instance;
    private ContacterModel currentUser;

    public interface uploadUserInfo {
    }

    public static synchronized UserProfileManager getInstance() {
        if (instance == null) {
            instance = new UserProfileManager();
        }
        return instance;
    }

    public synchronized void reset() {
        this.currentUser = null;
        HXPreferenceUtils.getInstance().removeCurrentUserInfo();
    }

    public synchronized ContacterModel getCurrentUserInfo() {
        // The profile is cached after the first build, so stored values that change later are not
        // seen until reset.
        if (this.currentUser == null) {
            String userName = EMClient.getInstance().getCurrentUser();
            this.currentUser = new ContacterModel(userName);
            String nick = getCurrentUserNick();
            ContacterModel contacterModel = this.currentUser;
            // If no nickname is stored, the username stands in, so user "alice" gets the nick
            // "alice". The avatar may stay null.
            if (nick == null) {
                nick = userName;
            }
            contacterModel.setNick(nick);
            this.currentUser.setAvatar(getCurrentUserAvatar());
        }
        return this.currentUser;
    }

    private String getCurrentUserNick() {
        return HXPreferenceUtils.getInstance().getCurrentUserNick();
    }

    private String getCurrentUserAvatar() {
        return HXPreferenceUtils.getInstance().getCurrentUserAvatar();
    }
}
