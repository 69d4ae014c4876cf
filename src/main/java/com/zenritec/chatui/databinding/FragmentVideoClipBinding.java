package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import videoclip.view.VideoClipView;

public abstract class FragmentVideoClipBinding extends ViewDataBinding {
  @NonNull
  public final ImageView button2;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final View vMask;

  @NonNull
  public final VideoClipView vcv;

  @NonNull
  public final VideoView vv;

  protected FragmentVideoClipBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView button2, ImageView cover, RecyclerView rv, View vMask, VideoClipView vcv,
      VideoView vv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button2 = button2;
    this.cover = cover;
    this.rv = rv;
    this.vMask = vMask;
    this.vcv = vcv;
    this.vv = vv;
  }
}
