/*
 * Holds the five views of a header layout that adds tvLocalsidebarRighticon, an ImageView, to the
 * title views, along with a bindable IHeaderWithRightIconLayout model. The constructor stores
 * views a subclass supplies by position, so the argument order must match that subclass's casts.
 * setIheader is left for a subclass to implement and is the only way the model gets in.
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

import com.zenritec.newfeatures.IHeaderWithRightIconLayout;

public abstract class ThemeheaderwithrighticonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final RelativeLayout llSideBar;

  @NonNull
  public final TextView tvLocalsidebarCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  @NonNull
  public final ImageView tvLocalsidebarRighticon;

  /**
   * Typed to IHeaderWithRightIconLayout rather than IHeaderLayout, so this header takes a
   * different model type from ThemeheaderBinding.
   */
  @Bindable
  protected IHeaderWithRightIconLayout mIheader;

  protected ThemeheaderwithrighticonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivLocalsidebarBack, RelativeLayout llSideBar,
      TextView tvLocalsidebarCurtitle, TextView tvLocalsidebarPretitle,
      ImageView tvLocalsidebarRighticon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.llSideBar = llSideBar;
    this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
    this.tvLocalsidebarRighticon = tvLocalsidebarRighticon;
  }

  public abstract void setIheader(@Nullable IHeaderWithRightIconLayout Iheader);
}
