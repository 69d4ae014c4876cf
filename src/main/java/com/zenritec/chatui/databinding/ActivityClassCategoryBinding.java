/*
 * Declares the binding base for a layout holding a category RecyclerView, exposing that list
 * directly plus a bindable header variable; the concrete subclass decides what setIheader binds.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityClassCategoryBinding extends ViewDataBinding {

    @Bindable
    protected IHeaderLayout mIheader;
    /**
     * Assigned once by the constructor from the inflated layout and never reassigned.
     */
    @NonNull
    public final RecyclerView rvCategory;

    protected ActivityClassCategoryBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView rvCategory
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvCategory = rvCategory;
    }
    public abstract void setIheader(@Nullable IHeaderLayout Iheader);
}
