package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.function.configrobot.model.ConfigEpalNetworkTipModel;

public abstract class ConfigepanetworkTipItemBinding extends ViewDataBinding {
  @Bindable
  protected ConfigEpalNetworkTipModel mData;

  protected ConfigepanetworkTipItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setData(@Nullable ConfigEpalNetworkTipModel Data);
}
