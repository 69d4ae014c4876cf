/*
 * Declares the binding for a second lesson-preparation source screen. It exposes an add image, the
 * header bar views and a RecyclerView for the source list, along with two bindable variables: a
 * header and a listener. Subclasses implement setIheader and setListener to store these and decide
 * which views react to them.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityPreparelessonsource2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final RelativeLayout llSideBar;

  @NonNull
  public final RecyclerView lvSource;

  @NonNull
  public final TextView tvLocalsidebarCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  @Bindable
  protected IHeaderLayout mIheader;

  /**
   * Unlike the goods screen, the click handler here is named mListener, so a subclass exposes it
   * through setListener.
   */
  @Bindable
  protected DataBindingOnClick mListener;

  protected ActivityPreparelessonsource2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivAdd, ImageView ivLocalsidebarBack, RelativeLayout llSideBar,
      RecyclerView lvSource, TextView tvLocalsidebarCurtitle, TextView tvLocalsidebarPretitle) {
    // Views are assigned only after the base class is set up, and they stay fixed for the
    // binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAdd = ivAdd;
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.llSideBar = llSideBar;
    this.lvSource = lvSource;
    this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  /**
   * Takes a nullable handler; what a null does to the views is left to the implementing subclass.
   */
  public abstract void setListener(@Nullable DataBindingOnClick Listener);
}
