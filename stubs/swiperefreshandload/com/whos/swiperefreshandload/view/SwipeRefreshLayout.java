// Stand-in for the swipe-refresh-and-load layout (com.whos.swiperefreshandload, an unpublished library): androidx's
// SwipeRefreshLayout for pulling down from the start, plus pulling up at the end of the list to load more
// (OnLoadListener.onLoad, ended with setLoading(false)). Mode picks which ends respond.
package com.whos.swiperefreshandload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
    public enum Mode {PULL_FROM_START, PULL_FROM_END, BOTH, DISABLED}

    public interface OnLoadListener {
        void onLoad();
    }

    private Mode mode = Mode.PULL_FROM_START;
    private OnLoadListener loadListener;
    private boolean loading;
    private boolean loadNoFull = true;
    private float downY;
    private final int touchSlop;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // 下拉刷新只在 PULL_FROM_START / BOTH 时响应
        setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /** false: the list must fill the screen (be scrollable) before pulling up loads more. */
    public void setLoadNoFull(boolean loadNoFull) {
        this.loadNoFull = loadNoFull;
    }

    public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        setColorSchemeResources(colorRes1, colorRes2, colorRes3, colorRes4);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP
                && downY - ev.getY() > touchSlop && canLoad()) {
            loading = true;
            loadListener.onLoad();
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        if (loading || loadListener == null || (mode != Mode.PULL_FROM_END && mode != Mode.BOTH)) return false;
        View target = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (target == null || target.canScrollVertically(1)) return false;
        return loadNoFull || target.canScrollVertically(-1);
    }
}
