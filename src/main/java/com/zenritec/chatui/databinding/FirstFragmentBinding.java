package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FirstFragmentBinding extends ViewDataBinding {
  protected FirstFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
