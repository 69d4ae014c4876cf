package com.zenritec.chatui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zxing.util.EncodingHandler;

/**
 * 图片工具类：图片加载配置、按尺寸压缩读取、生成二维码对话框
 */
public class ImageUtils {

    /**
     * 通用的图片显示配置：内存和磁盘都缓存
     */
    public static DisplayImageOptions displayoptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * 初始化 ImageLoader，须在任何 displayImage 之前调用一次
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(displayoptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 按目标宽高压缩读取图片文件
     *
     * @param path      图片path
     * @param reqWidth  目标宽
     * @param reqHeight 目标高
     */
    public static Bitmap getScaledImg(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 按目标宽高压缩读取图片资源
     */
    public static Bitmap getScaledImg(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    // 宽高比例取较大者，图片不比目标大时不压缩
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int bWidth = options.outWidth;
        int bHeight = options.outHeight;
        if (reqWidth > 0 && reqHeight > 0 && (bWidth > reqWidth || bHeight > reqHeight)) {
            return Math.max(bWidth / reqWidth, bHeight / reqHeight);
        }
        return 1;
    }

    /**
     * 弹出显示 content 二维码的对话框，返回该对话框以便关闭
     */
    public static Dialog makeErweima(Context context, String content) {
        Dialog dialog = new Dialog(context);
        ImageView iv_code = new ImageView(context);
        try {
            iv_code.setImageBitmap(EncodingHandler.createQRCode(content, ViewUtil.getScreenWidth() * 2 / 3));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        dialog.setContentView(iv_code);
        dialog.show();
        return dialog;
    }
}
