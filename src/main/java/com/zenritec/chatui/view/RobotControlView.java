/*
 * A vertical pill-shaped drag track whose white ball follows the finger up and down and reports a
 * side and an angle to a listener. onSizeChanged derives every size and builds both paths from the
 * view size, so it must run before onTouchEvent or onDraw give useful results. onTouchEvent clamps
 * the touch point, turns it into LEFT (upper half) or RIGHT (lower half) plus an angle in steps of
 * 10, then redraws. The touch state in touchY is shared with onDraw, which puts the ball at the
 * middle whenever touchY is -1.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RobotControlView extends View {

    private Paint mPaint;

    private String text = "拖动";
    private Path path;
    private Path textPath;

    private int mHeight;
    private int mWidth;
    //小球的直径
    private int ballDiameter;
    //小球的触摸位置，-1 表示未触摸
    private int touchY = -1;
    /**
     * Keeps its last value after release and is only replaced by the next down or move event.
     */
    private Position currentPosition = Position.MIDDELE;
    /**
     * Angle in degrees from 0 to 180, kept at a multiple of 10 by the rounding in onTouchEvent.
     */
    private int rotateAngle = 0;

    //初始围栏的位置
    private int fense = 0;

    public RobotControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RobotControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RobotControlView(Context context) {
        this(context, null);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setAntiAlias(true);
        path = new Path();
        textPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The ball spans two thirds of the width and the text is a third of the ball. For example,
        // a width of 90 gives a diameter of 60 and a text size of 20.
        ballDiameter = Math.round(w * 2 * 1.0f / 3);
        mPaint.setTextSize(Math.round(ballDiameter * 1.0f / 3));
        // Two half-circles of width-sized squares at the top and bottom, closed into a pill. Both
        // paths depend on the size only, so they are rebuilt here rather than on every draw.
        path.reset();
        path.arcTo(new RectF(0,0, mWidth,mWidth),180,180);
        path.arcTo(new RectF( 0, mHeight - mWidth,mWidth,mHeight),0,180);
        path.close();
        textPath.reset();
        // A vertical line from the centre of the top half-circle to the centre of the bottom one.
        // Text drawn on it runs downward along the track.
        textPath.moveTo( mWidth / 2, mWidth / 2);
        textPath.lineTo(mWidth / 2, mHeight - mWidth / 2);
        // The midpoint that separates the LEFT and RIGHT halves. Both angle formulas measure from
        // here.
        fense = (h / 2);
    }

    public enum Position {
        LEFT,RIGHT,MIDDELE
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchY = (int)event.getY();
                //考虑边界问题
                if (touchY <= ballDiameter / 2) {
                    // The ball centre is clamped to [d/2, h - d/2] so the ball never leaves the
                    // track. The angle formulas rely on this range.
                    touchY = ballDiameter / 2;
                } else if (touchY >= mHeight - ballDiameter / 2) {
                    touchY = mHeight - ballDiameter / 2;
                }
                //判断左或者右 然后计算角度
                if (touchY < mHeight / 2) {
                    //当前位置
                    currentPosition = Position.LEFT;
                    // The distance from the top stop is scaled to 0..180. The int result is
                    // truncated down to a multiple of 10 and then subtracted from 180. With h=600
                    // and d=60 (stops at 30, midpoint 300): touchY 30 gives 180, touchY 165 gives
                    // 180-90=90, and touchY 299 gives 179.33→179→170, so 180-170=10.
                    rotateAngle = 180 - Math.round((touchY - ballDiameter / 2) * 1.0f / (fense - ballDiameter / 2) * 180) / 10 * 10;
                    if (onSeekChangeListener != null) {
                        onSeekChangeListener.onSeekChange(currentPosition,rotateAngle);
                    }
                } else if (touchY > mHeight / 2) {
                    currentPosition = Position.RIGHT;
                    // The distance below the midpoint is scaled to 0..180 and rounded to the
                    // nearest 10. With h=600 and d=60: touchY 570 gives 270/270*180=180, and
                    // touchY 435 gives 90.
                    rotateAngle = Math.round(((float)((touchY - fense)) / (float)(fense - ballDiameter / 2) * 180) / 10) * 10;
                    if (onSeekChangeListener != null) {
                        onSeekChangeListener.onSeekChange(currentPosition,rotateAngle);
                    }
                } else {
                    if (onSeekChangeListener != null) {
                        // An exact hit on h/2 sets MIDDELE with angle 0, but only while a listener
                        // is set. Otherwise the previous side and angle remain.
                        currentPosition = Position.MIDDELE;
                        rotateAngle = 0;
                        onSeekChangeListener.onSeekChange(currentPosition,0);
                    }
                }
                invalidate();
                if (onSeekChangeListener != null) {
                    // Reports the final position and angle. When a listener is set, each down or
                    // move event therefore reaches onSeekChange twice.
                    onSeekChangeListener.onSeekChange(currentPosition,rotateAngle);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSeekChangeListener != null) {
                    // The release reports the last side and angle. Resetting touchY afterwards
                    // sends the ball back to the middle on the next draw.
                    onSeekChangeListener.onRelease(currentPosition,rotateAngle);
                }
                touchY = -1;
                invalidate();
                break;
            default :
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.argb(155,254,126,72));
        canvas.drawPath(path,mPaint);
        mPaint.setColor(Color.WHITE);
        //画小球
        if (touchY == -1) {
            canvas.drawCircle( mWidth / 2, mHeight / 2,ballDiameter / 2,mPaint);
        } else {
            canvas.drawCircle( mWidth / 2, touchY,ballDiameter / 2,mPaint);
        }
        //画左右拖动文字
        canvas.drawTextOnPath(text,textPath,0,Math.round(ballDiameter * 1.0f / 6),mPaint);
        // The second copy of the label starts about two thirds of a ball before the far end of the
        // vertical path. With h=600, w=90 and d=60, that is an offset of 600-90-40=470. Both
        // copies sit d/6 to one side of the line.
        canvas.drawTextOnPath(text,textPath,mHeight - mWidth - Math.round(ballDiameter * 2 * 1.0f / 3),Math.round(ballDiameter * 1.0f / 6),mPaint);
        canvas.drawPath(textPath,mPaint);
    }
    public interface OnSeekChangeListener {
        void onSeekChange(Position position,int rotateAngle);
        void onRelease(Position position,int rotateAngle);
    }

    private OnSeekChangeListener onSeekChangeListener;

    public void setOnSeekChange(OnSeekChangeListener onSeekChangeListener) {
        this.onSeekChangeListener = onSeekChangeListener;
    }
}
