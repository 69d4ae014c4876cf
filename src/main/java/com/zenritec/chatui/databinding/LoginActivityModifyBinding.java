package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;

public abstract class LoginActivityModifyBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLoginLogin;

  @NonNull
  public final EditText edtLoginPwd;

  @NonNull
  public final EditText edtLoginUsername;

  @NonNull
  public final ImageView ivLoginPwdClear;

  @NonNull
  public final ImageView ivLoginUsernameClear;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  protected LoginActivityModifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLoginLogin, EditText edtLoginPwd, EditText edtLoginUsername,
      ImageView ivLoginPwdClear, ImageView ivLoginUsernameClear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginLogin = btnLoginLogin;
    this.edtLoginPwd = edtLoginPwd;
    this.edtLoginUsername = edtLoginUsername;
    this.ivLoginPwdClear = ivLoginPwdClear;
    this.ivLoginUsernameClear = ivLoginUsernameClear;
  }

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
