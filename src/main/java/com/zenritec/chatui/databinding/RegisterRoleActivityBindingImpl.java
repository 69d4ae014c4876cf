package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class RegisterRoleActivityBindingImpl extends RegisterRoleActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {6},
            new int[] {com.zenritec.chatui.R.layout.themeheader});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding mboundView0;
    // variables
    private RegisterRoleActivityBindingImpl.OnClickListenerImpl mRegisterroleactivityBindingOnClickAndroidViewViewOnClickListener;

    public RegisterRoleActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RegisterRoleActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView0 = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[6];
        setContainedBinding(this.mboundView0);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (8 == variableId) {
            setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
        }
        else if (21 == variableId) {
            setRegisterroleactivity((com.zenritec.function.register.view.RegisterRoleActivity) variable);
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
    public void setRegisterroleactivity(@Nullable com.zenritec.function.register.view.RegisterRoleActivity Registerroleactivity) {
        this.mRegisterroleactivity = Registerroleactivity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(21);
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
        com.zenritec.function.register.view.RegisterRoleActivity registerroleactivity = mRegisterroleactivity;
        android.view.View.OnClickListener registerroleactivityBindingOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x6L) != 0) {
                if (registerroleactivity != null) {
                    // read registerroleactivity::bindingOnClick
                    registerroleactivityBindingOnClickAndroidViewViewOnClickListener = (((mRegisterroleactivityBindingOnClickAndroidViewViewOnClickListener == null) ? (mRegisterroleactivityBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mRegisterroleactivityBindingOnClickAndroidViewViewOnClickListener).setValue(registerroleactivity));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setIheader(iheader);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView1.setOnClickListener(registerroleactivityBindingOnClickAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(registerroleactivityBindingOnClickAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(registerroleactivityBindingOnClickAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(registerroleactivityBindingOnClickAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(registerroleactivityBindingOnClickAndroidViewViewOnClickListener);
        }
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.function.register.view.RegisterRoleActivity value;
        public OnClickListenerImpl setValue(com.zenritec.function.register.view.RegisterRoleActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.bindingOnClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iheader
        flag 1 (0x2L): registerroleactivity
        flag 2 (0x4L): null
    flag mapping end*/
}
