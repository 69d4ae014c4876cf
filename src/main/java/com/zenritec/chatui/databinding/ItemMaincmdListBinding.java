/*
 * Exposes a RecyclerView and a title TextView of an item. Since the binding declares no variables,
 * any adapter or title text has to be set through these fields.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemMaincmdListBinding extends ViewDataBinding {
  
@NonNull
public final RecyclerView rv;

@NonNull
public final TextView title;

protected ItemMaincmdListBinding(Object _bindingComponent, View _root, int _localFieldCount
  , RecyclerView rv
  , TextView title
) {
  super(_bindingComponent, _root, _localFieldCount);
  this.rv = rv;
  this.title = title;
}
}
