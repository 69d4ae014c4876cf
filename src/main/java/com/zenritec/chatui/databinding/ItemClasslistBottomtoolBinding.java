/*
 * Declares a layout's three LinearLayouts and its CustomizedSwitchView as typed fields, plus a
 * bindable model and click listener. ItemClasslistBindingImpl pushes its own model and listener in
 * through the abstract setters. ItemClasslistBottomtoolBindingImpl then routes clicks on the
 * layouts to that listener along with the model.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.data.network.model.ClassListModel;
import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;

public abstract class ItemClasslistBottomtoolBinding extends ViewDataBinding {
  
@NonNull
public final LinearLayout roomDetail;

@NonNull
public final LinearLayout roomPush;

@NonNull
public final LinearLayout roomShare;

@NonNull
public final CustomizedSwitchView svDisplay;

/**
 * The implementation reads this field only when a click arrives, not while binding, so each click
 * carries whatever setModel stored last.
 */
@Bindable
protected ClassListModel.Info mModel;

@Bindable
protected DBindingRecycleViewOnItemClickListener mListener;

/**
 * Stores the four views exactly as passed; _localFieldCount is handed straight to ViewDataBinding.
 */
protected ItemClasslistBottomtoolBinding(Object _bindingComponent, View _root,
    int _localFieldCount, LinearLayout roomDetail, LinearLayout roomPush, LinearLayout roomShare,
    CustomizedSwitchView svDisplay) {
  super(_bindingComponent, _root, _localFieldCount);
  this.roomDetail = roomDetail;
  this.roomPush = roomPush;
  this.roomShare = roomShare;
  this.svDisplay = svDisplay;
}

public abstract void setModel(@Nullable ClassListModel.Info model);

public abstract void setListener(@Nullable DBindingRecycleViewOnItemClickListener listener);
}
