package com.zenritec.chatui.discover;

import android.view.View;

/**
 * 学习计划列表（RecyclerListAdapter）的点击回调：点一行时收到这一行和它在列表里的位置。
 */
public interface RecyclerListAdapter$MyItemClickListener {
    void onItemClick(View view, int position);
}
