package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.IHeaderLayout;

public abstract class AboutusActivityBinding extends ViewDataBinding {
  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected String mVersionCode;

  protected AboutusActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setVersionCode(@Nullable String VersionCode);
}
