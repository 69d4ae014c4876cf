/*
 * Declares the base binding for a layout with three LinearLayout containers, a bindable header and
 * a bindable click handler. Subclasses implement the two setters, store into mIheader and
 * mOnClickListener, and wire them to the views.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ConfigrobotnetworkActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout containerConfignetworkBox;

  @NonNull
  public final LinearLayout containerConfignetworkEpal;

  @NonNull
  public final LinearLayout containerConfignetworkO;

  @Bindable
  protected IHeaderLayout mIheader;

  /**
   * Holds the handler that a subclass routes clicks to; null is allowed by the setter's
   * annotation.
   */
  @Bindable
  protected DataBindingOnClick mOnClickListener;

  /**
   * The three containers are passed in already cast, so the subclass controls which mapped slot
   * feeds each one.
   */
  protected ConfigrobotnetworkActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout containerConfignetworkBox,
      LinearLayout containerConfignetworkEpal, LinearLayout containerConfignetworkO) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerConfignetworkBox = containerConfignetworkBox;
    this.containerConfignetworkEpal = containerConfignetworkEpal;
    this.containerConfignetworkO = containerConfignetworkO;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
