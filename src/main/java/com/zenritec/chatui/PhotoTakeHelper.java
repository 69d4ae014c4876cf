package com.zenritec.chatui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenritec.chatui.activity.PrepareLessonShowPictureFunListHelper;

/**
 * 取图片：底部弹出拍照/本地图片等来源，宿主的 onActivityResult 转给这里，取到的图片路径经 OnPicGetListener 回调
 */
public class PhotoTakeHelper {
    private PrepareLessonShowPictureFunListHelper mFunListHelper;

    public interface OnPicGetListener {
        void onPath(String path);
    }

    public PhotoTakeHelper(Activity activity) {
        mFunListHelper = new PrepareLessonShowPictureFunListHelper(activity);
    }

    public void showList(View token) {
        mFunListHelper.show(token);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, final OnPicGetListener listener) {
        mFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String picUrl) {
                listener.onPath(picUrl);
            }
        });
        mFunListHelper.onActivityResult(requestCode, resultCode, data);
    }
}
