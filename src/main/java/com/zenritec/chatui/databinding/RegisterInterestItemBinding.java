/*
 * Declares the binding for one row of the interest options list: a check-status image and an
 * option text view, both supplied through the constructor. The row also carries a bindable
 * RegisterInterest model and an item-click listener. A concrete binding implements the two
 * setters, which store these fields for binding to read.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class RegisterInterestItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivInterestOptionCheckStatus;
    @NonNull
    public final TextView tvInterestOptionTxt;
    @Bindable
    protected com.zenritec.function.register.model.RegisterInterest mData;
    @Bindable
    protected com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener mItemclick;

    protected RegisterInterestItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivInterestOptionCheckStatus
        , TextView tvInterestOptionTxt
    ) {
        // _localFieldCount sets how many observable slots the base ViewDataBinding tracks for this
        // row.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivInterestOptionCheckStatus = ivInterestOptionCheckStatus;
        this.tvInterestOptionTxt = tvInterestOptionTxt;
    }
    public abstract void setData(@Nullable com.zenritec.function.register.model.RegisterInterest Data);
    public abstract void setItemclick(@Nullable com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener Itemclick);
}
