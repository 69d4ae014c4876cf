/*
 * Binds the header layout from an IHeaderLayout model: tvLocalsidebarCurtitle shows the model's
 * showTitle() text, and tvLocalsidebarPretitle forwards clicks to OnHeaderBackClick. Setting the
 * model marks bit 0x1 and invalidateAll marks 0x2, each followed by a rebind request.
 * executeBindings clears the flags and applies the model when either bit is set.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.newfeatures.IHeaderLayout;

public class ThemeheaderBindingImpl extends ThemeheaderBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Only ivLocalsidebarBack is found by id; the other three views fill indices 0 to 2.
    sViewsWithIds.put(com.zenritec.chatui.R.id.iv_localsidebar_back, 3);
  }
  private OnClickListenerImpl mIheaderOnHeaderBackClickAndroidViewViewOnClickListener;

  public ThemeheaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ThemeheaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] is llSideBar (the root), [1] tvLocalsidebarPretitle, [2] tvLocalsidebarCurtitle
    // and [3] ivLocalsidebarBack.
    super(bindingComponent, root, 0
      , (android.widget.ImageView) bindings[3]
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.TextView) bindings[2]
      , (android.widget.TextView) bindings[1]
      );
    this.llSideBar.setTag(null);
    this.tvLocalsidebarCurtitle.setTag(null);
    this.tvLocalsidebarPretitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 alone still matches the 0x3 mask, so the first pass applies the model even if none
        // was set.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (8 == variableId) {
      setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout Iheader) {
    this.mIheader = Iheader;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String iheaderShowTitle = null;
    com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
    android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListener = null;

    if ((dirtyFlags & 0x3L) != 0) {
        // With a null model the title is passed to setText as null and no listener is built, which
        // clears any earlier one.
        if (iheader != null) {
            // read iheader.showTitle()
            iheaderShowTitle = iheader.showTitle();
        }

        // The cached OnClickListenerImpl is created once and retargeted on later passes.
        if (iheader != null) {
            // read iheader::OnHeaderBackClick
            iheaderOnHeaderBackClickAndroidViewViewOnClickListener = (((mIheaderOnHeaderBackClickAndroidViewViewOnClickListener == null) ? (mIheaderOnHeaderBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mIheaderOnHeaderBackClickAndroidViewViewOnClickListener).setValue(iheader));
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocalsidebarCurtitle, iheaderShowTitle);
        // The back-click handler goes on tvLocalsidebarPretitle; ivLocalsidebarBack gets no
        // listener from this binding.
        this.tvLocalsidebarPretitle.setOnClickListener(iheaderOnHeaderBackClickAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * onClick runs only while the listener is attached, and it is attached only when setValue
         * received a non-null model.
         */
        private IHeaderLayout value;
        public OnClickListenerImpl setValue(IHeaderLayout value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.OnHeaderBackClick(arg0);
        }
    }
    // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
