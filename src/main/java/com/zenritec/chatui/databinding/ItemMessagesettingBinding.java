/*
 * Gives typed access to an item's picked-state ImageView and title TextView. The binding declares
 * no variables, so callers set the image and text through these fields.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemMessagesettingBinding extends ViewDataBinding {
  
@NonNull
public final ImageView ivMsgsetPicked;

@NonNull
public final TextView tvMsgsetTitle;

protected ItemMessagesettingBinding(Object _bindingComponent, View _root, int _localFieldCount
  , ImageView ivMsgsetPicked
  , TextView tvMsgsetTitle
) {
  super(_bindingComponent, _root, _localFieldCount);
  this.ivMsgsetPicked = ivMsgsetPicked;
  this.tvMsgsetTitle = tvMsgsetTitle;
}
}
