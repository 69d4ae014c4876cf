/*
 * Binds a layout whose root LinearLayout contains one button and an included themeheader layout.
 * The included layout becomes its own ThemeheaderBinding, registered as a contained binding. Bit
 * 0x1 in mDirtyFlags marks the header, 0x2 the click handler and 0x4 a full refresh.
 * executeBindings attaches the click handler to the button and forwards the header to the included
 * binding. It then runs that binding's own pending work, so refreshing or checking this binding
 * also covers the included one.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityConfigXb1BindingImpl extends ActivityConfigXb1Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The three slots match the three-slot array from mapBindings; the include sits under the
        // view in slot 0 and its binding object goes into slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {2},
            new int[] {com.zenritec.chatui.R.layout.themeheader});
        // No extra views are located by id alone; every mapped view here is either bound or the
        // include.
        sViewsWithIds = null;
    }
    // views
    private final ThemeheaderBinding mboundView0;
    /**
     * Despite its name, mboundView0 is the included header binding, while this field is the root
     * view from slot 0.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    // variables
    private ActivityConfigXb1BindingImpl.OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    public ActivityConfigXb1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityConfigXb1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            );
        this.btnNext.setTag(null);
        this.mboundView0 = (ThemeheaderBinding) bindings[2];
        // Registering the included binding makes it run its updates through this binding's
        // lifecycle rather than independently.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // Invalidating the included binding as well ensures that a full refresh also redraws the
        // header contents, not just the button.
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
        // Pending work in the included binding counts as pending here, so callers waiting on this
        // binding also wait for the header.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 15 select the header and the click handler; any other id is ignored and
        // returns false.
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
            // The header bit 0x1 is later tested through mask 0x5, so setting the header never
            // touches the button's listener.
            mDirtyFlags |= 0x1L;
        }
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
        android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListener = null;

        // Mask 0x6 is the click bit 0x2 plus the full-refresh bit 0x4. For example, the first pass
        // after the constructor sees 0x4, so the button is bound even if no handler was set, which
        // leaves it with a null listener.
        if ((dirtyFlags & 0x6L) != 0) {



                if (onClickListener != null) {
                    // read onClickListener::bindingOnClick
                    android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListenerTemp = (((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new ActivityConfigXb1BindingImpl.OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
                    onClickListenerBindingOnClickAndroidViewViewOnClickListener = onClickListenerBindingOnClickAndroidViewViewOnClickListenerTemp;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.btnNext.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
        // Mask 0x5 is the header bit 0x1 plus 0x4; the header, even when null, is handed to the
        // included binding, which then marks its own state dirty.
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView0.setIheader(iheader);
        }
        // This must run after setIheader above, so the included binding applies the header in this
        // same pass instead of waiting for its own scheduled rebind.
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            // A null handler yields null, which clears the button's click listener instead of
            // attaching a stub with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.bindingOnClick(arg0); 
        }
    }
}
