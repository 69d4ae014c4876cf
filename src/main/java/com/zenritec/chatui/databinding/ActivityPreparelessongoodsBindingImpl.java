/*
 * Binds the goods lesson-preparation layout to a header and a click handler, using dirty bits to
 * limit what each rebind touches. setIheader and setOnClickListener store their variable, set bit
 * 0x1 or 0x2 and request a rebind. executeBindings reads and clears the bits, then fills the
 * current title and the back click from the header. It shares one click wrapper between tvDiscount
 * and tvSure. The constructor resolves nine views through mapBindings and marks everything dirty
 * before the first pass.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public class ActivityPreparelessongoodsBindingImpl extends ActivityPreparelessongoodsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the views looked up by id are listed here (slots 5 to 8); slots 0 to 4 are the
        // views whose tags the constructor clears.
        sViewsWithIds.put(R.id.llSideBar, 5);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 6);
        sViewsWithIds.put(R.id.material_refresh_layout, 7);
        sViewsWithIds.put(R.id.rv, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;
    /**
     * Cached per binding so repeated rebinds reuse the same listener object and only change its
     * target.
     */
    private OnClickListenerImpl1 mIheaderOnHeaderBackClickAndroidViewViewOnClickListener;

    public ActivityPreparelessongoodsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the bindings array size; slot 0 is the root, and slots 1 to 8 are the views passed
        // to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityPreparelessongoodsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order here must match the superclass parameters: back image 6, side bar 5,
        // refresh layout 7, list 8, discount 3, current title 2, previous title 1, confirm 4.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.cjj.MaterialRefreshLayout) bindings[7]
            , (com.zenritec.newfeatures.HFRecyclerView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDiscount.setTag(null);
        this.tvLocalsidebarCurtitle.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        this.tvSure.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4, which both rebind masks include, so a full
                // refresh follows.
                mDirtyFlags = 0x4L;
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
        // Ids 8 and 15 must match those used in notifyPropertyChanged by the two setters; other
        // ids report false.
        if (8 == variableId) {
            setIheader((IHeaderLayout) variable);
        }
        else if (15 == variableId) {
            setOnClickListener((com.zenritec.newfeatures.DataBindingOnClick) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIheader(@Nullable IHeaderLayout Iheader) {
        this.mIheader = Iheader;
        synchronized(this) {
            // ORed under the lock so a pending click-handler change (0x2) is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Clearing the handler with null still sets the bit, so the next pass removes the
            // listeners from both text views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable local fields are registered, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked step means a setter racing with this pass
            // triggers another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String iheaderShowTitle = null;
        android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListener = null;
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListener = null;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;

        // Example: after only setOnClickListener the flags are 0x2; 0x2 & 0x5 is 0, so the header
        // block and its view updates are skipped.
        if ((dirtyFlags & 0x5L) != 0) {


                // A null header leaves the title and back listener null, which the views block
                // below then applies.
                if (iheader != null) {
                    // read Iheader.showTitle()
                    iheaderShowTitle = iheader.showTitle();


                    // read Iheader::OnHeaderBackClick
                    iheaderOnHeaderBackClickAndroidViewViewOnClickListener = (((mIheaderOnHeaderBackClickAndroidViewViewOnClickListener == null) ? (mIheaderOnHeaderBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mIheaderOnHeaderBackClickAndroidViewViewOnClickListener).setValue(iheader));
                }
        }
        // 0x6 covers the click-handler bit and the full-refresh bit.
        if ((dirtyFlags & 0x6L) != 0) {



                if (onClickListener != null) {
                    // read onClickListener::bindingOnClick
                    onClickListenerBindingOnClickAndroidViewViewOnClickListener = (((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
                }
        }
        // Both views get the same wrapper, so one handler receives clicks from either; the view
        // passed to onClick tells them apart.
        if ((dirtyFlags & 0x6L) != 0) {

            this.tvDiscount.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvSure.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The title is read again only when the header or full-refresh bit is set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocalsidebarCurtitle, iheaderShowTitle);
            this.tvLocalsidebarPretitle.setOnClickListener(iheaderOnHeaderBackClickAndroidViewViewOnClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Iheader
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): null
    flag mapping end*/
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private DataBindingOnClick value;
        public OnClickListenerImpl setValue(DataBindingOnClick value) {
            this.value = value;
            // A null target yields null so the views get no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through to the stored handler.
            this.value.bindingOnClick(arg0); 
        }
    }
    /**
     * Routes the back click on tvLocalsidebarPretitle to the header's OnHeaderBackClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private IHeaderLayout value;
        public OnClickListenerImpl1 setValue(IHeaderLayout value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.OnHeaderBackClick(arg0); 
        }
    }
}
