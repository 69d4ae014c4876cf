/*
 * An ImageView that draws its bitmap as a circle centred in the view, sized to the view's shorter
 * side. onDraw filters out empty or unsupported cases, copies the bitmap and passes it to
 * getCroppedRoundBitmap. That method centre-crops the copy to a square, scales it to the circle's
 * diameter and masks it to a disc. The result is drawn offset so that the disc is centred.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundAvatarView extends ImageView {

    /**
     * Both are captured on the first draw that reaches them and never updated. Later size changes
     * do not move or resize the circle.
     */
    private int defaultWidth = 0;
    private int defaultHeight = 0;

    public RoundAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAvatarView(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable mDrawable = getDrawable();
        Bitmap bitmapBackup = null;
        if (mDrawable == null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Nine-patch drawables are not drawn. Other drawables that are not a BitmapDrawable are
        // drawn as a plain ImageView.
        if (mDrawable.getClass() == NinePatchDrawable.class) {
            return;
        }
        if (!(mDrawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }
        if (defaultWidth == 0) {
            defaultWidth = getWidth();
        }
        if (defaultHeight == 0) {
            defaultHeight = getHeight();
        }
        // The circle uses the shorter side. A 120x80 view gives a diameter of 80 and a radius of
        // 40.
        int circleDia = defaultWidth >= defaultHeight? defaultHeight: defaultWidth ;
        // 计算半径
        int cirRadius = circleDia / 2;
        // The copy is mutable ARGB_8888, and a new one is made on every draw.
        bitmapBackup = ((BitmapDrawable) mDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);

        if (bitmapBackup == null) {
            System.out.println("the copy is null");
            return;
        }
        // 取得按background中心绘制的 target bitmap
        Bitmap mTargetBitmap = getCroppedRoundBitmap(bitmapBackup, cirRadius);
        // Centres the disc. For the 120x80 view with radius 40, it is drawn at (60-40, 40-40) =
        // (20, 0). Padding and scale type are not applied.
        canvas.drawBitmap(
                mTargetBitmap,
                (defaultWidth / 2 - cirRadius),
                (defaultHeight / 2 - cirRadius),
                null);
    }

    /**
     * The diameter is radius*2, so an odd shorter side loses a pixel. A side of 81 gives radius 40
     * and diameter 80.
     */
    private Bitmap getCroppedRoundBitmap(Bitmap bmp, int radius) {
        Bitmap sbmp;
        int diameter = radius * 2;
        if (bmp.getWidth() < bmp.getHeight()) {
            sbmp = Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - bmp.getWidth()) / 2,bmp.getWidth(), bmp.getWidth());
        } else if (bmp.getWidth() > bmp.getHeight()) {
            // A centre crop of a wide bitmap. A 300x200 bitmap is cut at x offset 50 into a
            // 200x200 square.
            sbmp = Bitmap.createBitmap(bmp, (bmp.getWidth() - bmp.getHeight()) / 2,0, bmp.getHeight(), bmp.getHeight());
        } else {
            sbmp = bmp;
        }

        if (sbmp.getWidth() != diameter || sbmp.getHeight() != diameter) {
            sbmp = Bitmap.createScaledBitmap(sbmp, diameter, diameter, true);
        }
        Bitmap output = Bitmap.createBitmap( sbmp.getWidth(), sbmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect rect = new Rect(0, 0, sbmp.getWidth(), sbmp.getHeight());

        canvas.drawCircle( sbmp.getWidth() / 2, sbmp.getHeight() / 2,
                radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was painted, so everything
        // outside the disc stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap( sbmp, rect, rect, paint);
        return output;
    }
}
