// Stand-in for Android-PullToRefresh's base layout (com.handmark.pulltorefresh, published only as an apklib): a
// vertical layout of a label, the scrolling view and a label. Pulling down at the view's top (or up at its bottom,
// as the Mode allows) far enough and letting go shows the refreshing label and calls the refresh listener;
// onRefreshComplete hides the label again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH}

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
        headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新");
        footerLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多");
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                if (includeStart) headerLayout.lastUpdatedLabel = label;
                if (includeEnd) footerLayout.lastUpdatedLabel = label;
            }

            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) headerLayout.pullLabel = label;
                if (includeEnd) footerLayout.pullLabel = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) headerLayout.refreshingLabel = label;
                if (includeEnd) footerLayout.refreshingLabel = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) headerLayout.releaseLabel = label;
                if (includeEnd) footerLayout.releaseLabel = label;
            }
        };
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
    }

    private boolean canPullDown(float dy) {
        return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && dy > 0 && !refreshableView.canScrollVertically(-1);
    }

    private boolean canPullUp(float dy) {
        return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && dy < 0 && !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return Math.abs(dy) > pullDistance / 4 && (canPullDown(dy) || canPullUp(dy));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        float dy = ev.getY() - downY;
        LoadingLayout layout = dy > 0 ? headerLayout : footerLayout;
        boolean pulled = dy > 0 ? canPullDown(dy) : canPullUp(dy);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerLayout.setVisibility(GONE);
                footerLayout.setVisibility(GONE);
                if (pulled) layout.show(Math.abs(dy) > pullDistance ? layout.releaseLabel : layout.pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled && Math.abs(dy) > pullDistance && refreshListener != null) {
                    refreshing = true;
                    layout.show(layout.refreshingLabel);
                    if (dy > 0) refreshListener.onPullDownToRefresh(this);
                    else refreshListener.onPullUpToRefresh(this);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        return true;
    }

    /** 头部/尾部的提示文字 */
    private static class LoadingLayout extends TextView {
        CharSequence pullLabel;
        CharSequence releaseLabel;
        CharSequence refreshingLabel = "正在加载...";
        CharSequence lastUpdatedLabel;

        LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel) {
            super(context);
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            setVisibility(GONE);
        }

        void show(CharSequence label) {
            setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
            setVisibility(VISIBLE);
        }
    }
}
