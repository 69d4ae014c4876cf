/*
 * Declares typed handles for a screen with two edit fields, a button, three image views and three
 * text views, plus one bindable click-handler variable. The constructor stores views the caller
 * has already located. The setter is abstract, so a subclass decides how the handler reaches the
 * views.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;

public abstract class LoginActivityBinding extends ViewDataBinding {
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

  @NonNull
  public final ImageView ivSplashRobot;

  @NonNull
  public final TextView tvLoginPwdretrieved;

  @NonNull
  public final TextView tvLoginRegister;

  @NonNull
  public final TextView tvVersionName;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  protected LoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnLoginLogin, EditText edtLoginPwd, EditText edtLoginUsername,
      ImageView ivLoginPwdClear, ImageView ivLoginUsernameClear, ImageView ivSplashRobot,
      TextView tvLoginPwdretrieved, TextView tvLoginRegister, TextView tvVersionName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginLogin = btnLoginLogin;
    this.edtLoginPwd = edtLoginPwd;
    this.edtLoginUsername = edtLoginUsername;
    this.ivLoginPwdClear = ivLoginPwdClear;
    this.ivLoginUsernameClear = ivLoginUsernameClear;
    this.ivSplashRobot = ivSplashRobot;
    this.tvLoginPwdretrieved = tvLoginPwdretrieved;
    this.tvLoginRegister = tvLoginRegister;
    this.tvVersionName = tvVersionName;
  }

  /**
   * Abstract, so what passing null here does depends on the subclass.
   */
  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
