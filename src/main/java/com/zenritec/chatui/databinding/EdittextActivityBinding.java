package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;

public abstract class EdittextActivityBinding extends ViewDataBinding {
  @NonNull
  public final EditText edt;

  @NonNull
  public final TextView tvCurtitle;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  protected EdittextActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edt, TextView tvCurtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edt = edt;
    this.tvCurtitle = tvCurtitle;
  }

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
