package palette;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 画板：铅笔、矩形、圆形、箭头和橡皮擦；可撤销、重做、清空；背景图铺满画板，可导出为位图
 */
public class PaletteView extends View {

    public enum Mode {
        DRAW, RECT, CIRCLE, ARROR, ERASER
    }

    // 一笔：路径和画这一笔时的画笔
    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private Mode mMode = Mode.DRAW;
    private int mColor = Color.RED;
    private float mSize = 6;
    private Bitmap mBackground;
    private final List<Stroke> mDrawn = new ArrayList<>();
    private final List<Stroke> mUndone = new ArrayList<>();
    private Stroke mCurrent;
    private float mStartX, mStartY, mLastX, mLastY;

    public PaletteView(Context context) {
        super(context);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * 传入颜色资源id
     */
    public void setPanitColor(int colorRes) {
        mColor = getResources().getColor(colorRes);
    }

    public void setPaintSize(int size) {
        mSize = size;
    }

    public void setBackground(Bitmap bitmap) {
        mBackground = bitmap;
        invalidate();
    }

    public void undo() {
        if (!mDrawn.isEmpty()) {
            mUndone.add(mDrawn.remove(mDrawn.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!mUndone.isEmpty()) {
            mDrawn.add(mUndone.remove(mUndone.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        mDrawn.clear();
        mUndone.clear();
        invalidate();
    }

    /**
     * 白底上画出背景和所有笔画；画板还没有尺寸时返回null
     */
    public Bitmap buildBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackground != null) {
            canvas.drawBitmap(mBackground, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        // 笔画画在单独一层上，橡皮擦只擦笔画不擦背景
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : mDrawn) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (mCurrent != null) {
            canvas.drawPath(mCurrent.path, mCurrent.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(mSize);
                paint.setColor(mColor);
                if (mMode == Mode.ERASER) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                mCurrent = new Stroke(paint);
                mCurrent.path.moveTo(x, y);
                mStartX = mLastX = x;
                mStartY = mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent == null) {
                    break;
                }
                updatePath(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent == null) {
                    break;
                }
                updatePath(x, y);
                mDrawn.add(mCurrent);
                mUndone.clear();
                mCurrent = null;
                break;
        }
        invalidate();
        return true;
    }

    private void updatePath(float x, float y) {
        Path path = mCurrent.path;
        switch (mMode) {
            case DRAW:
            case ERASER:
                path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                break;
            case RECT:
                path.reset();
                path.addRect(Math.min(mStartX, x), Math.min(mStartY, y), Math.max(mStartX, x), Math.max(mStartY, y), Path.Direction.CW);
                break;
            case CIRCLE:
                path.reset();
                path.addOval(Math.min(mStartX, x), Math.min(mStartY, y), Math.max(mStartX, x), Math.max(mStartY, y), Path.Direction.CW);
                break;
            case ARROR:
                path.reset();
                path.moveTo(mStartX, mStartY);
                path.lineTo(x, y);
                // 箭头两翼：与线成30度，长度为画笔的4倍（至少20px）
                double angle = Math.atan2(y - mStartY, x - mStartX);
                float len = Math.max(mSize * 4, 20);
                for (double wing : new double[]{angle + Math.PI * 5 / 6, angle - Math.PI * 5 / 6}) {
                    path.moveTo(x, y);
                    path.lineTo(x + (float) (len * Math.cos(wing)), y + (float) (len * Math.sin(wing)));
                }
                break;
        }
        mLastX = x;
        mLastY = y;
    }
}
