/*
 * Binds the web lesson-preparation layout to two variables: a header (IHeaderLayout) and a click
 * handler (DataBindingOnClick). Each setter stores its variable, sets one bit in mDirtyFlags and
 * requests a rebind. executeBindings later snapshots and clears those bits, then pushes only the
 * affected values into the views. The header supplies the title text and the back-click target on
 * tvLocalsidebarPretitle, and the click handler is wrapped for btn.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public class ActivityPreparelessonWebBindingImpl extends ActivityPreparelessonWebBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views found by id (slots 4 to 6); slots 0
     * to 3 are the views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llSideBar, 4);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 5);
        sViewsWithIds.put(R.id.url, 6);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;
    /**
     * Wrappers are created once on first need and reused on later rebinds; only their target is
     * swapped through setValue.
     */
    private OnClickListenerImpl1 mIheaderOnHeaderBackClickAndroidViewViewOnClickListener;

    public ActivityPreparelessonWebBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array, one slot per bound view, with slot 0 holding the
        // root LinearLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityPreparelessonWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 means no observable local fields, which matches onFieldChange always returning false;
        // the casts must follow the superclass constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.btn.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLocalsidebarCurtitle.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        setRootTag(root);
        // Runs last, after every view field is assigned, so the first executeBindings can reach
        // all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing; bit 0x4 is in both masks 0x5 and 0x6, so the next pass
                // refreshes every bound view whatever was set before.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters and executeBindings use to write the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 8 routes to setIheader and 15 to setOnClickListener; any other id returns
        // false so the caller knows this layout lacks that variable, and a wrongly typed object
        // fails at the cast.
        boolean variableSet = true;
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
            // The bit is ORed so an earlier pending change to the click handler is kept.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 8 that setVariable accepts for the header.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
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
            // Snapshot and reset happen together under the lock, so a setter that runs during
            // binding sets bits that survive to the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String iheaderShowTitle = null;
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListener = null;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
        android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListener = null;

        // Example: after only setIheader the flags are 0x1; 0x1 & 0x5 is 1, so this block runs,
        // while 0x1 & 0x6 is 0, so the click-handler block is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
                // With a null header the title stays null and the back listener stays null, so the
                // next views pass clears the back click.
                if (iheader != null) {
                    // read Iheader.showTitle()
                    iheaderShowTitle = iheader.showTitle();


                    // read Iheader::OnHeaderBackClick
                    iheaderOnHeaderBackClickAndroidViewViewOnClickListener = (((mIheaderOnHeaderBackClickAndroidViewViewOnClickListener == null) ? (mIheaderOnHeaderBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mIheaderOnHeaderBackClickAndroidViewViewOnClickListener).setValue(iheader));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null handler leaves the local listener null, so btn loses its click listener
                // below.
                if (onClickListener != null) {
                    // read onClickListener::bindingOnClick
                    onClickListenerBindingOnClickAndroidViewViewOnClickListener = (((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
                }
        }
        // Views are written only after all values are computed; this mask shares bits with the one
        // above, so both run in the same cases.
        if ((dirtyFlags & 0x6L) != 0) {

            this.btn.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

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
            // Returning null for a null target lets executeBindings pass null to
            // setOnClickListener instead of a wrapper with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the stored handler.
            this.value.bindingOnClick(arg0); 
        }
    }
    /**
     * Same wrapper pattern for the header's back click, set on tvLocalsidebarPretitle.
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
