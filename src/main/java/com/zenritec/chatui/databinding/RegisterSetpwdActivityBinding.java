package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.function.register.view.RegisterSetPwdActivity;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class RegisterSetpwdActivityBinding extends ViewDataBinding {
  @NonNull
  public final EditText edtRegistersetpwdPwd;

  @NonNull
  public final EditText edtRegistersetpwdPwd2;

  @NonNull
  public final ImageView ivRegistersetpwdPwd2Clear;

  @NonNull
  public final ImageView ivRegistersetpwdPwdClear;

  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected RegisterSetPwdActivity mRegistersetpwdactivity;

  protected RegisterSetpwdActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edtRegistersetpwdPwd, EditText edtRegistersetpwdPwd2,
      ImageView ivRegistersetpwdPwd2Clear, ImageView ivRegistersetpwdPwdClear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtRegistersetpwdPwd = edtRegistersetpwdPwd;
    this.edtRegistersetpwdPwd2 = edtRegistersetpwdPwd2;
    this.ivRegistersetpwdPwd2Clear = ivRegistersetpwdPwd2Clear;
    this.ivRegistersetpwdPwdClear = ivRegistersetpwdPwdClear;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setRegistersetpwdactivity(@Nullable RegisterSetPwdActivity Registersetpwdactivity);
}
