/*
 * Exposes an item layout's image view and text view as final fields for callers to fill directly;
 * no bindable variables are declared, so nothing updates these views automatically.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemVideopickerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivItemVideopicker;

  @NonNull
  public final TextView tvDuration;

  protected ItemVideopickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivItemVideopicker, TextView tvDuration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivItemVideopicker = ivItemVideopicker;
    this.tvDuration = tvDuration;
  }
}
