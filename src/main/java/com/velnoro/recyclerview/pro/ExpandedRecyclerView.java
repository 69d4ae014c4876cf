/*
 * A RecyclerView that installs its own scroll listener when inflated and forwards each
 * scroll-state change to an optional callback, passing the first visible child's adapter position,
 * the attached child count and the adapter item count. When scrolling stops with the visible
 * children reaching the end of the list, it also asks the callback to load more.
 */
package com.velnoro.recyclerview.pro;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandedRecyclerView extends RecyclerView {

    private onScrollActionListener mListener;

    public ExpandedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new CustomScrollListener());
    }

    public void setOnScrollActionListener(onScrollActionListener mListener) {
        this.mListener = mListener;
    }

    private class CustomScrollListener extends OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Without an adapter there is no item count, so nothing is reported.
            if (recyclerView.getAdapter() == null) {
                return;
            }
            int curposition=recyclerView.getChildPosition(recyclerView.getChildAt(0));
            int screencount=recyclerView.getChildCount();
            int itemcount=recyclerView.getAdapter().getItemCount();
            if (mListener!=null){
                mListener.onScroll(curposition,screencount,itemcount);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Log.i("tag", curposition+":"+screencount+":"+itemcount);
                // Example: position 15 with 5 children and 20 items gives 20 >= 20, so onLoad
                // fires; with 21 items it does not.
                if ((curposition+screencount )>= itemcount) {
                    if (mListener != null) {
                        mListener.onLoad();
                    }
                }
            }
        }

    }

    public interface onScrollActionListener{
        void onLoad();
        void onScroll(int curPosition, int screenCount, int itemCount);
    }
}
