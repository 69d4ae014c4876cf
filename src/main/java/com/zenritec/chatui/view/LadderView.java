/*
 * Draws a ladder: two vertical rails at the left and right edges and horizontal rungs spaced at 7%
 * of the view height. All lines share one fill paint, whose stroke width init derives from the
 * screen width rather than the view size.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class LadderView extends View {


    public LadderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LadderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LadderView(Context context) {
        this(context, null);
    }

    private Paint paint;
    private int bambooWidth;
    private int stairCount;
    private int stairSpace;

    private void init() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);

        paint = new Paint();
        paint.setColor(Color.parseColor("#DF9F61"));
        paint.setStyle(Paint.Style.FILL);
        // The stroke width is 1.3% of the screen width, truncated, so 1080 px gives 14 px. It also
        // sets the rail inset in onDraw.
        bambooWidth = (int) (outMetrics.widthPixels * 0.013f);
        paint.setStrokeWidth(bambooWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each rail sits half a stroke in from its edge so the full stroke width stays inside the
        // view.
        canvas.drawLine(bambooWidth / 2, 0, bambooWidth / 2, getMeasuredHeight(), paint);
        canvas.drawLine(getMeasuredWidth() - bambooWidth / 2, 0, getMeasuredWidth() - bambooWidth / 2, getMeasuredHeight(), paint);
        stairSpace = (int) (getMeasuredHeight() * 0.07f);
        // too short for a single stair
        if (stairSpace <= 0) {
            return;
        }
        // This line is reached only with a positive spacing, so the division is never by zero. A
        // height of 500 gives a spacing of 35 and 14 rungs at y = 35, 70, ..., 490.
        stairCount = getMeasuredHeight() / stairSpace;
        int stairLocation = stairSpace;
        for (int i = 0; i < stairCount; i++) {
            canvas.drawLine(0, stairLocation, getMeasuredWidth(), stairLocation, paint);
            stairLocation += stairSpace;
        }
    }
}
