package com.zenritec.chatui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * 加入待推送列表时的动画：小圆点沿抛物线从起点飞到终点，结束后把自己从父布局移除
 */
public class GoodsView extends View {

    private static final int RADIUS = 20;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startX, startY, endX, endY;
    private float curX, curY;

    public GoodsView(Context context) {
        super(context);
        mPaint.setColor(Color.RED);
    }

    public void setCircleStartPoint(int x, int y) {
        startX = x;
        startY = y;
        curX = x;
        curY = y;
    }

    public void setCircleEndPoint(int x, int y) {
        endX = x;
        endY = y;
    }

    public void startAnimation() {
        // 二阶贝塞尔曲线的控制点取在两点中间的上方
        final float controlX = (startX + endX) / 2f;
        final float controlY = Math.min(startY, endY) - 200;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                curX = (1 - t) * (1 - t) * startX + 2 * t * (1 - t) * controlX + t * t * endX;
                curY = (1 - t) * (1 - t) * startY + 2 * t * (1 - t) * controlY + t * t * endY;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(GoodsView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(curX, curY, RADIUS, mPaint);
    }
}
