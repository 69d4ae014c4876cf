/*
 * Gives typed access to an item's icon ImageView and two TextViews. The binding declares no
 * variables, so callers fill these views directly through the fields.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemConfigXbgetStudentBinding extends ViewDataBinding {
  
@NonNull
public final ImageView ivIcon;

@NonNull
public final TextView tvContent;

@NonNull
public final TextView tvName;

protected ItemConfigXbgetStudentBinding(Object _bindingComponent, View _root,
    int _localFieldCount, ImageView ivIcon, TextView tvContent, TextView tvName) {
  super(_bindingComponent, _root, _localFieldCount);
  this.ivIcon = ivIcon;
  this.tvContent = tvContent;
  this.tvName = tvName;
}
}
