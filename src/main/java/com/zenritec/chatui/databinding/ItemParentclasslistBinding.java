/*
 * Declares typed handles for one class-list row layout and two bindable variables, the row model
 * and a click listener. The handles are two image views, three text views and the LinearLayout
 * that receives row clicks. The three setters are abstract, so a concrete subclass decides how a
 * new model or listener reaches the views. The constructor only stores view references that the
 * caller has already located.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.data.network.model.ClassListModel;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemLongClickListener;

public abstract class ItemParentclasslistBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ima;

  @NonNull
  public final LinearLayout itemclick;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView specifications;

  @NonNull
  public final TextView tvTime;

  @Bindable
  protected ClassListModel.Info mModel;

  @Bindable
  protected DBindingRecycleViewOnItemClickListener mListener;

  protected ItemParentclasslistBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ima, LinearLayout itemclick, ImageView ivArrow, TextView name,
      TextView specifications, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ima = ima;
    this.itemclick = itemclick;
    this.ivArrow = ivArrow;
    this.name = name;
    this.specifications = specifications;
    this.tvTime = tvTime;
  }

  public abstract void setModel(@Nullable ClassListModel.Info Model);

  public abstract void setLongListener(@Nullable DBindingRecycleViewOnItemLongClickListener LongListener);

  public abstract void setListener(@Nullable DBindingRecycleViewOnItemClickListener Listener);
}
