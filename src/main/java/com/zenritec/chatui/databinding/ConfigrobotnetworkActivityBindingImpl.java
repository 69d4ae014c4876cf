/*
 * Binds a header object into an included themeheader binding and routes clicks on three container
 * layouts to one DataBindingOnClick. Setters record a change in mDirtyFlags (0x1 header, 0x2
 * listener, 0x4 everything) and request a rebind. executeBindings reads and clears the flags, sets
 * only what changed, then runs the included header binding in the same pass. One
 * OnClickListenerImpl per binding is created lazily and reused, so a new handler repoints it
 * instead of building another wrapper.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;

public class ConfigrobotnetworkActivityBindingImpl extends ConfigrobotnetworkActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots are mapped. Slot 4 holds the included themeheader binding, placed under the
        // root in slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {4},
            new int[] {R.layout.themeheader});
        sViewsWithIds = null;
    }
    // views
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    // variables
    private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;

    public ConfigrobotnetworkActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ConfigrobotnetworkActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields by position: slot 2 becomes the Box container, slot 1 Epal and slot
        // 3 O.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.containerConfignetworkBox.setTag(null);
        this.containerConfignetworkEpal.setTag(null);
        this.containerConfignetworkO.setTag(null);
        this.mboundView0 = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[4];
        // The included header binding is registered as a child of this binding.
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
        // The child is invalidated as well, so a full refresh also redraws the header.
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
        // Pending work in the included header counts as pending here too.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 15 select header and listener; any other id returns false.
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
        // The super call passed 0 observable fields, so no callback can match and this always
        // returns false.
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

        // The wrapper is built only on first need. setValue repoints it at the current handler and
        // returns it, so the same instance ends up on every container.
        if ((dirtyFlags & 0x6L) != 0
                && (onClickListener) != null) {

            // read onClickListener::bindingOnClick
            onClickListenerBindingOnClickAndroidViewViewOnClickListener = (((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
        }
        // If the handler is null, the branch above is skipped and this variable stays null, so all
        // three containers get a null listener. For example, setOnClickListener(null) sets 0x2,
        // and 0x2 & 0x6 is nonzero.
        if ((dirtyFlags & 0x6L) != 0) {

            this.containerConfignetworkBox.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.containerConfignetworkEpal.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.containerConfignetworkO.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
        // 0x5 is the header flag plus full invalidation, so the header is pushed on a new header
        // or a full refresh.
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView0.setIheader(iheader);
        }
        // The child's own bindings run after its header variable has been set, within this pass.
        executeBindingsOn(mboundView0);
    }
    /**
     * Adapts View.OnClickListener to DataBindingOnClick by forwarding each click together with the
     * clicked view.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            // Returning null for a null handler gives callers a null listener to install instead
            // of a wrapper with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this instance is installed, because executeBindings only
            // calls setValue with a non-null handler.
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
