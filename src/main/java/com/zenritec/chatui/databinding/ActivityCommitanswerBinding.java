/*
 * Holds typed references to fourteen views of one layout: four image views, one linear layout, one
 * relative layout and eight text views. It also holds three bindable variables: a click handler, a
 * header object and a long-click handler. ActivityCommitanswerBindingImpl finds the views and
 * passes them to this constructor. It also implements the three abstract setters, each of which
 * stores its variable and schedules a rebind that copies the variables onto the views.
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

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.ui.verifycoeview.DataBindingOnLongClick;

/**
 * Every view field is final and assigned once in the constructor, so a binding instance keeps
 * pointing at the same views for its whole life.
 */
public abstract class ActivityCommitanswerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final LinearLayout llFunbar;

  @NonNull
  public final RelativeLayout llSideBar;

  @NonNull
  public final TextView tvAudio;

  @NonNull
  public final TextView tvLocalsidebarCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  @NonNull
  public final TextView tvPic;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTxt;

  @NonNull
  public final TextView tvTxtTip;

  @NonNull
  public final TextView tvVideo;

  @Bindable
  protected DataBindingOnClick mOnClicklistener;

  @Bindable
  protected IHeaderLayout mIheader;

  @Bindable
  protected DataBindingOnLongClick mOnLongClicklistener;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the subclass passes 0, so this binding
   * watches no observable fields.
   */
  protected ActivityCommitanswerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAudio, ImageView ivLocalsidebarBack, ImageView ivPic, ImageView ivVideo,
      LinearLayout llFunbar, RelativeLayout llSideBar, TextView tvAudio,
      TextView tvLocalsidebarCurtitle, TextView tvLocalsidebarPretitle, TextView tvPic,
      TextView tvSave, TextView tvTxt, TextView tvTxtTip, TextView tvVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAudio = ivAudio;
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.ivPic = ivPic;
    this.ivVideo = ivVideo;
    this.llFunbar = llFunbar;
    this.llSideBar = llSideBar;
    this.tvAudio = tvAudio;
    this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
    this.tvPic = tvPic;
    this.tvSave = tvSave;
    this.tvTxt = tvTxt;
    this.tvTxtTip = tvTxtTip;
    this.tvVideo = tvVideo;
  }

  /**
   * The setters accept null; in the subclass a null variable detaches the listeners it feeds, and
   * a null header clears the title text.
   */
  public abstract void setOnClicklistener(@Nullable DataBindingOnClick OnClicklistener);

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnLongClicklistener(
      @Nullable DataBindingOnLongClick OnLongClicklistener);
}
