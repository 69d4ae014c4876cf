/*
 * Shows a bitmap clipped to a circle centred in the view. onLayout computes the centre and a
 * radius of half the shorter side. On first layout it also decodes a downsampled default drawable,
 * unless setIconBitmap already supplied an icon. onDraw paints the circle into an offscreen
 * bitmap, then draws the icon over it with SRC_IN so only pixels inside the circle remain, and
 * copies the result to the view canvas.
 */
package com.velnoro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenritec.chatui.R;

public class CircleView extends ImageView {

    private int originX;
    private int originY;
    private int radius;
    private Bitmap mBitmap;
    /**
     * Drawable decoded as the fallback icon; it is used only when mBitmap is still null at layout
     * time.
     */
    private int res = R.drawable.default_avatar1;



    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        int width = getMeasuredWidth();    //控件宽高不一样时需要分别取值
        int height = getMeasuredHeight();

        if (width == 0 || height == 0) {
            return;
        }

        // Example: a 200x100 view gives centre (100, 50) and radius 50, half the shorter side, so
        // the circle fits both dimensions.
        originX = width / 2;
        originY = height / 2;

        if (width > height) {
            radius = height / 2;
        } else {
            radius = width / 2;
        }

        // The default is decoded at most once and never over a bitmap set through setIconBitmap;
        // the width is passed as both requested dimensions.
        if (mBitmap == null) {
            mBitmap = getDepressBitmap(res, width, width);
        }
    }


    /**
     * Replaces the icon and redraws; later layouts will not load the default, because mBitmap is
     * no longer null.
     */
    public void setIconBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // A fresh offscreen bitmap is built on each draw so the SRC_IN blend has a destination
        // that holds only the circle.
        Bitmap bitmap1 = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        //以Bitmap对象为基础初始化画布
        Canvas my_canvas = new Canvas(bitmap1);
        Paint paint = new Paint();
        paint.setColor(0xffff0000);
        paint.setAntiAlias(true);           //设置画笔的锯齿效果
        my_canvas.drawCircle(originX, originY, radius, paint);  //画一个圆
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); //设置Xfermode
        Matrix matrix  = new Matrix();
        // Both axes use view width over bitmap width, which keeps the aspect ratio and fills the
        // view width; a 100 px wide bitmap in a 200 px view is scaled by 2.
        matrix.setScale((float)getMeasuredWidth() / mBitmap.getWidth(), (float)getMeasuredWidth() / mBitmap.getWidth());
        my_canvas.drawBitmap(mBitmap, matrix, paint);
        canvas.drawBitmap(bitmap1, new Matrix(), null);
    }

    /**
     * Decodes a resource at reduced size: a bounds-only pass reads the image size, a sample size
     * is chosen, then the real decode runs.
     */
    public Bitmap getDepressBitmap(int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
  /* 首先不加载图片,仅获取图片尺寸 */
        options.inJustDecodeBounds = true;
  /* 当options.inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息 */
        BitmapFactory.decodeResource(getResources(), resId, options);
  /* 此时已经得到了图片的尺寸 */
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        if(outWidth > reqWidth || outHeight > reqHeight){
    /* 取宽高缩放比中较小者作为采样率 */
            float scaleWidth = Math.round((float)outWidth / reqWidth);
            float scaleHeight = Math.round((float)outHeight / reqHeight);
            // Each ratio is rounded and the smaller one is used; a 400x300 image with a 100x100
            // request gives ratios 4 and 3, so the sample size is 3. An image no larger than the
            // request keeps the default sample size.
            options.inSampleSize = (int) (scaleWidth >= scaleHeight ? scaleHeight : scaleWidth);
        }
        // Must be cleared, or the second decode would again return only the bounds.
        options.inJustDecodeBounds = false;
  /* 重新读入图片 */
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

}
