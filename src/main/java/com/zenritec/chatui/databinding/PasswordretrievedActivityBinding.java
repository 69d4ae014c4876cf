package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class PasswordretrievedActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btnPasswordretrieved;

  @NonNull
  public final EditText edtPasswordretrievedMobile;

  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  protected PasswordretrievedActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnPasswordretrieved, EditText edtPasswordretrievedMobile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPasswordretrieved = btnPasswordretrieved;
    this.edtPasswordretrievedMobile = edtPasswordretrievedMobile;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
