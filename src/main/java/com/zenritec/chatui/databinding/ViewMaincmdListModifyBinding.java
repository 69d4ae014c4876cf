package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingOnClick;

public abstract class ViewMaincmdListModifyBinding extends ViewDataBinding {
  @NonNull
  public final TextView help;

  @NonNull
  public final TextView mode;

  @NonNull
  public final RecyclerView rv;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  protected ViewMaincmdListModifyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView help, TextView mode, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.help = help;
    this.mode = mode;
    this.rv = rv;
  }

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
