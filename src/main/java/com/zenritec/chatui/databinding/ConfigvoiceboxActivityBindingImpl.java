/*
 * Binds a header object into an included themeheader binding and routes clicks on the Button to
 * one DataBindingOnClick. Setters mark mDirtyFlags (0x1 header, 0x2 listener, 0x4 everything) and
 * request a rebind. executeBindings snapshots and clears the flags, sets only what changed, then
 * runs the header binding. The CheckBox and ImageView are only exposed as fields and get no bound
 * values here.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;

public class ConfigvoiceboxActivityBindingImpl extends ConfigvoiceboxActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 2 holds the included themeheader binding, placed under the root in slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {2},
            new int[] {R.layout.themeheader});
        // The ImageView and CheckBox are found by view id into slots 3 and 4, not by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_configvoicebox_tip, 3);
        sViewsWithIds.put(R.id.chk_configvoicebox_4sure, 4);
    }
    // views
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    // variables
    private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;

    public ConfigvoiceboxActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ConfigvoiceboxActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 becomes the Button, slot 4 the CheckBox and slot 3 the ImageView.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.ImageView) bindings[3]
            );
        // Only the Button's tag is cleared among the three, since the other two views were located
        // by id.
        this.btnConfigvoiceboxConfig.setTag(null);
        this.mboundView0 = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[2];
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
        // The included header is invalidated too, so a full refresh redraws it.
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
        // The header's pending work also counts as pending for this binding.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 15 are the only ones accepted; others return false.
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

    @Override
    public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout Iheader) {
        this.mIheader = Iheader;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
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
        // With 0 observable fields passed to super, nothing can match and false is always
        // returned.
        switch (localFieldId) {
        }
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
        android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListener = null;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;

        // The wrapper is made once and repointed by setValue, which returns it for a non-null
        // handler.
        if ((dirtyFlags & 0x6L) != 0
                && (onClickListener) != null) {

            // read onClickListener::bindingOnClick
            onClickListenerBindingOnClickAndroidViewViewOnClickListener = (((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
        }
        // A null handler leaves the local null, so the Button's listener is cleared. A new handler
        // sets 0x2, and 0x2 & 0x6 is nonzero.
        if ((dirtyFlags & 0x6L) != 0) {

            this.btnConfigvoiceboxConfig.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
        // 0x5 is the header bit plus full invalidation.
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView0.setIheader(iheader);
        }
        // The header binding runs after its variable is set, in this same pass.
        executeBindingsOn(mboundView0);
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            // A null handler yields null, which lets the caller clear the Button's listener
            // instead.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null while installed, since setValue is only called with a non-null
            // handler.
            this.value.bindingOnClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Iheader
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
