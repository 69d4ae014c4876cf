/*
 * Callback that receives a decoded bitmap together with the ImageView it is for.
 */
package com.zenritec.chatui.multipicturepick;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    void resultImgCall(ImageView imageView, Bitmap bitmap);
}
