/*
 * Data binding adapters for ImageView. binding_image_res sets a local drawable resource id, and
 * imageurl loads a remote image through the Universal Image Loader singleton using the shared
 * ImageUtils display options.
 */
package com.zenritec.newfeatures.attrhelper;

import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.zenritec.chatui.utils.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewAttrHelper {

    @BindingAdapter({"binding_image_res"})
    public static void setBindingSrc(ImageView iv, int resId) {
        iv.setImageResource(resId);
    }

    @BindingAdapter({"imageurl"})
    public static void setRemoteImageUrl(ImageView iv, String url) {
        ImageLoader.getInstance().displayImage(url, iv, ImageUtils.displayoptions);
    }
}
