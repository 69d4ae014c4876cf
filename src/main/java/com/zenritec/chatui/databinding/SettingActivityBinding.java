/*
 * Holds typed, non-null references to the views of the settings screen, plus two bindable
 * variables: a click handler and a header model. The constructor only stores the views passed to
 * it, so a subclass decides which view in the inflated tree fills each field. The two abstract
 * setters are how callers hand in the variables before a binding pass applies them.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class SettingActivityBinding extends ViewDataBinding {
  @NonNull
  public final CustomizedSwitchView autoLogin;

  @NonNull
  public final TextView tvGuardianshipStatus;

  @NonNull
  public final TextView tvMeSettingGender;

  @NonNull
  public final LinearLayout viewConfigGuardianshipPwd;

  @NonNull
  public final LinearLayout viewMeSettingAboutus;

  @NonNull
  public final LinearLayout viewMeSettingCache;

  @NonNull
  public final LinearLayout viewMeSettingDeal;

  @NonNull
  public final LinearLayout viewMeSettingEpalpushsetting;

  @NonNull
  public final LinearLayout viewMeSettingGender;

  @NonNull
  public final LinearLayout viewMeSettingLoginauto;

  @NonNull
  public final LinearLayout viewMeSettingMessage;

  @NonNull
  public final LinearLayout viewMeSettingModifypassword;

  @NonNull
  public final LinearLayout viewMeSettingPoweroff;

  @NonNull
  public final LinearLayout viewMeSettingPrivate;

  @NonNull
  public final LinearLayout viewMeSettingService;

  /**
   * Stays null until setOnClickListener is called; while it is null, a binding pass leaves the
   * setting rows with no click listener.
   */
  @Bindable
  protected DataBindingOnClick mOnClickListener;

  /**
   * Header model that SettingActivityBindingImpl forwards to its included header binding, which
   * reads the title and back-click handler from it.
   */
  @Bindable
  protected IHeaderLayout mIheader;

  /**
   * Parameter order is fixed because SettingActivityBindingImpl passes its mapped views by
   * position; reordering here without matching its cast list would put the wrong view in a field
   * or fail a cast at run time.
   */
  protected SettingActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomizedSwitchView autoLogin, TextView tvGuardianshipStatus,
      TextView tvMeSettingGender, LinearLayout viewConfigGuardianshipPwd,
      LinearLayout viewMeSettingAboutus, LinearLayout viewMeSettingCache,
      LinearLayout viewMeSettingDeal, LinearLayout viewMeSettingEpalpushsetting,
      LinearLayout viewMeSettingGender, LinearLayout viewMeSettingLoginauto,
      LinearLayout viewMeSettingMessage, LinearLayout viewMeSettingModifypassword,
      LinearLayout viewMeSettingPoweroff, LinearLayout viewMeSettingPrivate,
      LinearLayout viewMeSettingService) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoLogin = autoLogin;
    this.tvGuardianshipStatus = tvGuardianshipStatus;
    this.tvMeSettingGender = tvMeSettingGender;
    this.viewConfigGuardianshipPwd = viewConfigGuardianshipPwd;
    this.viewMeSettingAboutus = viewMeSettingAboutus;
    this.viewMeSettingCache = viewMeSettingCache;
    this.viewMeSettingDeal = viewMeSettingDeal;
    this.viewMeSettingEpalpushsetting = viewMeSettingEpalpushsetting;
    this.viewMeSettingGender = viewMeSettingGender;
    this.viewMeSettingLoginauto = viewMeSettingLoginauto;
    this.viewMeSettingMessage = viewMeSettingMessage;
    this.viewMeSettingModifypassword = viewMeSettingModifypassword;
    this.viewMeSettingPoweroff = viewMeSettingPoweroff;
    this.viewMeSettingPrivate = viewMeSettingPrivate;
    this.viewMeSettingService = viewMeSettingService;
  }

  /**
   * The implementation stores the handler and marks it dirty, so the rows pick it up on the next
   * binding pass, not at once.
   */
  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);
}
