/*
 * Base holder for multi-type lists; each subclass fills its row view from one CommonModel item in
 * setUpView.
 */
package com.zenritec.chatui.discover.adapter.multitype;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T extends CommonModel> extends RecyclerView.ViewHolder {

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setUpView(T model);
}
