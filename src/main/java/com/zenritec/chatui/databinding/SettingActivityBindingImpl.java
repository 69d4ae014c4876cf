/*
 * Binds the settings screen: one shared click listener is fanned out to the twelve setting rows,
 * and the header model is handed to an included header binding. Setters record changes as bits in
 * mDirtyFlags (0x1 header, 0x2 click handler, 0x4 everything) and request a rebind.
 * executeBindings later takes and clears those bits under the lock and applies only the parts they
 * cover. The included header is invalidated, checked for pending work and executed together with
 * this binding.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.newfeatures.DataBindingOnClick;

public class SettingActivityBindingImpl extends SettingActivityBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Slot 0, the root, includes the themeheader layout, whose binding lands at index 13 of the
    // 17-slot bindings array.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
    sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {13},
            new int[] {com.zenritec.chatui.R.layout.themeheader});
    // Views found by id fill indices 14 to 16; they are exposed as fields but executeBindings
    // never binds them.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.zenritec.chatui.R.id.tv_guardianship_status, 14);
    sViewsWithIds.put(com.zenritec.chatui.R.id.autoLogin, 15);
    sViewsWithIds.put(com.zenritec.chatui.R.id.tv_me_setting_gender, 16);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView01;
    @Nullable
  private final com.zenritec.chatui.databinding.ThemeheaderBinding mboundView0;
  private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;

  public SettingActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private SettingActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast picks the view for one constructor parameter by index; for example, bindings[1]
    // becomes viewConfigGuardianshipPwd and bindings[15] becomes autoLogin.
    super(bindingComponent, root, 0
      , (com.zenritec.chatui.view.CustomizedSwitchView) bindings[15]
      , (android.widget.TextView) bindings[14]
      , (android.widget.TextView) bindings[16]
      , (android.widget.LinearLayout) bindings[1]
      , (android.widget.LinearLayout) bindings[11]
      , (android.widget.LinearLayout) bindings[12]
      , (android.widget.LinearLayout) bindings[9]
      , (android.widget.LinearLayout) bindings[5]
      , (android.widget.LinearLayout) bindings[7]
      , (android.widget.LinearLayout) bindings[3]
      , (android.widget.LinearLayout) bindings[6]
      , (android.widget.LinearLayout) bindings[2]
      , (android.widget.LinearLayout) bindings[4]
      , (android.widget.LinearLayout) bindings[10]
      , (android.widget.LinearLayout) bindings[8]
      );
    this.mboundView0 = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[13];
    // Registers the header binding as a child of this one, so its rebind requests go through the
    // parent.
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (android.widget.LinearLayout) bindings[0];
    this.mboundView01.setTag(null);
    this.viewConfigGuardianshipPwd.setTag(null);
    this.viewMeSettingAboutus.setTag(null);
    this.viewMeSettingCache.setTag(null);
    this.viewMeSettingDeal.setTag(null);
    this.viewMeSettingEpalpushsetting.setTag(null);
    this.viewMeSettingGender.setTag(null);
    this.viewMeSettingLoginauto.setTag(null);
    this.viewMeSettingMessage.setTag(null);
    this.viewMeSettingModifypassword.setTag(null);
    this.viewMeSettingPoweroff.setTag(null);
    this.viewMeSettingPrivate.setTag(null);
    this.viewMeSettingService.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs; 0x4 alone overlaps both the 0x5 and 0x6 masks, so the next pass
        // rebinds every part.
        mDirtyFlags = 0x4L;
    }
    mboundView0.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Unknown ids return false, so a caller can tell that the variable does not belong to this
    // layout.
    if (8 == variableId) {
      setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
    }
    else if (15 == variableId) {
      setOnClickListener((com.zenritec.newfeatures.DataBindingOnClick) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout Iheader) {
    this.mIheader = Iheader;
    synchronized(this) {
      // Bit 0x1 makes the next executeBindings push the model into the included header.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }
  public void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClickListener) {
    this.mOnClickListener = OnClickListener;
    synchronized(this) {
      // Bit 0x2 makes the next pass rebuild the row listener; nothing on screen changes until
      // then.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(15);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, since the local field count is 0, so nothing arriving here
    // triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing under the lock means a setter racing with this pass sets its bit for
    // the following pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
    com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
    android.view.View.OnClickListener androidViewViewOnClickListenerOnClickListener = null;

    // Example: after only setOnClickListener, dirtyFlags is 0x2. Then 0x2 & 0x6 is non-zero, so
    // the listener is rebuilt, while 0x2 & 0x5 is zero, so the header is skipped.
    if ((dirtyFlags & 0x6L) != 0) {

        // One cached OnClickListenerImpl is reused across passes with only its target swapped;
        // with a null handler the local stays null.
        if (onClickListener != null) {
            // read onClickListener::bindingOnClick(android.view.View)
            androidViewViewOnClickListenerOnClickListener = (((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
        }
    }
    if ((dirtyFlags & 0x5L) != 0) {

        this.mboundView0.setIheader(iheader);
    }
    if ((dirtyFlags & 0x6L) != 0) {

        // All rows share one listener, so the handler tells them apart by the View it receives; a
        // null here removes any earlier listener.
        this.viewConfigGuardianshipPwd.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingAboutus.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingCache.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingDeal.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingEpalpushsetting.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingGender.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingLoginauto.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingMessage.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingModifypassword.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingPoweroff.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingPrivate.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
        this.viewMeSettingService.setOnClickListener(androidViewViewOnClickListenerOnClickListener);
    }
    // Runs the header's pending bindings after this pass has handed it the model above.
    executeBindingsOn(mboundView0);
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * onClick dereferences this without a check; the listener is attached to views only when
         * setValue received a non-null handler.
         */
        private DataBindingOnClick value;
        public OnClickListenerImpl setValue(DataBindingOnClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.bindingOnClick(arg0);
        }
    }
    // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
