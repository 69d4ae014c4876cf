/*
 * A header bar that stacks a full-size orange background view under a centred search hint box. The
 * hint box fills the header minus a margin on each side. The background starts fully transparent,
 * and setShape fades it in by changing its alpha. Both children are created and added in the
 * constructor, and the background is added first so that it sits underneath.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

public class SearchHeaderView extends RelativeLayout{

    //最外层的背景
    private View bgView;
    //中间内容,是搜索按钮
    private TextView searchView;
    //背景的透明度
    private float alpha = 0;
    //搜索按钮离背景的边距
    private final int MARGIN = ViewUtil.getScreenWidth() / 30 ;
    // 搜索文字的大小
    private final int TEXTSIZE = (int)(ViewUtil.getScreenWidth() / (ViewUtil.getDensity() * 30));

    public SearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configBgView();
        configSearchView();
    }

    /**
     * The argument is a View alpha, where 0 is invisible and 1 is opaque. Only the background
     * changes, and the search box stays opaque.
     */
    public void setShape(float alpha) {
        bgView.setAlpha(alpha);
    }

    //背景
    private void configBgView() {
        bgView = new View(getContext());
        bgView.setBackgroundColor(Color.parseColor("#ff7d48"));
        bgView.setAlpha(alpha);
        addView(bgView);
    }
    //搜索按钮
    private void configSearchView() {
        searchView = new TextView(getContext());
        searchView.setBackground(getResources().getDrawable(R.drawable.drawable_discover_searchtip_bg));
        searchView.setHint("搜索课程/音频");
        searchView.setTextSize(TEXTSIZE);
        searchView.setGravity(Gravity.CENTER);
        // MATCH_PARENT with equal margins makes the box fill the header minus MARGIN on each side.
        LayoutParams mParams =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        mParams.bottomMargin = MARGIN;
        mParams.topMargin = MARGIN;
        mParams.leftMargin = MARGIN;
        mParams.rightMargin = MARGIN;
        mParams.addRule(CENTER_IN_PARENT);
        addView(searchView,mParams);
    }
}
