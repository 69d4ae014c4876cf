/*
 * Looks up chat users and fills views with their nickname and avatar. getUserInfo reads the
 * application's contact list. For a name not in the list it builds a fresh model, and in both
 * cases an empty nickname is replaced by the username. The current user's data comes from
 * UserProfileManager, and avatars load through Universal Image Loader with shared display options.
 */
package com.sydedex.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.ContacterModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserUtils {
    public static ContacterModel getUserInfo(String username) {
        // A model built for an unknown name is not stored back in the list, so each call builds a
        // new one.
        ContacterModel contacterModel = QuasaraApplication.getInstance().getContactList().get(username);
        if (contacterModel == null) {
            contacterModel = new ContacterModel(username);
        }
        if (contacterModel != null && TextUtils.isEmpty(contacterModel.getNick())) {
            // This also changes a listed contact's own model: a contact "bob" with an empty nick
            // keeps the nick "bob" afterwards.
            contacterModel.setNick(username);
        }
        return contacterModel;
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        getUserInfo(username);
    }

    public static void setCurrentUserAvatar(Context context, ImageView imageView) {
        ContacterModel currentUserInfo = UserProfileManager.getInstance().getCurrentUserInfo();
        if (currentUserInfo == null || currentUserInfo.getAvatar() == null) {
            // Any exception thrown here, including from reading the profile, is caught and
            // ignored.
            try {
                ImageLoader.getInstance().displayImage(currentUserInfo.getAvatar(), imageView, ImageUtils.displayoptions);
            } catch (Exception e) {
            }
        } else {
            try {
                ImageLoader.getInstance().displayImage(currentUserInfo.getAvatar(), imageView, ImageUtils.displayoptions);
            } catch (Exception e) {
            }
        }
    }

    public static void setCurrentUserNick(TextView textView) {
        ContacterModel currentUserInfo = UserProfileManager.getInstance().getCurrentUserInfo();
        // Only the view is null-checked, because the getCurrentUserInfo shown always returns a
        // built profile.
        if (textView != null) {
            textView.setText(currentUserInfo.getNick());
        }
    }
}
