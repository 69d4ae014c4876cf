/*
 * Binds one ConfigEpalNetworkTipModel to a LinearLayout row: the model's id goes into the first
 * TextView, its tip into the second, and its Drawable int into the ImageView. setData registers
 * the model for observation and marks it dirty. onChangeData turns each property-change callback
 * into one bit of mDirtyFlags. executeBindings then takes and clears those bits under the object
 * lock and rewrites only the views whose mask they hit. Every method that touches mDirtyFlags does
 * so inside synchronized(this).
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ConfigepanetworkTipItemBindingImpl extends ConfigepanetworkTipItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;

    public ConfigepanetworkTipItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and collects its 4 tagged views into slots 0–3. Both tables
        // are null, so no included layout and no id lookup take part.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ConfigepanetworkTipItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields; field 0 is the model registered in
        // setData.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each view's lookup tag is cleared once the view is held in a final field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The field initializer sets every bit, and invalidateAll replaces that with 0x10 before
        // the first bind; 0x10 still meets every mask in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 4 (0x10) belongs to all of 0x13, 0x15 and 0x19, so a full invalidation
                // refreshes all three child views.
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
        // Only variable id 4 is accepted; any other id returns false and changes nothing.
        if (4 == variableId) {
            setData((com.zenritec.function.configrobot.model.ConfigEpalNetworkTipModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.zenritec.function.configrobot.model.ConfigEpalNetworkTipModel Data) {
        // updateRegistration(0, ...) moves observation of local field 0 onto the new model, so
        // later property changes arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Data);
        this.mData = Data;
        synchronized(this) {
            // Flag 0 lies in all three view masks, so a replaced model rewrites every view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeData((com.zenritec.function.configrobot.model.ConfigEpalNetworkTipModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeData(com.zenritec.function.configrobot.model.ConfigEpalNetworkTipModel Data, int fieldId) {
        // Field id 0 is handled like a replaced object (flag 0). Ids 7, 25 and 5 mark id, tip and
        // Drawable, following the mapping at the end. Any other id returns false, so no rebind is
        // requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 5) {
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
            // Copying and resetting under the lock means a change that arrives while views are
            // being written sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataTip = null;
        // When data is null these defaults are written: both texts become null and the image gets
        // 0.
        int dataDrawable = 0;
        java.lang.String dataId = null;
        com.zenritec.function.configrobot.model.ConfigEpalNetworkTipModel data = mData;

        // 0x1f covers all five flags, so the model is not read at all when nothing is dirty.
        if ((dirtyFlags & 0x1fL) != 0) {


            if (((dirtyFlags & 0x15L) != 0)) {
                    if (data != null) {
                        // read Data.tip
                        dataTip = data.getTip();
                    }
            }
            if (((dirtyFlags & 0x19L) != 0)) {
                    if (data != null) {
                        // read Data.Drawable
                        dataDrawable = data.getDrawable();
                    }
            }
            if (((dirtyFlags & 0x13L) != 0)) {
                    if (data != null) {
                        // read Data.id
                        dataId = data.getId();
                    }
            }
        }
        // For example, a change to Data.id sets 0x2. 0x2 & 0x13 is nonzero while 0x2 & 0x15 and
        // 0x2 & 0x19 are zero, so only the first TextView is rewritten.
        if ((dirtyFlags & 0x13L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, dataId);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, dataTip);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The int from the model is passed through unchanged; ImageViewAttrHelper decides how
            // it sets the image.
            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setBindingSrc(this.mboundView3, dataDrawable);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Data.
        flag 1 (0x2L): Data.id
        flag 2 (0x4L): Data.tip
        flag 3 (0x8L): Data.Drawable
        flag 4 (0x10L): null
    flag mapping end*/
}
