package com.zenritec.chatui.discover.adapter.multitype;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one row and binds one CommonModel through setUpView.
 */
public abstract class BaseViewHolder<T extends CommonModel> extends RecyclerView.ViewHolder {

    protected BaseViewHolder() {
        super(null);
    }

    public abstract void setUpView(T model);
}
