/*
 * Exposes the single image view of its item layout as a final field; with no bindable variables,
 * callers set the image directly.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ItemVideoClipPictureBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivVideoThumb;

  protected ItemVideoClipPictureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivVideoThumb) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivVideoThumb = ivVideoThumb;
  }
}
