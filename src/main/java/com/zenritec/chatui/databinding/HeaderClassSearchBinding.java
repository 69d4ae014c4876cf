/*
 * Exposes a layout's FloatLayout and tip TextView as final typed fields. It also declares a setter
 * for a DataBindingOnClick handler that only a concrete subclass implements.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.velnoro.view.FloatLayout;

public abstract class HeaderClassSearchBinding extends ViewDataBinding {
  
@NonNull
public final FloatLayout floatlayout;

@NonNull
public final TextView tvTip;

protected HeaderClassSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
  , FloatLayout floatlayout
  , TextView tvTip
) {
  super(_bindingComponent, _root, _localFieldCount);
  this.floatlayout = floatlayout;
  this.tvTip = tvTip;
}

/**
 * Declared without a body here, so only a concrete subclass decides what a null or non-null
 * handler does to these views.
 */
public abstract void setOnClickListener(@Nullable DataBindingOnClick onClickListener);
}
