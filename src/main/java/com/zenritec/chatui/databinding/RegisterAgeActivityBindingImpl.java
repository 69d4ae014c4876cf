/*
 * Binds the age-registration screen using a dirty mask: each setter stores its value, sets one bit
 * and requests a rebind, and executeBindings later takes and clears the mask, updating only the
 * views tied to the set bits. The root layout includes a themeheader layout whose binding is
 * nested here, so invalidation, pending checks and execution are forwarded to it. Clicks on the
 * confirm button and the skip text go through one cached listener to the activity's
 * bindingOnClick.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class RegisterAgeActivityBindingImpl extends RegisterAgeActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six binding slots are mapped; slot 0, the root, includes the themeheader layout, and its
        // binding is placed in slot 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {5},
            new int[] {com.zenritec.chatui.R.layout.themeheader});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding mboundView01;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView2;
    // variables
    private RegisterAgeActivityBindingImpl.OnClickListenerImpl mRegisterageactivityBindingOnClickAndroidViewViewOnClickListener;

    /**
     * The constructor's invalidateAll replaces this with 0x20, a bit every mask in executeBindings
     * includes, so the first pass still updates every view.
     */
    private long mDirtyFlags = -1L;
    public RegisterAgeActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order is 0 root, 1 role tip, 2 list, 3 button, 4 skip text, 5 header binding; the local
     * field count is 0 because no bound value is observed for its own changes.
     */
    private RegisterAgeActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
        );
        this.btnRegisterAge.setTag(null);
        this.mboundView01 = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[5];
        // Registers the header binding as a child of this one, so it follows this binding's
        // lifecycle.
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvRegisterAgeSkip.setTag(null);
        this.tvRegisterRoletip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 passes every check in executeBindings, which forces a full update; the
                // header binding is invalidated as well so its views refresh in the same pass.
                mDirtyFlags = 0x20L;
        }
        mboundView01.invalidateAll();;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any local bit is set or the nested header still has
            // unapplied changes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An id not listed returns false, so the caller knows this layout has no such variable; a
        // value of the wrong type fails its cast with ClassCastException.
        if (8 == variableId) {
            setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
        }
        else if (10 == variableId) {
            setLayout((androidx.recyclerview.widget.RecyclerView.LayoutManager) variable);
        }
        else if (1 == variableId) {
            setAdapter((androidx.recyclerview.widget.RecyclerView.Adapter) variable);
        }
        else if (20 == variableId) {
            setRegisterageactivity((com.zenritec.function.register.view.RegisterAgeActivity) variable);
        }
        else if (24 == variableId) {
            setRole((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout Iheader) {
        this.mIheader = Iheader;
        synchronized(this) {
            // Bit 0x1 marks the header; observers are told of property id 8 before the rebind is
            // scheduled.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setLayout(@Nullable androidx.recyclerview.widget.RecyclerView.LayoutManager Layout) {
        this.mLayout = Layout;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setAdapter(@Nullable androidx.recyclerview.widget.RecyclerView.Adapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setRegisterageactivity(@Nullable com.zenritec.function.register.view.RegisterAgeActivity Registerageactivity) {
        this.mRegisterageactivity = Registerageactivity;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public void setRole(@Nullable java.lang.String Role) {
        this.mRole = Role;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
        androidx.recyclerview.widget.RecyclerView.LayoutManager layout = mLayout;
        androidx.recyclerview.widget.RecyclerView.Adapter<? extends androidx.recyclerview.widget.RecyclerView.ViewHolder> adapter = mAdapter;
        com.zenritec.function.register.view.RegisterAgeActivity registerageactivity = mRegisterageactivity;
        java.lang.String role = mRole;
        android.view.View.OnClickListener registerageactivityBindingOnClickAndroidViewViewOnClickListener = null;

        // 0x28 covers the activity bit 0x8 and the full-refresh bit 0x20; a null activity leaves
        // the listener null, so both views lose their click handler.
        if ((dirtyFlags & 0x28L) != 0) {
            // setValue returns the same instance, so one listener object serves both views and is
            // pointed at whichever activity is current.
            if (registerageactivity != null) {
                // reuse the cached listener, creating it on first use
                registerageactivityBindingOnClickAndroidViewViewOnClickListener = (((mRegisterageactivityBindingOnClickAndroidViewViewOnClickListener == null)
                        ? (mRegisterageactivityBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl())
                        : mRegisterageactivityBindingOnClickAndroidViewViewOnClickListener).setValue(registerageactivity));
            }
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.btnRegisterAge.setOnClickListener(registerageactivityBindingOnClickAndroidViewViewOnClickListener);
            this.tvRegisterAgeSkip.setOnClickListener(registerageactivityBindingOnClickAndroidViewViewOnClickListener);
        }
        // Each remaining block tests its own bit together with 0x20; for example, after only
        // setRole the mask is 0x10, so only the 0x30 check passes and only the role text is
        // rewritten.
        if ((dirtyFlags & 0x21L) != 0) {
            this.mboundView01.setIheader(iheader);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            // A null layout or adapter is passed to the helper unchanged.
            com.zenritec.newfeatures.attrhelper.RecycleViewAttrHelper.setLayoutManager(this.mboundView2, layout);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            com.zenritec.newfeatures.attrhelper.RecycleViewAttrHelper.setRecycleViewAdapter(this.mboundView2, adapter);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRegisterRoletip, role);
        }
        // Runs the header binding's pending work right away, so the header updates in the same
        // pass as this layout.
        executeBindingsOn(mboundView01);
    }
    /**
     * Holds the activity for a click; setValue returns null for a null activity, so a listener
     * with nothing to call is never installed.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.function.register.view.RegisterAgeActivity value;
        public OnClickListenerImpl setValue(com.zenritec.function.register.view.RegisterAgeActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here because executeBindings only calls setValue with a non-null
            // activity.
            this.value.bindingOnClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): iheader
        flag 1 (0x2L): layout
        flag 2 (0x4L): adapter
        flag 3 (0x8L): registerageactivity
        flag 4 (0x10L): role
        flag 5 (0x20L): null
    flag mapping end*/
}
