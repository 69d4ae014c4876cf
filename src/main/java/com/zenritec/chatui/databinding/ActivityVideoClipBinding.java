package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityVideoClipBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSend;

  @Bindable
  protected IHeaderLayout mIheader;

  protected ActivityVideoClipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSend = btnSend;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);
}
