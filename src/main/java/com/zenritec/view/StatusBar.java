/*
 * A title bar view that inflates its own layout, shows a title from the titleName XML attribute or
 * from setTitle, and passes back-icon taps to an optional listener. The shorter constructors chain
 * to the three-argument one, which inflates the children before reading attributes. The attribute
 * title is applied in onFinishInflate, which runs on XML inflation, so a bar built in code shows
 * no title until setTitle.
 */
package com.zenritec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class StatusBar extends FrameLayout {
    private ImageView ivBack;
    private TextView tvTitle;
    private String initTitleName;
    private OnExitBtnClickListener onExitBtnClickListener;

    public StatusBar(Context context) {
        this(context, null);
    }

    public StatusBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before any title is set, because it creates tvTitle.
        init();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusBar);
        // Only stored here; onFinishInflate puts it on screen.
        initTitleName = typedArray.getString(R.styleable.StatusBar_titleName);
        typedArray.recycle();
    }

    private void init() {
        inflate(getContext(), R.layout.item_status_bar, this);
        tvTitle = findViewById(R.id.tv_status_bar_title);
        //返回按钮
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, back taps do nothing.
                if (onExitBtnClickListener != null) {
                    onExitBtnClickListener.onExitBtnClick();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTitle.setText(!TextUtils.isEmpty(initTitleName) ? initTitleName : "");
    }

    public void setTitle(String title) {
        // Null or empty input clears the title to "".
        tvTitle.setText(!TextUtils.isEmpty(title) ? title : "");
    }

    public void setOnExitBtnClickListener(OnExitBtnClickListener onExitBtnClickListener) {
        this.onExitBtnClickListener = onExitBtnClickListener;
    }

    public interface OnExitBtnClickListener {
        public void onExitBtnClick();
    }
}
