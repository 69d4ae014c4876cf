/*
 * Binds one age-option row to a RegisterAgeModel and an item click listener. The model is
 * observed, so a change to the whole model, to its res or to its value sets its own dirty bit, and
 * executeBindings then rewrites the image, the text or both. A click on the row goes through one
 * callback that passes the view and the current model to the listener, if one is set.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class RegisterAgeItemBindingImpl extends RegisterAgeItemBinding implements com.zenritec.chatui.generated.callback.OnClickListener.Listener {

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
    private final android.view.View.OnClickListener mCallback6;

    /**
     * invalidateAll sets 0x10, which every mask below includes, so the first pass sets the image,
     * the text and the row click listener.
     */
    private long mDirtyFlags = -1L;
    public RegisterAgeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are 0 row, 1 check image, 2 option text; the local field count of 1 reserves one
     * observed slot, used for the model.
     */
    private RegisterAgeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
        );
        this.ivAgeOptionCheckStatus.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAgeOptionTxt.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.zenritec.chatui.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
        // Id 9 sets the listener and id 4 the model; any other id returns false.
        if (9 == variableId) {
            setItemclick((com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener) variable);
        }
        else if (4 == variableId) {
            setData((com.zenritec.function.register.model.RegisterAgeModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemclick(@Nullable com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener Itemclick) {
        this.mItemclick = Itemclick;
        synchronized(this) {
            // Bit 0x2 is tested by no binding block, because the listener is read when a click
            // happens rather than bound into a view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setData(@Nullable com.zenritec.function.register.model.RegisterAgeModel Data) {
        // Moves the change observer from the previous model to the new one in slot 0 before
        // storing it, so later property changes reach onFieldChange.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.zenritec.function.register.model.RegisterAgeModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.zenritec.function.register.model.RegisterAgeModel Data, int fieldId) {
        // Field id 0 means all properties changed (0x1), id 23 marks res (0x4) and id 27 marks
        // value (0x8); returning true asks for a rebind, and any other id changes nothing.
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
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener itemclick = mItemclick;
        int dataRes = 0;
        java.lang.String dataValue = null;
        com.zenritec.function.register.model.RegisterAgeModel data = mData;

        // 0x15 means model, res or full refresh, and 0x19 means model, value or full refresh; for
        // example, a change to res alone gives 0x4, which passes 0x1d and 0x15 but not 0x19, so
        // only the image reloads.
        if ((dirtyFlags & 0x1dL) != 0) {
            if ((dirtyFlags & 0x15L) != 0) {
                // A null model leaves res at 0 and value at null, and these are still applied to
                // the views.
                if (data != null) {
                    // read data.res
                    dataRes = data.getRes();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (data != null) {
                    // read data.value
                    dataValue = data.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setBindingSrc(this.ivAgeOptionCheckStatus, dataRes);
        }
        // The row listener is set only on a full refresh because mCallback6 never changes.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView0.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAgeOptionTxt, dataValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemclick != null
        boolean itemclickJavaLangObjectNull = false;
        // itemclick
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener itemclick = mItemclick;
        // data
        com.zenritec.function.register.model.RegisterAgeModel data = mData;



        // With no listener the click is ignored; a null model is passed on as it is.
        itemclickJavaLangObjectNull = (itemclick) != (null);
        if (itemclickJavaLangObjectNull) {



            itemclick.OnItemClickListener(callbackArg_0, data);
        }
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): itemclick
        flag 2 (0x4L): data.res
        flag 3 (0x8L): data.value
        flag 4 (0x10L): null
    flag mapping end*/
}
