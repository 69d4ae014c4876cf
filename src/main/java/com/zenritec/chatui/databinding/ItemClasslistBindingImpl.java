/*
 * Binds one ClassListModel.Info to a list item and hands the same model and click listener on to
 * the included bottom-tool binding. The cover, class name, summary and formatted create time go to
 * this layout's own views. Setters record what changed in mDirtyFlags and request a rebind;
 * executeBindings then takes and clears those flags and updates only the views that depend on
 * them. Clicks on itemclick come back through mCallback11 into _internalCallbackOnClick, which
 * passes the clicked view and the current model to the listener.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.chatui.utils.TimeUtil;

public class ItemClasslistBindingImpl extends ItemClasslistBinding implements com.zenritec.chatui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots match the count given to mapBindings; the root at slot 0 includes
        // item_classlist_bottomtool, whose binding is stored in slot 5.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"item_classlist_bottomtool"},
            new int[] {5},
            new int[] {com.zenritec.chatui.R.layout.item_classlist_bottomtool});
        // Views with an id but no binding expression take the remaining slots, rl_info at 6 and
        // iv_arrow at 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zenritec.chatui.R.id.rl_info, 6);
        sViewsWithIds.put(com.zenritec.chatui.R.id.iv_arrow, 7);
    }
    // views
    @Nullable
    private final ItemClasslistBottomtoolBinding mboundView0;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public ItemClasslistBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns an eight-slot array laid out as
        // sIncludes and sViewsWithIds describe; the private constructor then casts each slot to
        // its field type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ItemClasslistBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tag that mapBindings used to locate each bound view.
        this.ima.setTag(null);
        this.itemclick.setTag(null);
        // Slot 5 holds the included layout's binding, not a view; setContainedBinding makes that
        // binding's rebind requests go through this one.
        this.mboundView0 = (ItemClasslistBottomtoolBinding) bindings[5];
        setContainedBinding(this.mboundView0);
        this.name.setTag(null);
        this.specifications.setTag(null);
        this.tvTime.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new com.zenritec.chatui.generated.callback.OnClickListener(this, 1);
        // Both mboundView0 and mCallback11 are assigned above because invalidateAll and the first
        // pass use them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces the initial all-ones value. 0x8 alone still selects every
                // branch of executeBindings, because 0x8 & 0x9, 0x8 & 0x8 and 0x8 & 0xc are all
                // non-zero.
                mDirtyFlags = 0x8L;
        }
        // The include keeps its own dirty flags, so it has to be invalidated separately.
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
        // Id 14 is the id setModel notifies, and 12 is the id setListener notifies. Any other id
        // returns false. A value of the wrong type fails its cast with ClassCastException.
        if (14 == variableId) {
            setModel((com.data.network.model.ClassListModel.Info) variable);
        }
        else if (13 == variableId) {
            setLongListener((com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemLongClickListener) variable);
        }
        else if (12 == variableId) {
            setListener((com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.data.network.model.ClassListModel.Info Model) {
        this.mModel = Model;
        synchronized(this) {
            // With only 0x1 set, the next pass rebinds the cover, texts, time and the include's
            // model, but neither the click listener nor the include's listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setLongListener(@Nullable com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemLongClickListener LongListener) {
    }
    @Override
    public void setListener(@Nullable com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // 0x4 reaches only the 0xc check, so a new listener goes to the include without
            // rebinding the model views; itemclick needs nothing, since the click path reads
            // mListener.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so flags a setter sets during this pass stay
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelCover = null;
        long modelCreateTime = 0;
        java.lang.String modelClassName = null;
        java.lang.String modelSummary = null;
        com.data.network.model.ClassListModel.Info model = mModel;
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener<?> listener = mListener;
        java.lang.String tvTimeJavaLangObjectNullModelCreateTime = null;

        if ((dirtyFlags & 0x9L) != 0) {



                // When the model is null, the strings stay null and modelCreateTime stays 0. The
                // texts and image then get null, and the time shows whatever TimeUtil.formatTime
                // returns for 0.
                if (model != null) {
                    // read model.cover
                    modelCover = model.cover;
                    // read model.createTime
                    modelCreateTime = model.createTime;
                    // read model.className
                    modelClassName = model.className;
                    // read model.summary
                    modelSummary = model.summary;
                }


                // read TimeUtil.formatTime(model.createTime)
                tvTimeJavaLangObjectNullModelCreateTime = (TimeUtil.formatTime(modelCreateTime));
        }
        if ((dirtyFlags & 0x9L) != 0) {

            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setRemoteImageUrl(this.ima, modelCover);
            // The include receives the same model, so both parts of the item show one record.
            this.mboundView0.setModel(model);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelClassName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.specifications, modelSummary);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, tvTimeJavaLangObjectNullModelCreateTime);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Runs only on a full invalidate, because mCallback11 never changes.
            this.itemclick.setOnClickListener(mCallback11);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView0.setListener(listener);
        }
        // Runs the include's pending bindings after the model and listener were pushed to it, so
        // both parts update in the same pass.
        executeBindingsOn(mboundView0);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        com.data.network.model.ClassListModel.Info model = mModel;
        // listener
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener listener = mListener;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // sourceId goes unchecked because mCallback11 is the only callback. A null listener drops
        // the click, and the model passed on may be null.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.OnItemClickListener(callbackArg_0, model);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 2 (0x4L): listener
        flag 3 (0x8L): null
    flag mapping end*/
}
