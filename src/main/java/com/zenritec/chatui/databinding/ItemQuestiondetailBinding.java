/*
 * Holds typed references to the views of one item layout: four image views, one of them circular,
 * a LinearLayout and three text views. No bindable variables are declared, so callers fill the
 * views directly through these final fields. The constructor only stores views already located by
 * the caller.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.velnoro.view.CircleImageView;

public abstract class ItemQuestiondetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final CircleImageView ivIcon;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final LinearLayout llFunbar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvUsername;

  protected ItemQuestiondetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAudio, CircleImageView ivIcon, ImageView ivPic, ImageView ivVideo,
      LinearLayout llFunbar, TextView tvDate, TextView tvDetail, TextView tvUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAudio = ivAudio;
    this.ivIcon = ivIcon;
    this.ivPic = ivPic;
    this.ivVideo = ivVideo;
    this.llFunbar = llFunbar;
    this.tvDate = tvDate;
    this.tvDetail = tvDetail;
    this.tvUsername = tvUsername;
  }
}
