/*
 * TextView used as a tag chip. Its padding scales with the screen size, and its background
 * switches between a drawable resource when unselected and plain yellow when selected.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenritec.chatui.R;

public class TagView extends TextView {

    private int mScreemWidth;
    private int mScreemHeight;
    private int paddingHorizontal;
    private int paddingVertical;

    /**
     * Reads the full display size in pixels. It must run before the constructor computes the
     * padding from these fields.
     */
    private void getScreemParameters() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreemHeight = outMetrics.heightPixels;
        mScreemWidth = outMetrics.widthPixels;
    }

    public TagView(Context context) {
        super(context);
        getScreemParameters();
        // About 2.5% of the screen width horizontally and 1.1% of the height vertically. On a
        // 1080x1920 screen that truncates to 26 and 21 pixels.
        paddingHorizontal = (int) (mScreemWidth * 0.02475F);
        paddingVertical = (int) (mScreemHeight * 0.01125F);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    public void setText(String name, float fontSize) {
        setText(name);
        setGravity(Gravity.CENTER);
        // The single-argument setTextSize treats the value as scaled pixels (sp).
        setTextSize(fontSize);
    }

    public void setUnselected() {
        setBackgroundResource(R.drawable.drawable_yellow7circleangle);
    }

    /**
     * This method takes no argument, so it overloads View.setSelected(boolean) rather than
     * overriding it. It changes only the background and leaves the view's selected state as it is.
     */
    public void setSelected() {
        setBackgroundColor(Color.YELLOW);
    }
}
