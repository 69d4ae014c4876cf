/*
 * Draws a selection bar over the thumbnail strip: two draggable handle bitmaps with a translucent
 * fill between them. Its width comes from outside through setClipWidth, which also moves the right
 * handle to the far edge. onMeasure scales both bitmaps to the view height and keeps each handle's
 * outer edge in place. A drag moves whichever handle was hit when the first move arrived, and
 * releasing calls the finish listener, which reads the range through getSelectRect.
 */
package videoclip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class VideoClipView extends View {

    /**
     * Both bitmaps are replaced by scaled copies on each measure.
     */
    private Bitmap bmleft = BitmapFactory.decodeResource(getResources(), R.drawable.left);
    private Bitmap bmRight = BitmapFactory.decodeResource(getResources(), R.drawable.right);

    private Rect rectleft = new Rect();
    private Rect rectright = new Rect();


    private Paint paint = new Paint();

    /**
     * ClipWidth is the width in pixels that onMeasure reports; it is 0 until setClipWidth is
     * called, which gives a zero-width view.
     */
    private int ClipWidth;

    private OnSetPointFinishListener mFinishListener;

    public void setmFinishListener(OnSetPointFinishListener mFinishListener) {
        this.mFinishListener = mFinishListener;
    }

    private static final int DIRECTION_NONE = -1;
    private static final int DIRECTION_LEFT = 0;
    private static final int DIRECTION_RIGHT = 1;

    /**
     * The handle chosen for the current gesture; it is reset on ACTION_UP.
     */
    private int DIRECTION = DIRECTION_NONE;
    private float downX, downY;
    private float preX, preY;

    public VideoClipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#FF8000"));
        paint.setStrokeWidth(4.0f);
        // setAlpha after setColor overrides the color's own alpha, so the fill is drawn at 80 of
        // 255.
        paint.setAlpha(80);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setClipWidth(int ClipWidth) {
        this.ClipWidth = ClipWidth;
        // The right handle starts at the new right edge.
        rectright.right = ClipWidth;
        // requestLayout is needed because the measured width comes from ClipWidth, not from the
        // layout spec.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(ClipWidth, h);
        // A handle is a third of the view height wide, for example 90 px tall gives (int) 29.7 =
        // 29 px.
        bmleft = Bitmap.createScaledBitmap(bmleft, (int) (0.33 * h), h, false);
        bmRight = Bitmap.createScaledBitmap(bmRight, (int) (0.33 * h), h, false);
        rectleft.right = rectleft.left + bmleft.getWidth();
        // The handles are centred vertically; with full-height bitmaps their top is 0.
        rectleft.top = (h - bmleft.getHeight()) / 2;
        rectleft.bottom = rectleft.top + bmleft.getHeight();
        // The right handle keeps its right edge, where setClipWidth or a drag put it.
        rectright.left = rectright.right - bmRight.getWidth();
        rectright.top = (h - bmRight.getHeight()) / 2;
        rectright.bottom = rectright.top + bmRight.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int ACTION = event.getAction();
        switch (ACTION) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                preX = downX;
                preY = downY;
                Log.i("tag", "ACTION_DOWN: " + downX + "," + downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // Deltas are taken from the previous event, not from the down point, so each move
                // adds only its own step.
                int increX = (int) (moveX - preX);
                int decreY = (int) (moveY - preY);
                // Decide which handle is being dragged on the first move
                if (DIRECTION == DIRECTION_NONE) {
                    // While no handle is chosen, each move tests again: the left handle against
                    // the touch-down point, and the right handle against the previous point.
                    if (rectleft.contains((int) downX, (int) downY)) {
                        DIRECTION = DIRECTION_LEFT;
                    } else if (rectright.contains((int) preX, (int) preY)) {
                        DIRECTION = DIRECTION_RIGHT;
                    }
                }
                if (DIRECTION == DIRECTION_LEFT) {
                    rectleft.left += increX;
                    rectleft.right = rectleft.left + bmleft.getWidth();
                    // A step is undone if it brings the handles within 100 px or pushes the left
                    // handle past 0; for example, with a 105 px gap a 10 px step right leaves 95
                    // and is reverted.
                    if (getArrowDistance() < 100 || rectleft.left < 0) {
                        rectleft.left-=increX;
                        rectleft.right = rectleft.left + bmleft.getWidth();
                    }
                } else if (DIRECTION == DIRECTION_RIGHT) {
                    rectright.left += increX;
                    rectright.right = rectright.left + bmRight.getWidth();
                    // Same rule for the right handle, whose outer edge may not pass the view
                    // width.
                    if (getArrowDistance() < 100 || rectright.right > getWidth()) {
                        rectright.left-=increX;
                        rectright.right = rectright.left + bmRight.getWidth();
                    }
                }
                preX = moveX;
                preY = moveY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                DIRECTION = DIRECTION_NONE;
                // The listener runs on every release, including taps that moved nothing.
                if (mFinishListener != null) mFinishListener.onFinish();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what makes the later move and up events reach this
        // view.
        return true;
    }

    private int getArrowDistance() {
        // The gap between the handles' inner edges.
        return rectright.left - rectleft.right;
    }

    public Rect getSelectRect() {
        // The rect runs from the left handle's outer left edge to the right handle's outer right
        // edge, at the left handle's top and bottom; it is a new object, so callers may change it.
        Rect rect = new Rect(rectleft);
        rect.right = rectright.right;
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bmleft, null, rectleft, null);
        // The fill spans the handles' inner edges at the left handle's height.
        canvas.drawRect(rectleft.right, rectleft.top, rectright.left, rectleft.bottom, paint);
        canvas.drawBitmap(bmRight, null, rectright, null);
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnSetPointFinishListener {
        void onFinish();
    }
}
