/*
 * Concrete binding for a class-list row that copies fields of a ClassListModel.Info into the row
 * views and wires a click on the row root. Setters record which inputs changed as bits in
 * mDirtyFlags and request a rebind. executeBindings swaps those bits out under the lock and
 * updates only the views that depend on them. The included bottom toolbar has its own binding,
 * mboundView0, which receives the same model and listener and runs at the end of every pass.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.data.network.model.ClassListModel;
import com.zenritec.chatui.R;
import com.zenritec.chatui.generated.callback.OnClickListener;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemLongClickListener;

public class ItemParentclasslistBindingImpl extends ItemParentclasslistBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: 0 the root itemclick, 1 ima, 2 name, 3 specifications, 4 tvTime, 5 the
        // included toolbar, 6 the arrow.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The include sits under slot 0, the root, and its binding is placed in slot 5.
        sIncludes.setIncludes(0, 
            new String[] {"item_parentclasslist_bottomtool"},
            new int[] {5},
            new int[] {R.layout.item_parentclasslist_bottomtool});
        sViewsWithIds = new SparseIntArray();
        // The arrow gets no bound values and is found by its id into slot 6.
        sViewsWithIds.put(R.id.iv_arrow, 6);
    }

    public ItemParentclasslistBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemParentclasslistBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.ima.setTag(null);
        this.itemclick.setTag(null);
        this.mboundView0 = (com.zenritec.chatui.databinding.ItemParentclasslistBottomtoolBinding) bindings[5];
        // Registers the toolbar as a child binding, so its updates run from this binding's
        // executeBindings through executeBindingsOn.
        setContainedBinding(this.mboundView0);
        this.name.setTag(null);
        this.specifications.setTag(null);
        this.tvTime.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 1);
        // Must run after mboundView0 and mCallback8 are assigned, since it calls into the child
        // binding and the first pass attaches the callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces every bit with 0x8 alone, the initial-pass flag, which each mask tested
                // in executeBindings (0x9, 0x8, 0xc) includes, so all three update blocks run next
                // time.
                mDirtyFlags = 0x8L;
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
        // 14 and 12 match the ids setModel and setListener pass to notifyPropertyChanged, 13 goes
        // to setLongListener, and any other id returns false.
        if (14 == variableId) {
            setModel((ClassListModel.Info) variable);
        }
        else if (13 == variableId) {
            setLongListener((DBindingRecycleViewOnItemLongClickListener) variable);
        }
        else if (12 == variableId) {
            setListener((DBindingRecycleViewOnItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable ClassListModel.Info Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 marks the model dirty; OR keeps bits set by other setters since the last
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setLongListener(@Nullable DBindingRecycleViewOnItemLongClickListener LongListener) {
    }
    @Override
    public void setListener(@Nullable DBindingRecycleViewOnItemClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x4 marks the listener; only the toolbar uses it, through the 0xc test in
            // executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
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
            // Taking and zeroing the flags under the lock means a setter running during this pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ClassListModel.Info model = mModel;
        java.lang.String javaLangObjectClassStyleTimeUtilFormatTimeModelCreateTime = null;
        java.lang.String javaLangObjectClassName = null;
        long androidViewViewDataBindingConvertBindableToDynamicModelCreateTime = 0;
        java.lang.String javaLangObjectClassSummary = null;
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener listener = mListener;
        java.lang.String javaLangObjectClassCover = null;

        // Mask 0x9 is model or initial pass. With a null model every local keeps its default, so
        // the texts and cover get null and formatTime receives 0.
        if ((dirtyFlags & 0x9L) != 0) {



                if (model != null) {
                    // read model.className
                    javaLangObjectClassName = model.className;
                    // read model.createTime
                    androidViewViewDataBindingConvertBindableToDynamicModelCreateTime = model.createTime;
                    // read model.summary
                    javaLangObjectClassSummary = model.summary;
                    // read model.cover
                    javaLangObjectClassCover = model.cover;
                }


                // read TimeUtil.formatTime(model.createTime)
                javaLangObjectClassStyleTimeUtilFormatTimeModelCreateTime = com.zenritec.chatui.utils.TimeUtil.formatTime(androidViewViewDataBindingConvertBindableToDynamicModelCreateTime);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setRemoteImageUrl(this.ima, javaLangObjectClassCover);
            this.mboundView0.setModel(model);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, javaLangObjectClassName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.specifications, javaLangObjectClassSummary);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, javaLangObjectClassStyleTimeUtilFormatTimeModelCreateTime);
        }
        // Only on the initial pass: setModel alone leaves flags at 0x1, and 0x1 & 0x8 is 0, so the
        // row click handler is attached once.
        if ((dirtyFlags & 0x8L) != 0) {

            this.itemclick.setOnClickListener(mCallback8);
        }
        // 0xc is listener or initial pass: after setListener the flags are 0x4 and the toolbar
        // gets the new listener, while after setModel alone (0x1) this is skipped.
        if ((dirtyFlags & 0xcL) != 0) {

            this.mboundView0.setListener(listener);
        }
        // Runs the toolbar's pending work in the same pass, after its model and listener were set
        // above.
        executeBindingsOn(mboundView0);
    }
    /**
     * Model and listener are read when the click happens, so the current model is reported; with
     * no listener the click is dropped. sourceId is unchecked because mCallback8 is the only
     * callback.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model
        ClassListModel.Info model = mModel;
        // listener
        DBindingRecycleViewOnItemClickListener listener = mListener;


        boolean listenerJavaLangObjectNull = false;
        // listener != null
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {


            listener.OnItemClickListener(callbackArg_0, model);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): longListener
        flag 2 (0x4L): listener
        flag 3 (0x8L): null
    flag mapping end*/
    @Nullable
    private final com.zenritec.chatui.databinding.ItemParentclasslistBottomtoolBinding mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
}
