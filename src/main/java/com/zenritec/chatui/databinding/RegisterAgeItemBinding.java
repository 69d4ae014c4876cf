/*
 * Declares the bindable state of one age-option row: an item click listener and the
 * RegisterAgeModel it shows, with typed access to the check-status image and the option text. Both
 * setters are left to a subclass.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.function.register.model.RegisterAgeModel;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;

public abstract class RegisterAgeItemBinding extends ViewDataBinding {
    @Bindable
    protected DBindingRecycleViewOnItemClickListener mItemclick;
    @Bindable
    protected RegisterAgeModel mData;

    /**
     * The two views come from the subclass constructor and stay fixed; both setters accept null.
     */
    protected RegisterAgeItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivAgeOptionCheckStatus
        , TextView tvAgeOptionTxt
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAgeOptionCheckStatus = ivAgeOptionCheckStatus;
        this.tvAgeOptionTxt = tvAgeOptionTxt;
    }
    @NonNull
    public final ImageView ivAgeOptionCheckStatus;
    @NonNull
    public final TextView tvAgeOptionTxt;
    public abstract void setItemclick(@Nullable DBindingRecycleViewOnItemClickListener Itemclick);

    public abstract void setData(@Nullable RegisterAgeModel Data);

}
