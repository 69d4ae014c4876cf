/*
 * Declares the base binding for a layout holding a Button and a CheckBox, with one bindable header
 * variable. A concrete subclass supplies the setters for the header and for a click listener and
 * decides what each one updates.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ConfigoonetworkByBtActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConfigoonetworkConfig;

  @NonNull
  public final CheckBox chkConfigeoonetwork4sure;

  @Bindable
  protected IHeaderLayout mIheader;

  /**
   * _localFieldCount tells the base class how many observable objects the subclass will register.
   */
  protected ConfigoonetworkByBtActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnConfigoonetworkConfig, CheckBox chkConfigeoonetwork4sure) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfigoonetworkConfig = btnConfigoonetworkConfig;
    this.chkConfigeoonetwork4sure = chkConfigeoonetwork4sure;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
