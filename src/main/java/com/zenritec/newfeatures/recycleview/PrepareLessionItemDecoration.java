package com.zenritec.newfeatures.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 备课课堂列表的间隔：每一项下方留 10dp
 */
public class PrepareLessionItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, (int) (10 * parent.getResources().getDisplayMetrics().density));
    }
}
