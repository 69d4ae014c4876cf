/*
 * Abstract binding for a layout with next and reset text buttons, a gif image and tip, success and
 * failure texts, held as final view fields. It also declares two bindable variables, a header
 * object and a click handler, whose setters a subclass implements. The subclass constructor maps
 * the views and passes them in.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityConfigXb3Binding extends ViewDataBinding {
  @NonNull
  public final TextView btnNext;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final ImageView gif;

  @NonNull
  public final TextView tvFailureHint;

  @NonNull
  public final TextView tvSuccessHint;

  @NonNull
  public final TextView tvTip;

  /**
   * Written only by the subclass setters, which also mark the binding dirty and notify property
   * observers.
   */
  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  /**
   * Arguments arrive in declaration order, and all six view fields are assigned once here.
   */
  protected ActivityConfigXb3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnNext, TextView btnReset, ImageView gif, TextView tvFailureHint,
      TextView tvSuccessHint, TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.btnReset = btnReset;
    this.gif = gif;
    this.tvFailureHint = tvFailureHint;
    this.tvSuccessHint = tvSuccessHint;
    this.tvTip = tvTip;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
