package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.R;

public class TriangleView extends View{
    private Paint paint;
    private float defaultAngle;
    public TriangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Apex angle in radians, about 100 degrees, so the half-angle tangent is tan(50°) ≈ 1.19.
        defaultAngle = 1.7453293f;
        init();
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }



    private void init(){
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int tw = getMeasuredWidth();
        int th = getMeasuredHeight();
        Path path = new Path();
        path.moveTo(tw / 2,0);
        // The cast applies to the whole offset, so each base corner lies about 1.19 * th px
        // from the centre. With tw 40 and th 20 the corners are at -3 and 43.
        int bl = (tw / 2) - (int)(Math.tan(defaultAngle / 2) * th);
        int br = (tw / 2) + (int)(Math.tan(defaultAngle / 2) * th);
        path.lineTo(bl,th);
        path.lineTo(br,th);
        path.close();
        canvas.drawPath(path, paint);

    }
}
