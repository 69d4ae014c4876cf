package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;

public abstract class ConfigepalnetworkTipActivityBinding extends ViewDataBinding {
  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected LayoutManager mLayoutmgr;

  @Bindable
  protected DataBindingRecycleAdapter mAdapter;

  protected ConfigepalnetworkTipActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setLayoutmgr(@Nullable LayoutManager Layoutmgr);

  public abstract void setAdapter(@Nullable DataBindingRecycleAdapter Adapter);
}
