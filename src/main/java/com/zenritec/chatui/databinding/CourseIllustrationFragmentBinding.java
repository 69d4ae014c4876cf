/*
 * Holds the single NestedScrollWebView of its layout for callers to reach directly, with no bound
 * variables.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.view.NestedScrollWebView;

public abstract class CourseIllustrationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollWebView nwvIllustration;

  protected CourseIllustrationFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NestedScrollWebView nwvIllustration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nwvIllustration = nwvIllustration;
  }
}
