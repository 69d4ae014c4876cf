package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.function.register.view.RegisterActivity;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class RegisterActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRegister;

  @NonNull
  public final CheckBox chkRegisterAgreeprocotol;

  @NonNull
  public final EditText edtRegisterMobile;

  @NonNull
  public final EditText edtRegisterNick;

  @NonNull
  public final ImageView ivRegisterMobileClear;

  @NonNull
  public final ImageView ivRegisterNickClear;

  @NonNull
  public final TextView tvRegisterProcotol;

  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected RegisterActivity mRegisteractivity;

  protected RegisterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRegister, CheckBox chkRegisterAgreeprocotol, EditText edtRegisterMobile,
      EditText edtRegisterNick, ImageView ivRegisterMobileClear, ImageView ivRegisterNickClear,
      TextView tvRegisterProcotol) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRegister = btnRegister;
    this.chkRegisterAgreeprocotol = chkRegisterAgreeprocotol;
    this.edtRegisterMobile = edtRegisterMobile;
    this.edtRegisterNick = edtRegisterNick;
    this.ivRegisterMobileClear = ivRegisterMobileClear;
    this.ivRegisterNickClear = ivRegisterNickClear;
    this.tvRegisterProcotol = tvRegisterProcotol;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setRegisteractivity(@Nullable RegisterActivity Registeractivity);
}
