/*
 * Plays a looping frame animation on a SurfaceView, cycling through the drawable ids in res at one
 * frame every 100 milliseconds. The constructor sizes a target box from the screen dimensions.
 * surfaceChanged stops any earlier render thread, builds the placement matrix from the first
 * decoded bitmap, and starts a DrawThread. That thread shares mBitmap, matrix, current and the
 * volatile isStop flag with the UI thread, and surfaceDestroyed ends its loop by setting isStop.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class ShowProductView extends SurfaceView implements SurfaceHolder.Callback {

    private Bitmap mBitmap;
    private Paint mPaint;
    /**
     * Volatile so the render thread's loop sees a stop request written on the UI thread in
     * surfaceChanged or surfaceDestroyed.
     */
    private volatile boolean isStop;
    /**
     * Frame counter. res[current % res.length] picks the drawable, so with two ids the frames
     * alternate 0, 1, 0, 1 as current grows.
     */
    private int current;
    private DrawThread mDrawThread;

    private int[] res;
    private Matrix matrix;

    private final int screenWidth;
    private final int screenHeight;
    private final int reqWidth;
    private final int reqHeight;
    private final int OFFSET_H;

    public ShowProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        screenWidth = ViewUtil.getScreenWidth();
        screenHeight = ViewUtil.getScreenHeight();
        // The target box is two thirds of the screen width and 35/64 of its height, so a 1080x1920
        // screen gives 720 by 1050 pixels.
        reqWidth = Math.round((screenWidth * 2) / 3f);// 按比例计算实际显示大小
        reqHeight = Math.round((screenHeight * 35) / 64f);// 按比例计算实际显示大小
        // Downward shift applied to the centred image, one eighth of the screen height (240 pixels
        // on a 1920-high screen).
        OFFSET_H = Math.round(screenHeight / 8f);
        res = new int[2];
        res[0] = R.drawable.product_front_1;
        res[1] = R.drawable.product_front_2;// 将准备好的图片放入此数组。
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        System.err.println();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // A zero-size surface has nothing to draw on, so no thread is started.
        if (width == 0 || height == 0)
            return;
        // Joins the old thread before starting a new one, so two threads never lock the same
        // holder or swap mBitmap at once.
        if (mDrawThread != null) {
            isStop = true;
            try {
                mDrawThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared.
                Thread.currentThread().interrupt();
            }
            mDrawThread = null;
        }
        isStop = false;
        LinearGradient mGradient = new LinearGradient(0, 0, screenWidth,
                screenHeight, new int[]{Color.parseColor("#EEE6E6"), Color.WHITE}, new float[]{0.1F,
                0.5F}, Shader.TileMode.REPEAT);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(mGradient);
        // Decodes the current frame subsampled toward the view size. The matrix is built from this
        // bitmap's dimensions and reused for every later frame, so all frames are drawn as if they
        // share this size.
        mBitmap = getDepressBitmap(getResources(), res[current % res.length],
                getWidth(), getHeight());
        matrix = new Matrix();
        int bitmapW = mBitmap.getWidth();
        int bitmapH = mBitmap.getHeight();// 原图片宽高
        float scaleW = reqWidth / (float) bitmapW;
        float scaleH = reqHeight / (float) bitmapH;
        // Takes the smaller ratio so the whole image fits inside the box without distortion. A
        // 1000x1000 bitmap placed in a 720x1050 box gives min(0.72, 1.05) = 0.72.
        float scale = scaleW > scaleH ? scaleH : scaleW;
        float hasScaledWidht = bitmapW * scale;// 缩放后的实际大小
        float hasScaledHeight = bitmapH * scale;
        // Because preTranslate is followed by preScale, the bitmap is scaled first and then moved.
        // The translation is therefore in view pixels: the centre minus half the scaled size, plus
        // OFFSET_H downward.
        matrix.preTranslate(width / 2 - hasScaledWidht / 2, height / 2
                - hasScaledHeight / 2 + OFFSET_H);
        // 平移到屏幕宽高中心点并向下偏移
        matrix.preScale(scale, scale);
        // 按比例缩放
        mDrawThread = new DrawThread(holder);
        mDrawThread.start();
        // 开始不断循环渲染
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isStop = true;
        // surfaceDestroyed时应该把动画停掉。
    }

    /**
     * 渲染动画的线程。
     *
     */
    private class DrawThread extends Thread {
        private SurfaceHolder mHolder;

        public DrawThread(SurfaceHolder holder) {
            mHolder = holder;
        }

        @Override
        public void run() {
            // isStop is checked before each frame, so the thread exits within about one frame
            // interval after the flag is set.
            while (!isStop) {
                Canvas c = null;
                try {
                    c = mHolder.lockCanvas();// 获取画布
                    c.drawColor(Color.WHITE);
                    // The canvas is cleared to white first so the previous frame does not show
                    // through.
                    c.drawBitmap(mBitmap, matrix, null);
                    // The drawn bitmap is released at once and the next frame decoded, so only one
                    // decoded frame is held at a time.
                    mBitmap.recycle();
                    mBitmap = null;
                    current += 1;
                    mBitmap = getDepressBitmap(getResources(),
                            res[current % res.length], getWidth(), getHeight());
                    // The sleep runs inside the try, so the finally block posts the canvas only
                    // after this 100 ms wait.
                    Thread.sleep(100);// 每帧间隔100毫秒
                } catch (Exception e) {
                    // 本帧失败时继续下一帧
                    try {
                        // Waits the same interval after a failed frame so a repeating error does
                        // not spin the loop. An interrupt during this wait ends the thread.
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        return;
                    }
                } finally {
                    // Posting in finally releases a locked canvas even when drawing or decoding
                    // throws.
                    if (c != null)
                        mHolder.unlockCanvasAndPost(c);// 解锁画布，提交画好的图像
                }
            }
        }

    }

    // 降低解析图片，防止内存溢出。
    public static Bitmap getDepressBitmap(Resources resource, int res,
                                          int reqwith, int reqheight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resource, res, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Subsampling applies only when either dimension exceeds the request. Otherwise
        // inSampleSize keeps its default and the image decodes at full size.
        if (width > reqwith || height > reqheight) {
            // width / reqwith is integer division, so Math.round receives an already truncated
            // value: 2000 / 720 gives 2.
            float scalewith = Math.round(width / reqwith);
            float scaleheight = Math.round(height / reqheight);
            // Picks the smaller of the two ratios. For a 2000x1500 image and a 720x1050 request,
            // the ratios are 2 and 1, giving inSampleSize 1.
            options.inSampleSize = (int) (scalewith >= scaleheight ? scaleheight
                    : scalewith);
        }
        // The second pass decodes the pixels with the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resource, res, options);
    }

}
