/*
 * Holds a typed, non-null reference to the layout's single VideoView, so callers reach the player
 * through the binding instead of looking it up by id.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentVideoPlayBinding extends ViewDataBinding {
  
@NonNull
public final VideoView videoplay;

protected FragmentVideoPlayBinding(Object _bindingComponent, View _root, int _localFieldCount
  , VideoView videoplay
) {
  super(_bindingComponent, _root, _localFieldCount);
  this.videoplay = videoplay;
}

}
