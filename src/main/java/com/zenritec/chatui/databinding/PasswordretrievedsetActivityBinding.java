package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class PasswordretrievedsetActivityBinding extends ViewDataBinding {
  @NonNull
  public final EditText edtPwdretrievesetPwd;

  @NonNull
  public final EditText edtPwdretrievesetPwd2;

  @NonNull
  public final ImageView ivPwdretrievesetPwd2Clear;

  @NonNull
  public final ImageView ivPwdretrievesetPwdClear;

  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  protected PasswordretrievedsetActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edtPwdretrievesetPwd, EditText edtPwdretrievesetPwd2,
      ImageView ivPwdretrievesetPwd2Clear, ImageView ivPwdretrievesetPwdClear) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtPwdretrievesetPwd = edtPwdretrievesetPwd;
    this.edtPwdretrievesetPwd2 = edtPwdretrievesetPwd2;
    this.ivPwdretrievesetPwd2Clear = ivPwdretrievesetPwd2Clear;
    this.ivPwdretrievesetPwdClear = ivPwdretrievesetPwdClear;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
