/*
 * Declares the binding for the goods lesson-preparation screen. It exposes its header bar views
 * (back image, side bar, current and previous titles), a refresh layout wrapping an
 * HFRecyclerView, and the discount and confirm text views. It also holds two bindable variables, a
 * header and a click handler. Subclasses supply the setters, which decide how these variables
 * reach the views.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.cjj.MaterialRefreshLayout;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.HFRecyclerView;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityPreparelessongoodsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final RelativeLayout llSideBar;

  @NonNull
  public final MaterialRefreshLayout materialRefreshLayout;

  @NonNull
  public final HFRecyclerView rv;

  @NonNull
  public final TextView tvDiscount;

  @NonNull
  public final TextView tvLocalsidebarCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  @NonNull
  public final TextView tvSure;

  /**
   * Bindable header; protected so the subclass setter and executeBindings can read it.
   */
  @Bindable
  protected IHeaderLayout mIheader;

  /**
   * Bindable click handler, kept separate from the header so each can be changed on its own.
   */
  @Bindable
  protected DataBindingOnClick mOnClickListener;

  protected ActivityPreparelessongoodsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivLocalsidebarBack, RelativeLayout llSideBar,
      MaterialRefreshLayout materialRefreshLayout, HFRecyclerView rv, TextView tvDiscount,
      TextView tvLocalsidebarCurtitle, TextView tvLocalsidebarPretitle, TextView tvSure) {
    // _localFieldCount tells the base class how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.llSideBar = llSideBar;
    this.materialRefreshLayout = materialRefreshLayout;
    this.rv = rv;
    this.tvDiscount = tvDiscount;
    this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
    this.tvSure = tvSure;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
