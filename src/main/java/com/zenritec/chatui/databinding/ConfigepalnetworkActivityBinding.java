package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderWithRightIconLayout;

public abstract class ConfigepalnetworkActivityBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox chkConfigepalnetwork4sure;

  @NonNull
  public final TextView tvConfigepalnetworkQuestion;

  @Bindable
  protected IHeaderWithRightIconLayout mIheader;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  protected ConfigepalnetworkActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox chkConfigepalnetwork4sure, TextView tvConfigepalnetworkQuestion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chkConfigepalnetwork4sure = chkConfigepalnetwork4sure;
    this.tvConfigepalnetworkQuestion = tvConfigepalnetworkQuestion;
  }

  public abstract void setIheader(@Nullable IHeaderWithRightIconLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
