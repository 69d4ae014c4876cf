/*
 * Declares the views of a class list item as seven final typed fields, filled once through the
 * constructor. It also declares a bindable model and a click listener, which concrete subclasses
 * set through the abstract setters. ItemClasslistBindingImpl is the concrete version: it copies
 * model fields into these views and forwards clicks on itemclick to the listener.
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

public abstract class ItemClasslistBinding extends ViewDataBinding {
  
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
public final TextView tvIslive;

@NonNull
public final TextView tvTime;

/**
 * The implementation rebinds the views from this field and reads it again at click time, so the
 * value seen by the listener is always the latest one set.
 */
@Bindable
protected ClassListModel.Info mModel;

@Bindable
protected DBindingRecycleViewOnItemClickListener mListener;

/**
 * Stores each view exactly as passed; _localFieldCount goes straight to ViewDataBinding and is 0
 * in the implementation.
 */
protected ItemClasslistBinding(Object _bindingComponent, View _root, int _localFieldCount
  , ImageView ima
  , LinearLayout itemclick
  , ImageView ivArrow
  , TextView name
  , TextView specifications
  , TextView tvIslive
  , TextView tvTime
) {
  super(_bindingComponent, _root, _localFieldCount);
  this.ima = ima;
  this.itemclick = itemclick;
  this.ivArrow = ivArrow;
  this.name = name;
  this.specifications = specifications;
  this.tvIslive = tvIslive;
  this.tvTime = tvTime;
}

public abstract void setModel(@Nullable ClassListModel.Info model);

public abstract void setListener(@Nullable DBindingRecycleViewOnItemClickListener listener);

public abstract void setLongListener(@Nullable DBindingRecycleViewOnItemLongClickListener longListener);
}
