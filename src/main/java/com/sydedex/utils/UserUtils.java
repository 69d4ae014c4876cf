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
    public static ContacterModel getUserInfo(String str) {
        ContacterModel contacterModel = (ContacterModel) QuasaraApplication.getInstance().getContactList().get(str);
        if (contacterModel == null) {
            contacterModel = new ContacterModel(str);
        }
        if (contacterModel != null && TextUtils.isEmpty(contacterModel.getNick())) {
            contacterModel.setNick(str);
        }
        return contacterModel;
    }

    public static void setUserAvatar(Context context, String str, ImageView imageView) {
        getUserInfo(str);
    }

    public static void setCurrentUserAvatar(Context context, ImageView imageView) {
        ContacterModel currentUserInfo = UserProfileManager.getInstance().getCurrentUserInfo();
        if (currentUserInfo == null || currentUserInfo.getAvatar() == null) {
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
        if (textView != null) {
            textView.setText(currentUserInfo.getNick());
        }
    }
}
