/*
 * A horizontal pill-shaped track with a white ball that follows a finger dragged left and right,
 * plus a label at each end. Touch events only record the x position in moveX and request a redraw.
 * onDraw rebuilds the background path, draws the labels and clamps and draws the ball on every
 * pass. No listener is notified, so the view gives visual feedback only.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenritec.chatui.utils.ViewUtil;

public class RobotCtrollerView extends View {

    private Paint toDrawBg;
    private Paint toDrawText;
    private String mText = "拖动";
    private Paint toDrawBall;
    /**
     * The ball's x centre, or -1 when no drag is active, which centres the ball.
     */
    private int moveX = -1;
    private Path path;
    /**
     * Measured once in init because the text and text size do not change. It is used to centre the
     * labels vertically and to right-align the second one.
     */
    private Rect mBound;

    public RobotCtrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RobotCtrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        toDrawBg = new Paint();
        toDrawBg.setColor(Color.parseColor("#D5D4D1"));
        toDrawBg.setAntiAlias(true);
        toDrawBg.setStyle(Paint.Style.FILL_AND_STROKE);

        toDrawText = new Paint();
        toDrawText.setColor(Color.WHITE);
        toDrawText.setAntiAlias(true);
        toDrawText.setStyle(Paint.Style.FILL_AND_STROKE);
        // The text size is 5% of the screen width, in pixels.
        toDrawText.setTextSize(ViewUtil.getScreenWidth() * 0.05f);

        toDrawBall = new Paint();
        toDrawBall.setColor(Color.WHITE);
        toDrawBall.setStyle(Paint.Style.FILL_AND_STROKE);
        toDrawBall.setAntiAlias(true);

        path = new Path();
        mBound = new Rect();
        toDrawText.getTextBounds(mText,0,mText.length(),mBound);
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A half-circle in the left h-by-h square (start 90°, sweep 180°) and one in the right
        // square (start 270°) are joined by close() into a pill.
        path.arcTo(new RectF(0,0,height,height),180 - 90 ,180);
        path.arcTo(new RectF(width - height,0,width,height),180 + 90,180);
        path.close();
        canvas.drawPath(path,toDrawBg);
        //完成背景，清除Path然后画字
        path.reset();
        canvas.drawText(mText,height / 2,(mBound.height() + height) / 2,toDrawText);
        // The right label ends at width - h/2, mirroring the left label, which starts at h/2. The
        // baseline (textHeight + h)/2 puts the text roughly at vertical centre.
        canvas.drawText(mText,width - height / 2 - mBound.width(),(mBound.height() + height) / 2,toDrawText);
        //最后是画小球，画小球的时候面临着小球滑出场景的遮挡问题
        if (moveX == -1) {
            canvas.drawCircle( width / 2,height / 2,height / 4,toDrawBall);
        } else {
            // Clamping happens here and not in onTouchEvent, and it writes back into moveX. The
            // ball radius is h/4, so its centre stays within [h/4, width - h/4].
            if (moveX <= height / 4) {
                moveX = height / 4;
            } else if (moveX >= width - height / 4)  {
                moveX = width - height / 4;
            }
            canvas.drawCircle( moveX,height / 2,height / 4,toDrawBall);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down does not move the ball, but returning true still consumes it so the
                // following move events arrive.
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                moveX = -1;
                invalidate();
                break;
            // ACTION_CANCEL is handled here by super, so moveX keeps its last value after a
            // cancel.
            default:
                return super.onTouchEvent(event);
        }
        //消耗事件
        return true;
    }

}
