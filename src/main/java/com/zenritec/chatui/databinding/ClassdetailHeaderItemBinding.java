/*
 * Holds the date, teacher and title text views of the class detail header row. They are set once
 * by the subclass constructor; no bindable variables are declared, so nothing here writes to them.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ClassdetailHeaderItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTeacher;

  @NonNull
  public final TextView tvTitle;

  protected ClassdetailHeaderItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvDate, TextView tvTeacher, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDate = tvDate;
    this.tvTeacher = tvTeacher;
    this.tvTitle = tvTitle;
  }
}
