/*
 * RecyclerView row holder base: subclasses keep the item view and fill it from a T item in bind.
 */
package com.zenritec.function.qualityCourse.view.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 整个viewHolder基础类
 *
 */

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T data);

}
