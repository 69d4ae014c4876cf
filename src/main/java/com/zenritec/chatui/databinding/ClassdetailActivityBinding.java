/*
 * Gives typed, final access to the class detail screen's views: its buttons, back image, recycler
 * view, side bar and title texts. It also declares two bindable variables, a header provider and a
 * click handler, which a subclass stores and applies through the abstract setters. The views are
 * fixed once through the constructor.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.HFRecyclerView;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ClassdetailActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button btn;

  @NonNull
  public final Button btnPush;

  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final HFRecyclerView rvContent;

  @NonNull
  public final RelativeLayout sideBar;

  @NonNull
  public final TextView tvCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  /**
   * Protected so the subclass setter can store the header, which is then read during binding for
   * the title and the back-click handler.
   */
  @Bindable
  protected IHeaderLayout mIheader;

  /**
   * The click handler that the subclass wires to the screen's buttons.
   */
  @Bindable
  protected DataBindingOnClick mOnClickListener;

  /**
   * Only a subclass can call this. It passes the views it has already located, in this parameter
   * order.
   */
  protected ClassdetailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btn, Button btnPush, ImageView ivLocalsidebarBack, HFRecyclerView rvContent,
      RelativeLayout sideBar, TextView tvCurtitle, TextView tvLocalsidebarPretitle) {
    // The local field count tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btn = btn;
    this.btnPush = btnPush;
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.rvContent = rvContent;
    this.sideBar = sideBar;
    this.tvCurtitle = tvCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
  }

  public abstract void setIheader(@Nullable IHeaderLayout iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick onClickListener);
}
