/*
 * Abstract frame that shows one of three child views for a load state: an inflated loading layout,
 * a retry button on failure, or a content view supplied by the subclass on success.
 * showCurrnetStatus clears all children and adds the one for code 0, 1 or 3; any other code leaves
 * the frame empty. Tapping the error button resets the state to 0, which shows the loading view
 * again and notifies the status listener.
 */
package com.zenritec.chatui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenritec.chatui.R;

public abstract class LoadingView extends FrameLayout {

    /*
     * 视图当前的状态
     * 0 正在加载
     * 1 加载失败
     * 3 加载成功
     * */
    private int currentStatus = 0;

    private View mLoadingView;
    private View mErrorView;
    private View mSucceedView;

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs during construction, before any listener can be set, so the first state-0 display never
     * calls onLoading.
     */
    private void init() {
        //绘制界面

        //设置视图的默认背景
        setBackgroundColor(Color.WHITE);

        //创建一个正在加载视图
        mLoadingView = createLoadingView();

        //创建一个错误的视图
        mErrorView = createErrorView();

        //显示当前的状态
        showCurrnetStatus(currentStatus);

    }

    /*
     * 视图状态发送改变监听
     * */
    public interface OnStatuChangeListener {
        void onLoading();
    }

    private OnStatuChangeListener onStatuChangeListener;

    public void setOnStatusChangeListener(OnStatuChangeListener onStatuChangeListener) {
        this.onStatuChangeListener = onStatuChangeListener;
    }

    /*
     * 显示当前对应的状态
     * */
    public void showCurrnetStatus(int currnetStatus) {

        //先移除所有的视图
        removeAllViews();

        switch (currnetStatus) {
            case 0:
                // onLoading fires each time state 0 is shown, before the loading view is added.
                if (onStatuChangeListener != null) {
                    onStatuChangeListener.onLoading();
                }
                addView(mLoadingView);


                break;
            case 1:

                // The error button is wrapped to its text and centered, while the loading view
                // gets the frame's default layout params.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                addView(mErrorView, params);

                break;
            case 3:
                // A new success view is built on every switch to state 3, so the subclass must be
                // able to create it more than once.
                mSucceedView = createSuccessView();
                addView(mSucceedView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                break;

        }
    }

    private View createLoadingView() {
        View loadingView = View.inflate(getContext(), R.layout.view_loading, null);

        return loadingView;
    }

    private View createErrorView() {
        Button btn_loadAgain = new Button(getContext());
        btn_loadAgain.setText("加载失败，请稍候重试...");
        btn_loadAgain.setBackgroundColor(Color.argb(55, 66, 66, 66));

        // The click reenters showCurrnetStatus, which removes this button from the frame before
        // the loading view is added.
        btn_loadAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击按钮的是，重新加载数据
                //修改状态为正在加载
                currentStatus = 0;
                showCurrnetStatus(currentStatus);
            }
        });
        return btn_loadAgain;
    }

    /**
     * Called on each switch to state 3. The returned view must not already have a parent, or
     * addView throws.
     */
    public abstract View createSuccessView();
}
