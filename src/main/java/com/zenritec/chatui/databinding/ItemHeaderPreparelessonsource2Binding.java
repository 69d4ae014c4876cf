/*
 * Gives typed access to a header's add icon, a RelativeLayout and a class-name TextView. With no
 * bindable variables, any content or click handling is set on these fields by whoever holds the
 * binding.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemHeaderPreparelessonsource2Binding extends ViewDataBinding {
  
@NonNull
public final ImageView ivAddIcon;

@NonNull
public final RelativeLayout rlNavAddsource;

@NonNull
public final TextView tvClassName;

/**
 * Keeps the three views in the given order and passes _localFieldCount straight to
 * ViewDataBinding.
 */
protected ItemHeaderPreparelessonsource2Binding(Object _bindingComponent, View _root,
    int _localFieldCount, ImageView ivAddIcon, RelativeLayout rlNavAddsource,
    TextView tvClassName) {
  super(_bindingComponent, _root, _localFieldCount);
  this.ivAddIcon = ivAddIcon;
  this.rlNavAddsource = rlNavAddsource;
  this.tvClassName = tvClassName;
}
}
