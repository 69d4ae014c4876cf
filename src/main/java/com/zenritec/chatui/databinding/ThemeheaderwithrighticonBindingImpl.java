package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ThemeheaderwithrighticonBindingImpl extends ThemeheaderwithrighticonBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zenritec.chatui.R.id.iv_localsidebar_back, 4);
    }
    // views
    // variables
    private ThemeheaderwithrighticonBindingImpl.OnClickListenerImpl mIheaderOnHeaderBackClickAndroidViewViewOnClickListener;
    private ThemeheaderwithrighticonBindingImpl.OnClickListenerImpl1 mIheaderOnRightIconClickAndroidViewViewOnClickListener;

    public ThemeheaderwithrighticonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ThemeheaderwithrighticonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.llSideBar.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        this.tvLocalsidebarCurtitle.setTag(null);
        this.tvLocalsidebarRighticon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            setIheader((com.zenritec.newfeatures.IHeaderWithRightIconLayout) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderWithRightIconLayout Iheader) {
        this.mIheader = Iheader;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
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
        com.zenritec.newfeatures.IHeaderWithRightIconLayout iheader = mIheader;
        android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener iheaderOnRightIconClickAndroidViewViewOnClickListener = null;
        java.lang.String iheaderShowTitle = null;
        int iheaderOnRightIconDrawable = 0;

        if ((dirtyFlags & 0x3L) != 0) {
                if (iheader != null) {
                    // read iheader.showTitle()
                    iheaderShowTitle = iheader.showTitle();
                    // read iheader.OnRightIconDrawable()
                    iheaderOnRightIconDrawable = iheader.OnRightIconDrawable();
                    // read iheader::OnHeaderBackClick
                    iheaderOnHeaderBackClickAndroidViewViewOnClickListener = (((mIheaderOnHeaderBackClickAndroidViewViewOnClickListener == null) ? (mIheaderOnHeaderBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mIheaderOnHeaderBackClickAndroidViewViewOnClickListener).setValue(iheader));
                    // read iheader::OnRightIconClick
                    iheaderOnRightIconClickAndroidViewViewOnClickListener = (((mIheaderOnRightIconClickAndroidViewViewOnClickListener == null) ? (mIheaderOnRightIconClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mIheaderOnRightIconClickAndroidViewViewOnClickListener).setValue(iheader));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocalsidebarCurtitle, iheaderShowTitle);
            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setBindingSrc(this.tvLocalsidebarRighticon, iheaderOnRightIconDrawable);
            this.tvLocalsidebarPretitle.setOnClickListener(iheaderOnHeaderBackClickAndroidViewViewOnClickListener);
            this.tvLocalsidebarRighticon.setOnClickListener(iheaderOnRightIconClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.IHeaderWithRightIconLayout value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.IHeaderWithRightIconLayout value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.OnHeaderBackClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.IHeaderWithRightIconLayout value;
        public OnClickListenerImpl1 setValue(com.zenritec.newfeatures.IHeaderWithRightIconLayout value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.OnRightIconClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iheader
        flag 1 (0x2L): null
    flag mapping end*/
}
