/*
 * A view that paints a filled circle, centred and sized to its shorter side, with a line of white
 * text centred on it. The background colour comes from the first attribute of the RoundTextView
 * styleable, defaults to green and can be changed later with setBg. onSizeChanged computes the
 * circle bounds and text size from the view size, and onDraw uses both. The text comes only from
 * setText.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenritec.chatui.R;

public class RoundTextView extends View {

    private Paint toDrawText;
    private RectF bound_bg;
    private String txt = null;
    private float textSize;
    private Rect textBound = new Rect();
    private Paint toDrawBg;


    /**
     * init must run first because it creates the text paint. The background paint is made here
     * because its colour depends on the styled attributes.
     */
    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        toDrawBg = new Paint();
        toDrawBg.setAntiAlias(true);
        toDrawBg.setStyle(Paint.Style.FILL_AND_STROKE);
        // Index 0 is the first attribute declared in the RoundTextView styleable.
        int bg = mTypedArray.getColor(0,Color.parseColor("#72E873"));
        toDrawBg.setColor(bg);
        mTypedArray.recycle();
    }


    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context) {
        this(context, null);
    }

    private void init() {
        toDrawText = new Paint();
        toDrawText.setStyle(Paint.Style.FILL_AND_STROKE);
        toDrawText.setColor(Color.WHITE);
        toDrawText.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > h) {
            bound_bg = new RectF(
                    ((w - h) * 1.0f / 2), 0,
                    ((w + h) * 1.0f/2), h);
            textSize = (h * 1.0f / 3);

        } else if (w < h) {
            bound_bg = new RectF(
                    0,  ((h - w) * 1.0f / 2),
                    w , ((h + w) * 1.0f/2));
            textSize = (w * 1 / 3f);
        } else {
            bound_bg = new RectF(
                    0, 0,
                    w , w);
            textSize = (w * 1 / 3f);
        }
        toDrawText.setTextSize(textSize);
    }

    public void setText(String txt) {
        // Null or empty text is ignored, so once text is set this method cannot clear it.
        if (!TextUtils.isEmpty(txt)) {
            this.txt = txt;
            invalidate();
        }
    }

    public void setBg(int color) {
        toDrawBg.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An arc of just under 360° with useCenter true fills the whole circle.
        canvas.drawArc(bound_bg,0,359.9999f,true,toDrawBg);
        if (!TextUtils.isEmpty(txt)) {
            toDrawText.getTextBounds(txt,0,txt.length(),textBound);
            // The integer division centres the text horizontally. Adding the text height to the
            // view height and halving it puts the baseline so that the text sits about at vertical
            // centre.
            canvas.drawText(
                    txt,
                    (getMeasuredWidth() - textBound.width()) / 2,
                    (getMeasuredHeight() + textBound.height()) / 2,
                    toDrawText);
        }
    }
}
