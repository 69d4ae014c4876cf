/*
 * Exposes an item's detail, tag and title TextViews as final fields. With no variables declared,
 * whoever holds the binding sets their text directly.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemMaincmdHelpBinding extends ViewDataBinding {
  
@NonNull
public final TextView detail;

@NonNull
public final TextView tag;

@NonNull
public final TextView title;

protected ItemMaincmdHelpBinding(Object _bindingComponent, View _root, int _localFieldCount
  , TextView detail
  , TextView tag
  , TextView title
) {
  super(_bindingComponent, _root, _localFieldCount);
  this.detail = detail;
  this.tag = tag;
  this.title = title;
}
}
