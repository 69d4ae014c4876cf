/*
 * A horizontal quantity stepper built from three equal-width TextViews: an increase control, the
 * number, and a decrease control. Each click handler rereads the number from tv_num's text and
 * steps value within 1..maxValue. onSizeChanged scales all three text sizes to 46% of the view
 * height. setValue and setMaxValue store their arguments without range checks.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.utils.ViewUtil;

public class CountView extends LinearLayout {
    private TextView tv_minus,tv_num,tv_plus;
    /**
     * Upper limit for the increase control, 10 by default; changing it does not alter the shown
     * number.
     */
    private int maxValue=10;
    private int value=1;
    public CountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountView(Context context) {
        this(context, null);
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.parseColor("#f8f8f8"));
        tv_minus=new TextView(getContext());
        tv_minus.setBackgroundColor(Color.parseColor("#f5f5f5"));
        tv_minus.setText("+");
        tv_minus.setTextColor(Color.parseColor("#a0a0a0"));
        tv_minus.setGravity(Gravity.CENTER);
        tv_minus.setFocusableInTouchMode(false);
        // tv_minus shows "+" and increments the value.
        tv_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing the shown text keeps value in step with what is displayed, including
                // numbers set through setValue.
                value = Integer.parseInt(tv_num.getText().toString());
                // Stops at or above maxValue, where an out-of-stock toast shows instead.
                if (value < maxValue) {
                    tv_num.setText(String.valueOf(++value));
                } else {
                    GlobalToast.showFailureToast(getContext(),"数量超出库存",Toast.LENGTH_SHORT);
                }
            }
        });
        // Zero width with weight 1 splits the row into three equal parts.
        addView(tv_minus,new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1));
        tv_num=new TextView(getContext());
        tv_num.setBackgroundColor(Color.WHITE);
        tv_num.setText("1");
        tv_num.setGravity(Gravity.CENTER);
        tv_num.setPadding(0,0,0,0);
        tv_num.setTextColor(Color.BLACK);
        addView(tv_num,new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1));
        tv_plus=new TextView(getContext());
        tv_minus.setFocusableInTouchMode(false);
        tv_plus.setBackgroundColor(Color.parseColor("#f5f5f5"));
        tv_plus.setText("-");
        tv_plus.setTextColor(Color.parseColor("#a0a0a0"));
        tv_plus.setGravity(Gravity.CENTER);
        // tv_plus shows "-" and decrements the value.
        tv_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                value  = Integer.parseInt(tv_num.getText().toString());
                // Never goes below 1; clicks at 1 do nothing and show no message.
                if (value > 1) {
                    tv_num.setText(String.valueOf(--value));
                }
            }
        });
        addView(tv_plus,new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1));

    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // e.g. a 60px-tall view gives 27.6px, converted with px2dp because
        // TextView.setTextSize(float) takes scaled-pixel units.
        float textsize=h*0.46f;
        tv_minus.setTextSize(ViewUtil.px2dp(getContext(),textsize));
        tv_num.setTextSize(ViewUtil.px2dp(getContext(),textsize));
        tv_plus.setTextSize(ViewUtil.px2dp(getContext(),textsize));
    }
    public void setMaxValue(int value){
        maxValue=value;
    }
    /**
     * Shows the given number as is, with no check against 1 or maxValue.
     */
    public void setValue(int value1){
        value=value1;
        tv_num.setText(String.valueOf(value));
    }
    public int getValue(){
        return value;
    }
    public int getMaxValue(){
        return maxValue;
    }
}
