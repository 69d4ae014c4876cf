package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.data.network.model.ClassSearchModel;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;

public abstract class ClassSearchItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout containerItemMycollection;

  @NonNull
  public final TextView courseName;

  @NonNull
  public final TextView from;

  @NonNull
  public final ImageView ivActMeBevipLvCover;

  @NonNull
  public final TextView teacherName;

  @Bindable
  protected ClassSearchModel.Info mModel;

  @Bindable
  protected DBindingRecycleViewOnItemClickListener mListener;

  protected ClassSearchItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout containerItemMycollection, TextView courseName, TextView from,
      ImageView ivActMeBevipLvCover, TextView teacherName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerItemMycollection = containerItemMycollection;
    this.courseName = courseName;
    this.from = from;
    this.ivActMeBevipLvCover = ivActMeBevipLvCover;
    this.teacherName = teacherName;
  }

  public abstract void setModel(@Nullable ClassSearchModel.Info Model);

  public abstract void setListener(@Nullable DBindingRecycleViewOnItemClickListener Listener);
}
