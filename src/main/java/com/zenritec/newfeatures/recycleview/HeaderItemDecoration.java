/*
 * Adds spacing around RecyclerView rows. The first row gets x20 side insets and y30 top and bottom
 * insets; every later row gets only a y30 gap below it.
 */
package com.zenritec.newfeatures.recycleview;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Resources res = parent.getResources();
        // A view being removed has NO_POSITION (-1), so it falls into the later-row branch.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set((int) res.getDimension(R.dimen.x20),
                    (int) res.getDimension(R.dimen.y30),
                    (int) res.getDimension(R.dimen.x20),
                    (int) parent.getResources().getDimension(R.dimen.y30));
        } else {
            outRect.set(0, 0, 0, (int) res.getDimension(R.dimen.y30));
        }
    }
}
