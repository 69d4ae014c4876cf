package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class RegisterSetpwdActivityBindingImpl extends RegisterSetpwdActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {4},
            new int[] {com.zenritec.chatui.R.layout.themeheader});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zenritec.chatui.R.id.edt_registersetpwd_pwd, 5);
        sViewsWithIds.put(com.zenritec.chatui.R.id.edt_registersetpwd_pwd2, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @NonNull
    private final android.widget.Button mboundView3;
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding mboundView0;
    // variables
    private RegisterSetpwdActivityBindingImpl.OnClickListenerImpl mRegistersetpwdactivityBindingOnClickAndroidViewViewOnClickListener;

    public RegisterSetpwdActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RegisterSetpwdActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.ivRegistersetpwdPwdClear.setTag(null);
        this.ivRegistersetpwdPwd2Clear.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView0 = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[4];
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
        else if (22 == variableId) {
            setRegistersetpwdactivity((com.zenritec.function.register.view.RegisterSetPwdActivity) variable);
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
    public void setRegistersetpwdactivity(@Nullable com.zenritec.function.register.view.RegisterSetPwdActivity Registersetpwdactivity) {
        this.mRegistersetpwdactivity = Registersetpwdactivity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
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
        com.zenritec.function.register.view.RegisterSetPwdActivity registersetpwdactivity = mRegistersetpwdactivity;
        android.view.View.OnClickListener registersetpwdactivityBindingOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x6L) != 0) {
                if (registersetpwdactivity != null) {
                    // read registersetpwdactivity::bindingOnClick
                    registersetpwdactivityBindingOnClickAndroidViewViewOnClickListener = (((mRegistersetpwdactivityBindingOnClickAndroidViewViewOnClickListener == null) ? (mRegistersetpwdactivityBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mRegistersetpwdactivityBindingOnClickAndroidViewViewOnClickListener).setValue(registersetpwdactivity));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setIheader(iheader);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivRegistersetpwdPwdClear.setOnClickListener(registersetpwdactivityBindingOnClickAndroidViewViewOnClickListener);
            this.ivRegistersetpwdPwd2Clear.setOnClickListener(registersetpwdactivityBindingOnClickAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(registersetpwdactivityBindingOnClickAndroidViewViewOnClickListener);
        }
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.function.register.view.RegisterSetPwdActivity value;
        public OnClickListenerImpl setValue(com.zenritec.function.register.view.RegisterSetPwdActivity value) {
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
        flag 1 (0x2L): registersetpwdactivity
        flag 2 (0x4L): null
    flag mapping end*/
}
