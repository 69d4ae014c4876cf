/*
 * Lays out one tag view per string in left-to-right rows that wrap when the next tag would not
 * fit. setDisplayData adds TagView children, each tagged with its index, and resets the layout
 * cursor. The next measure pass records one rectangle per child in positionList, and onLayout
 * places each child from that list. In Mulit mode a click selects the tapped tag, keeps tag 0
 * exclusive with all the others, and reports the tag's text to the listener.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenritec.chatui.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatLayout extends ViewGroup implements View.OnClickListener{

    /**
     * Only Mulit makes onClick do anything; in Single mode, or before setMode is called, clicks
     * are ignored.
     */
    public enum Mode {
        Single, Mulit
    }

    public interface onFilterClickListener{
        void onClick(String filterName);
    }

    /**
     * The default of 20 is replaced in the constructor. The value is both the gap between tags and
     * each row's left inset.
     */
    private int Padding = 20;

    /**
     * totalWidth and totalHeight form the running cursor of the position pass, and setDisplayData
     * resets them.
     */
    private int totalWidth = Padding;
    private int totalHeight = 0;
    private Mode mode;

    /**
     * Stays true after a position pass so later measures reuse positionList until setDisplayData
     * clears it.
     */
    private boolean isInit = false;

    private onFilterClickListener mListener;

    private int mScreemWidth;

    private int curClickPosition = -1;

    private int textSize;

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getScreemParameters();
        // On a 1080 px wide screen both the gap and the text size become 35 px.
        Padding = (int) (mScreemWidth * 0.033f);
        textSize = (int) (mScreemWidth * 0.033f);
    }

    @SuppressWarnings("deprecation")
    private void getScreemParameters() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        mScreemWidth = outMetrics.widthPixels;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnFilterClickListener(onFilterClickListener listener){
        this.mListener = listener;
    }

    /**
     * Holds one {left, top, right, bottom} per child in child order, and onLayout reads it by
     * child index.
     */
    private List<Integer[]> positionList = new ArrayList<>();

    private int layoutWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A spec of 0 is UNSPECIFIED with size 0, so the default measure is used and no positions
        // are computed.
        if (widthMeasureSpec == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        } else {
            // Positions are computed on the first real measure that finds children and again after
            // setDisplayData has added children. A changed width alone is not laid out again.
            if (!isInit && getChildCount() > 0) {
                isInit = true;
                // layoutWidth is only set here, so until a position pass runs the reported width
                // is 0.
                layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    View mView = getChildAt(i);
                    measureChild(mView, widthMeasureSpec, heightMeasureSpec);
                }
                for (int i = 0; i < count; i++) {
                    View mView = getChildAt(i);
                    int l = totalWidth;
                    int t = totalHeight;
                    int r = l + mView.getMeasuredWidth();
                    int b = t + mView.getMeasuredHeight();
                    positionList.add(new Integer[]{l, t, r, b});
                    // Trace with layoutWidth 500 and gap 20: a 200 px tag spans 20..220 and the
                    // cursor moves to 240. A following 300 px tag would reach 540, so the row
                    // wraps to left 20 and top b + 20.
                    totalWidth = r + Padding;
                    // The last tag has nothing after it, so no wrap check is made.
                    if (i < count - 1) {
                        int otherwidth = getChildAt(i + 1).getMeasuredWidth();
                        if (totalWidth + otherwidth > layoutWidth) {
                            totalHeight = b + Padding;
                            totalWidth = Padding;
                        }
                    }
                }
            }
        }
        // Height is the last row's top plus the first child's height, so rows are assumed equally
        // tall; with no child yet it is 0.
        setMeasuredDimension(layoutWidth, getChildCount() == 0 ? 0 : totalHeight + getChildAt(0).getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View mView = getChildAt(i);
            int l_ = positionList.get(i)[0];
            int t_ = positionList.get(i)[1];
            int r_ = positionList.get(i)[2];
            int b_ = positionList.get(i)[3];
            mView.layout(l_, t_, r_, b_);
        }

    }

    /**
     * Existing children are kept. Clearing isInit and the cursor makes the next measure recompute
     * positions for all children, old and new.
     */
    public void setDisplayData(String strs[]) {
        isInit = false;
        positionList.clear();
        totalWidth = Padding;
        totalHeight = 0;
        for (int i = 0; i < strs.length; i++) {
            TagView mTagView = new TagView(getContext());
            // textSize is in pixels and is converted to dp before being handed to TagView.
            mTagView.setText(strs[i],ViewUtil.px2dp(getContext(),textSize));
            mTagView.setUnselected();
            mTagView.setTag(i);
            mTagView.setOnClickListener(this);
            addView(mTagView);
        }
    }


    @Override
    public void onClick(View v) {
        if(mode == Mode.Mulit){
            TagView temp = (TagView) v;
            temp.setSelected();
            // The tag holds the string's index from setDisplayData.
            curClickPosition = (Integer) temp.getTag();
            // Tag 0 excludes the rest: choosing it unselects every other tag, and choosing any
            // other tag unselects tag 0.
            if(curClickPosition == 0){
                ((TagView) getChildAt(0)).setSelected();
                int count = this.getChildCount();
                for(int i = 1;i < count;i ++){
                    ((TagView) getChildAt(i)).setUnselected();
                }
            }else{
                ((TagView) getChildAt(0)).setUnselected();
            }
            if(mListener != null){
                mListener.onClick(temp.getText().toString());
            }

        }
    }

}
