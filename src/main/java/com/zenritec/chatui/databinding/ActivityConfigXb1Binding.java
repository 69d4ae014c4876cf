package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityConfigXb1Binding extends ViewDataBinding {
  @NonNull
  public final Button btnNext;

  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  protected ActivityConfigXb1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNext) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
