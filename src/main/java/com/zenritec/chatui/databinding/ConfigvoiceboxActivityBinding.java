/*
 * Declares the base binding for a layout with a Button, a CheckBox and an ImageView, plus a
 * bindable header and a bindable click handler. A subclass implements both setters and decides
 * which views they affect.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ConfigvoiceboxActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConfigvoiceboxConfig;

  @NonNull
  public final CheckBox chkConfigvoicebox4sure;

  @NonNull
  public final ImageView ivConfigvoiceboxTip;

  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  /**
   * The three views are passed in already resolved, so the subclass chooses which mapped slot
   * feeds each field.
   */
  protected ConfigvoiceboxActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnConfigvoiceboxConfig, CheckBox chkConfigvoicebox4sure,
      ImageView ivConfigvoiceboxTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfigvoiceboxConfig = btnConfigvoiceboxConfig;
    this.chkConfigvoicebox4sure = chkConfigvoicebox4sure;
    this.ivConfigvoiceboxTip = ivConfigvoiceboxTip;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
