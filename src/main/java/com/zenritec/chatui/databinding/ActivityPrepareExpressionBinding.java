/*
 * Holds the fraLlOut LinearLayout from the inflated layout and a bindable IHeaderLayout, and
 * leaves setIheader to a subclass.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityPrepareExpressionBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout fraLlOut;
    @Nullable
    @Bindable
    protected IHeaderLayout mIheader;

    /**
     * _localFieldCount is handed to ViewDataBinding as the number of observable fields to track.
     */
    protected ActivityPrepareExpressionBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                               LinearLayout fraLlOut) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fraLlOut = fraLlOut;
    }

    public abstract void setIheader(@Nullable IHeaderLayout Iheader);
}
