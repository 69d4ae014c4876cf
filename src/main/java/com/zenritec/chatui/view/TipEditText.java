/*
 * A search box that draws a tip word, a search icon and a rounded outline over a disabled
 * EditText, then, on a click, slides the icon left step by step and turns the EditText on with the
 * soft keyboard shown. Status drives it: 0 is idle, 1 is editing, 2 slides left and 3 slides
 * right. onMeasure and onLayout work out the text baseline and the slide range only while Status
 * is 0. During a slide, onDraw posts TranslateRunnable every 10 ms, and the runnable moves drawX
 * by speed and calls postInvalidate, which draws again and posts the next step until an edge is
 * reached.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenritec.chatui.R;
import com.ixrotix.fdmall.util.AppUtil;

public class TipEditText extends LinearLayout implements View.OnClickListener {
    private String TIP = "搜索";
    private final TranslateRunnable mRunnable;
    private EditText mEditText;
    private Paint paint;
    /**
     * Width in pixels of TIP at fontSize, measured once in the constructor.
     */
    private int fontLenth;
    private int fontSize;
    private int speed;
    /**
     * Left x of the search icon; the tip text is placed relative to it.
     */
    private int drawX;
    private int screenHeight;
    private float textBaseY;
    /**
     * The slide runs from startEdge to endEdge, where endEdge puts the icon near the middle.
     */
    private int startEdge;
    private int endEdge;

    private Bitmap mSearchBitmap;
    /**
     * Holds the 0 to 3 state; shared between the click handler, onDraw and the runnable.
     */
    private int Status = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Status == 0){
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            screenHeight = getMeasuredHeight();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            // Centres the text box vertically. For example, a height of 60 with a font height of
            // 24 and a bottom of 5 gives a baseline of 60 - 18 - 5 = 37.
            textBaseY = screenHeight - (screenHeight - fontHeight) / 2  - fontMetrics.bottom;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (Status == 0){
            startEdge = 10;
            // With a width of 400 and fontLenth 40, endEdge is 160 and speed is (160 - 10) / 10 =
            // 15, so a slide takes about ten steps.
            endEdge = getMeasuredWidth() / 2 - fontLenth;
            speed = (endEdge - startEdge) / 10;
            drawX = endEdge;
        }
    }

    public TipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setOnClickListener(this);
        fontSize = 20 ;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(fontSize);
        fontLenth = (int)paint.measureText(TIP);
        mRunnable = new TranslateRunnable();
        mEditText = new EditText(getContext());
        mEditText.setBackgroundDrawable(null);
        mEditText.setTextColor(Color.WHITE);
        mEditText.setHintTextColor(Color.WHITE);
        mEditText.setTextSize(fontSize / 2);
        mEditText.setEnabled(false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth without allocating pixels, so a sample size can be
        // picked before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.search, options);
        int eW = options.outWidth * AppUtil.getScreenDensity();
        int s  = 1;
        // Keeps the icon near a twentieth of the screen width. For example, a width of 1080 gives
        // a limit of 54, and eW 288 gives s = (int)(5.33 + 0.5) = 5.
        if (eW > AppUtil.getScreenWidth() / 20){
            s = (int)((float)eW / (AppUtil.getScreenWidth() / 20) + 0.5f);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = s;
        mSearchBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.search, options);
        Status = 0;
        // A blank spacer as wide as the icon plus 10 px keeps the EditText's text to the right of
        // the icon drawn in onDraw.
        addView(new View(context), new LayoutParams(mSearchBitmap.getWidth() + 10, mSearchBitmap.getWidth()));
        addView(mEditText,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawX > startEdge){
            // The paint is centre-aligned, so the word is centred 20 px past one text width to the
            // right of drawX. It is hidden once the icon reaches startEdge.
            canvas.drawText(TIP, drawX + fontLenth + 20, textBaseY, paint);
        }
        canvas.drawBitmap(mSearchBitmap, drawX, (screenHeight / 2 - mSearchBitmap.getHeight() / 2), null);
        paint.setStyle(Paint.Style.STROKE);
        // The outline covers the whole view with a 10 px corner radius.
        canvas.drawRoundRect(new RectF(0,0,getMeasuredWidth(),getMeasuredHeight()), 10, 10, paint);
        // Only states 2 and 3 schedule the next animation step; states 0 and 1 draw a still frame.
        if (Status == 2 || Status == 3){
            postDelayed(mRunnable, 10);
        }
    }

    private class TranslateRunnable implements Runnable {

        @Override
        public void run() {
            // A slide left ends by snapping to startEdge and entering edit mode. A slide right
            // snaps to endEdge and returns to idle.
            if (Status == 2 && drawX > startEdge){
                drawX = drawX - speed;
            } else if (Status == 2 &&drawX <= startEdge){
                drawX = startEdge;
                setEditMode();
            } else if (Status == 3 && drawX < endEdge){
                drawX = drawX + speed;
            } else if (Status == 3 && drawX >= endEdge){
                drawX = endEdge;
                Status = 0;
            }
            // postInvalidate triggers onDraw, which posts this runnable again while Status is
            // still 2 or 3.
            postInvalidate();
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks during a left slide are ignored. A click in edit mode sets Status back to 2 with
        // drawX at startEdge, so the next step calls setEditMode again.
        if (Status != 2){
            Status = 2;
            invalidate();
        }
    }

    public void setEditMode(){
        Status = 1;
        mEditText.setHint(TIP);
        mEditText.setEnabled(true);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to open the keyboard for the now-enabled EditText.
        inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
    }
    public int getStatus(){
        return Status;
    }
    public void setTip(String tip){
        // Changes the word used by later draws and by the hint set in setEditMode.
        this.TIP = tip;
    }
}
