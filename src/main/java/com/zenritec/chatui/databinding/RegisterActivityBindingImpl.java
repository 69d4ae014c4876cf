package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class RegisterActivityBindingImpl extends RegisterActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {4},
            new int[] {com.zenritec.chatui.R.layout.themeheader});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zenritec.chatui.R.id.edt_register_nick, 5);
        sViewsWithIds.put(com.zenritec.chatui.R.id.edt_register_mobile, 6);
        sViewsWithIds.put(com.zenritec.chatui.R.id.chk_register_agreeprocotol, 7);
        sViewsWithIds.put(com.zenritec.chatui.R.id.tv_register_procotol, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding mboundView0;
    // variables
    private RegisterActivityBindingImpl.OnClickListenerImpl mRegisteractivityBindingOnClickAndroidViewViewOnClickListener;

    public RegisterActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private RegisterActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.ivRegisterNickClear.setTag(null);
        this.ivRegisterMobileClear.setTag(null);
        this.btnRegister.setTag(null);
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
        else if (19 == variableId) {
            setRegisteractivity((com.zenritec.function.register.view.RegisterActivity) variable);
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
    public void setRegisteractivity(@Nullable com.zenritec.function.register.view.RegisterActivity Registeractivity) {
        this.mRegisteractivity = Registeractivity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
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
        com.zenritec.function.register.view.RegisterActivity registeractivity = mRegisteractivity;
        android.view.View.OnClickListener registeractivityBindingOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x6L) != 0) {
                if (registeractivity != null) {
                    // read registeractivity::bindingOnClick
                    registeractivityBindingOnClickAndroidViewViewOnClickListener = (((mRegisteractivityBindingOnClickAndroidViewViewOnClickListener == null) ? (mRegisteractivityBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mRegisteractivityBindingOnClickAndroidViewViewOnClickListener).setValue(registeractivity));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView0.setIheader(iheader);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivRegisterNickClear.setOnClickListener(registeractivityBindingOnClickAndroidViewViewOnClickListener);
            this.ivRegisterMobileClear.setOnClickListener(registeractivityBindingOnClickAndroidViewViewOnClickListener);
            this.btnRegister.setOnClickListener(registeractivityBindingOnClickAndroidViewViewOnClickListener);
        }
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.function.register.view.RegisterActivity value;
        public OnClickListenerImpl setValue(com.zenritec.function.register.view.RegisterActivity value) {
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
        flag 1 (0x2L): registeractivity
        flag 2 (0x4L): null
    flag mapping end*/
}
