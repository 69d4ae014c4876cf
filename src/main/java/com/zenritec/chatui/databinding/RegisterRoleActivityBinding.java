package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.function.register.view.RegisterRoleActivity;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class RegisterRoleActivityBinding extends ViewDataBinding {
  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected RegisterRoleActivity mRegisterroleactivity;

  protected RegisterRoleActivityBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setRegisterroleactivity(@Nullable RegisterRoleActivity Registerroleactivity);
}
