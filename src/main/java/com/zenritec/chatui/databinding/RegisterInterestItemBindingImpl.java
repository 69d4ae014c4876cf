package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class RegisterInterestItemBindingImpl extends RegisterInterestItemBinding implements com.zenritec.chatui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback12;

    public RegisterInterestItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RegisterInterestItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.ivInterestOptionCheckStatus.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvInterestOptionTxt.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new com.zenritec.chatui.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        if (4 == variableId) {
            setData((com.zenritec.function.register.model.RegisterInterest) variable);
        }
        else if (9 == variableId) {
            setItemclick((com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.zenritec.function.register.model.RegisterInterest Data) {
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setItemclick(@Nullable com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener Itemclick) {
        this.mItemclick = Itemclick;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.zenritec.function.register.model.RegisterInterest) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.zenritec.function.register.model.RegisterInterest Data, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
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
        int dataRes = 0;
        java.lang.String dataName = null;
        com.zenritec.function.register.model.RegisterInterest data = mData;

        if ((dirtyFlags & 0xdL) != 0) {
            if (data != null) {
                // read data.res
                dataRes = data.getRes();
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (data != null) {
                    // read data.name
                    dataName = data.name;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setBindingSrc(this.ivInterestOptionCheckStatus, dataRes);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(mCallback12);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInterestOptionTxt, dataName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemclick
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener itemclick = mItemclick;
        // data
        com.zenritec.function.register.model.RegisterInterest data = mData;

        if ((itemclick) != (null)) {
            itemclick.OnItemClickListener(callbackArg_0, data);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): itemclick
        flag 2 (0x4L): data.res
        flag 3 (0x8L): null
    flag mapping end*/
}
