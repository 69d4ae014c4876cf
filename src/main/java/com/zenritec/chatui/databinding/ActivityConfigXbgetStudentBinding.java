/*
 * Abstract binding for a layout holding one RecyclerView, with a bindable header of the right-icon
 * header type. The click handler setter is declared abstract, but no field for the handler exists
 * in this class, so storing it is left to the subclass.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderWithRightIconLayout;

public abstract class ActivityConfigXbgetStudentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvStudentlist;

  @Bindable
  protected IHeaderWithRightIconLayout mIheader;

  /**
   * The RecyclerView is passed in by the subclass after mapping and stays fixed for the binding's
   * lifetime.
   */
  protected ActivityConfigXbgetStudentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rvStudentlist) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvStudentlist = rvStudentlist;
  }

  public abstract void setIheader(@Nullable IHeaderWithRightIconLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
