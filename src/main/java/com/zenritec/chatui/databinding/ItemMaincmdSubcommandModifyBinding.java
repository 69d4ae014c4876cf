/*
 * Exposes a RelativeLayout container, an icon ImageView and a title TextView as final fields.
 * There are no bindable variables, so all content is applied by the holder.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemMaincmdSubcommandModifyBinding extends ViewDataBinding {
  
@NonNull
public final RelativeLayout container;

@NonNull
public final ImageView ivCmdIcon;

@NonNull
public final TextView title;

/**
 * Stores the views as passed; _localFieldCount is handed unchanged to ViewDataBinding.
 */
protected ItemMaincmdSubcommandModifyBinding(Object _bindingComponent, View _root,
    int _localFieldCount, RelativeLayout container, ImageView ivCmdIcon, TextView title) {
  super(_bindingComponent, _root, _localFieldCount);
  this.container = container;
  this.ivCmdIcon = ivCmdIcon;
  this.title = title;
}
}
