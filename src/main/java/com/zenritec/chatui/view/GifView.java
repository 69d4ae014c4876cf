/*
 * Draws one bitmap scaled to fit a box 2/3 of the screen width by 35/64 of the screen height. It
 * is centred in the view and shifted down by 1/18 of the screen height. The constructor loads the
 * image and picks the scale, and the first measure with a non-zero size builds the drawing matrix
 * once. drawRunnable, when run, steps through res, reloads the bitmap at the view's size and
 * redraws.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.ViewUtil;

public class GifView extends View {
    private Bitmap mBitmap;
    private Matrix matrix;
    private int current;
    private boolean isMeasure;

    private final int screenWidth = ViewUtil.getScreenWidth();
    private final int screenHeight = ViewUtil.getScreenHeight();

    /**
     * On a 1080 px wide screen reqWidth is 720.
     */
    private final int reqWidth = Math.round(screenWidth * 2 / 3f);
    private final int reqHeight = Math.round(screenHeight * 35 / 64f);

    private final int OFFSET_H = Math.round(screenHeight / 18f);

    private int[] res = new int[]{
            R.drawable.ic_device_classify_epal,
            R.drawable.ic_device_classify_epal,
            R.drawable.ic_device_classify_epal
    };

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new drawRunnable();
        mBitmap = ImageUtils.getScaledImg(getResources(), R.drawable.ic_device_classify_epal, reqWidth, reqHeight);

        final int bitmapWidth = mBitmap.getWidth();
        final int bitmapHeight = mBitmap.getHeight();

        float scaleW = (float) reqWidth / bitmapWidth;
        float scaleH = (float) reqHeight / bitmapHeight;
        // The smaller ratio keeps both sides inside the box. A 360×200 bitmap in a 720×1050 box
        // gives 2 and 5.25, so the scale is 2.
        scaled = scaleW <= scaleH ? scaleW : scaleH;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The matrix is built only once, on the first measure with a non-zero size, and later size
        // changes keep it.
        if (isMeasure || getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            return;
        }
        isMeasure = true;
        matrix = new Matrix();
        float hasScaledWidht = mBitmap.getWidth() * scaled;
        float hasScaledHeight = mBitmap.getHeight() * scaled;

        // preScale after preTranslate means points are scaled first and then moved, so the offsets
        // use the scaled size.
        matrix.preTranslate(getMeasuredWidth() / 2 - hasScaledWidht / 2f, getMeasuredHeight() / 2 - hasScaledHeight / 2f + OFFSET_H);
        matrix.preScale(scaled, scaled);

    }

    private float scaled = 1.0f;

    /**
     * Returns the bitmap's displayed width after scaling.
     */
    public int getReferSize(){
        return (int)(mBitmap.getWidth() * scaled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, matrix, null);
    }

    private class drawRunnable implements Runnable {
        @Override
        public void run() {
            current++;
            // The bitmap is reloaded at the view's current size, but neither scaled nor the matrix
            // is recomputed.
            mBitmap = ImageUtils.getScaledImg(getResources(), res[current % res.length], getWidth(), getHeight());
            invalidate();
        }
    }

}
