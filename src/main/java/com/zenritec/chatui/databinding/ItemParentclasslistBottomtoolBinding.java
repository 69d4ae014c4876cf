package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.data.network.model.ClassListModel;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;

/**
 * Bottom toolbar of a class-list row. Its areas (edit, push, share, schedule switch) report
 * clicks through the same listener along with the row model.
 */
public abstract class ItemParentclasslistBottomtoolBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout roomDetail;

  @NonNull
  public final LinearLayout roomPush;

  /**
   * The parent row binding sets this to the row's own model.
   */
  @Bindable
  protected ClassListModel.Info mModel;

  @Bindable
  protected DBindingRecycleViewOnItemClickListener mListener;

  protected ItemParentclasslistBottomtoolBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout roomDetail, LinearLayout roomPush) {
    super(_bindingComponent, _root, _localFieldCount);
    this.roomDetail = roomDetail;
    this.roomPush = roomPush;
  }

  public abstract void setModel(@Nullable ClassListModel.Info Model);

  public abstract void setListener(@Nullable DBindingRecycleViewOnItemClickListener Listener);
}
