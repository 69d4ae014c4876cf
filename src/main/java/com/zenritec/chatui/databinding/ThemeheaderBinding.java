/*
 * Holds the header layout's four views, ivLocalsidebarBack, llSideBar and the two title TextViews,
 * plus a bindable IHeaderLayout model. The constructor stores the views a subclass passes by
 * position, and setIheader is the entry point for handing in the model.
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

import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ThemeheaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final RelativeLayout llSideBar;

  @NonNull
  public final TextView tvLocalsidebarCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  /**
   * ThemeheaderBindingImpl.executeBindings reads this for the title text and the back-click
   * handler.
   */
  @Bindable
  protected IHeaderLayout mIheader;

  protected ThemeheaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLocalsidebarBack, RelativeLayout llSideBar, TextView tvLocalsidebarCurtitle,
      TextView tvLocalsidebarPretitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.llSideBar = llSideBar;
    this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);
}
