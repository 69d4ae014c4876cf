/*
 * Declares the binding for an app-list lesson screen, exposing the RecyclerView rvAppList and a
 * bindable header field that a subclass sets through setIheader.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityPreparelessonapplistBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvAppList;

  @Bindable
  protected IHeaderLayout mIheader;

  protected ActivityPreparelessonapplistBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvAppList) {
    super(_bindingComponent, _root, _localFieldCount);
    // The list view is fixed at construction and never reassigned.
    this.rvAppList = rvAppList;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);
}
