/*
 * Abstract binding for a message settings screen. It exposes a custom switch, a RecyclerView, a
 * save text, a side bar with back icon and title texts, and a LinearLayout as final fields. A
 * header object and a click handler are declared as bindable variables. The concrete subclass maps
 * the views, passes them to the constructor and implements both setters, which is where the values
 * take effect on the views.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityMessagesettingBinding extends ViewDataBinding {
  @NonNull
  public final CustomizedSwitchView csv;

  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final LinearLayout llMsgopen;

  @NonNull
  public final RelativeLayout llSideBar;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tvLocalsidebarCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  @NonNull
  public final TextView tvSave;

  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  /**
   * The view arguments arrive in the order of the field declarations and are each assigned exactly
   * once.
   */
  protected ActivityMessagesettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomizedSwitchView csv, ImageView ivLocalsidebarBack, LinearLayout llMsgopen,
      RelativeLayout llSideBar, RecyclerView rv, TextView tvLocalsidebarCurtitle,
      TextView tvLocalsidebarPretitle, TextView tvSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.csv = csv;
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.llMsgopen = llMsgopen;
    this.llSideBar = llSideBar;
    this.rv = rv;
    this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
    this.tvSave = tvSave;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
