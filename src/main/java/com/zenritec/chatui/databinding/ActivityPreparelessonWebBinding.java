/*
 * Declares the typed view handles and bindable variables for the lesson web screen: a button, an
 * edit field, a back image, the side bar and its two titles. A subclass passes the views it found
 * to the protected constructor, which keeps them in public final fields. The subclass also
 * implements the two setters that store the header and click-handler variables.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityPreparelessonWebBinding extends ViewDataBinding {
  @NonNull
  public final Button btn;

  @NonNull
  public final EditText edt;

  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final RelativeLayout llSideBar;

  @NonNull
  public final TextView tvLocalsidebarCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  /**
   * Each view argument is stored exactly as given, with no null check, and this class adds no
   * binding behaviour of its own.
   */
  protected ActivityPreparelessonWebBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btn, EditText edt, ImageView ivLocalsidebarBack,
      RelativeLayout llSideBar, TextView tvLocalsidebarCurtitle, TextView tvLocalsidebarPretitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btn = btn;
    this.edt = edt;
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.llSideBar = llSideBar;
    this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
