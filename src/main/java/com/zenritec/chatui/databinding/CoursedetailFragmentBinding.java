/*
 * Declares the base binding for a course detail layout. It exposes nine views for direct use: the
 * app bar, four text fields for name, period and both prices, the player image, the tabs with
 * their ViewPager, and the watch count. It also declares one bindable CourseDetailModel. A
 * concrete subclass implements setCourseDetailModel and decides how model values reach these
 * views. Nothing here reads the model itself.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.zenritec.function.qualityCourse.model.CourseDetailModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class CoursedetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView period;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView priceT;

  @NonNull
  public final ImageView psvMainAdvplayer;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager vpContent;

  @NonNull
  public final TextView watchTimes;

  @Bindable
  protected CourseDetailModel mCourseDetailModel;

  /**
   * Views arrive already resolved and in the field order shown, so a subclass must pass them in
   * exactly this sequence.
   */
  protected CoursedetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, TextView name, TextView period, TextView price, TextView priceT,
      ImageView psvMainAdvplayer, TabLayout tabs, ViewPager vpContent, TextView watchTimes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.name = name;
    this.period = period;
    this.price = price;
    this.priceT = priceT;
    this.psvMainAdvplayer = psvMainAdvplayer;
    this.tabs = tabs;
    this.vpContent = vpContent;
    this.watchTimes = watchTimes;
  }

  public abstract void setCourseDetailModel(@Nullable CourseDetailModel CourseDetailModel);
}
