/*
 * Bitmap helpers for decoding a drawable at reduced size and for adding a fading mirrored
 * reflection below an image.
 */
package com.velnoro.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import androidx.annotation.DrawableRes;

public class BitmapUtil {

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * sample size taken from them.
     */
    public static Bitmap getDepressBitmap(Resources resource, @DrawableRes int res, int reqwith, int reqheight) {
        Bitmap bitmap;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resource, res, options);

        final int width = options.outWidth;
        final int height = options.outHeight;
        if (width > reqwith || height > reqheight) {
            // The division is integer, so 4000x3000 with a request of 1000x1000 gives ratios 4 and
            // 3, and the smaller one, 3, becomes inSampleSize.
            float widthdepress = Math.round(width / reqwith);
            float heightdepress = Math.round(height / reqheight);
            // Choosing the smaller ratio keeps both decoded sides at or above the requested size.
            options.inSampleSize = (int) (widthdepress >= heightdepress ? heightdepress : widthdepress);
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeResource(resource, res, options);
        return bitmap;
    }

    public static Bitmap getShadeBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);

        // The bottom half of the source, flipped vertically by the scale matrix, becomes the
        // reflection.
        Bitmap shadeBitmap = Bitmap.createBitmap(src, 0, src.getHeight() / 2, src.getWidth(), src.getHeight() / 2, matrix, false);
        // The result adds 20 percent of the height plus one pixel: a 100-pixel source gives 121
        // rows, so only rows 101 to 120 show the reflection.
        Bitmap resultBitmap = Bitmap.createBitmap(src.getWidth(), (int) (src.getHeight() * 1.2f + 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(src, 0, 0, null);

        // setTranslate replaces the earlier flip, so this draw only moves the already flipped half
        // to just below the original, leaving a one-pixel gap.
        matrix.setTranslate(0, src.getHeight() + 1);
        canvas.drawBitmap(shadeBitmap, matrix, null);

        Shader mGradient = new LinearGradient(0, src.getHeight() + 1, src.getWidth(), resultBitmap.getHeight(), 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(mGradient);
        // DST_IN keeps the reflection's pixels scaled by the gradient's alpha, which fades from
        // 0x70 to fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawRect(0, src.getHeight() + 1, src.getWidth(), resultBitmap.getHeight(), paint);

        return resultBitmap;
    }

}
