/*
 * Exposes the views of a list item as five final fields: a circular icon, a more ImageView, and
 * date, detail and username TextViews. No variables are declared, so holders of the binding set
 * content on these views themselves.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.velnoro.view.CircleImageView;

public abstract class ItemMainQuestcenterBinding extends ViewDataBinding {
  
/**
 * Typed as CircleImageView rather than ImageView, so that view's own methods are reachable without
 * a cast.
 */
@NonNull
public final CircleImageView ivIcon;

@NonNull
public final ImageView ivMore;

@NonNull
public final TextView tvDate;

@NonNull
public final TextView tvDetail;

@NonNull
public final TextView tvUsername;

protected ItemMainQuestcenterBinding(Object _bindingComponent, View _root, int _localFieldCount
  , CircleImageView ivIcon
  , ImageView ivMore
  , TextView tvDate
  , TextView tvDetail
  , TextView tvUsername
) {
  super(_bindingComponent, _root, _localFieldCount);
  this.ivIcon = ivIcon;
  this.ivMore = ivMore;
  this.tvDate = tvDate;
  this.tvDetail = tvDetail;
  this.tvUsername = tvUsername;
}
}
