/*
 * Spaces RecyclerView items by the x20 dimension on the left and right of every item, and above
 * every item except adapter position 0. The first item therefore sits flush with the top.
 */
package com.zenritec.chatui.view;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {
@Override
public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    Resources res=parent.getResources();
    if(parent.getChildAdapterPosition(view)==0){
        outRect.set((int)res.getDimension(R.dimen.x20),0,(int)res.getDimension(R.dimen.x20),0);
    }else{
        outRect.set((int)res.getDimension(R.dimen.x20),(int)res.getDimension(R.dimen.x20),(int)res.getDimension(R.dimen.x20),0);
    }

}
}
