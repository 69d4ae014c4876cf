/*
 * Concrete binding for the bottom toolbar of a class-list row that attaches handlers to four areas
 * and forwards each click, with the clicked view and the current model, to one row listener.
 * setModel and setListener only store the value and set a dirty bit. executeBindings acts on the
 * initial-pass bit alone, because the callbacks read mModel and mListener when a click happens.
 * The parent row binding sets both variables and runs this binding's passes.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.data.network.model.ClassListModel;
import com.zenritec.chatui.generated.callback.OnClickListener;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;

public class ItemParentclasslistBottomtoolBindingImpl extends ItemParentclasslistBottomtoolBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes and no views found only by id; the five views are located by their binding
        // tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Slot 4, a custom switch reached through its own change callback and not an OnClickListener.
     */
    @NonNull
    private final com.zenritec.chatui.view.CustomizedSwitchView mboundView4;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public ItemParentclasslistBottomtoolBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 the root layout, 1 roomDetail, 2 roomPush, 3 share (tv_get_share), 4 the
        // schedule switch (rb_paike).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemParentclasslistBottomtoolBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 and 2 go to the base class fields; slots 0, 3 and 4 are kept privately here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing these tags removes the markers mapBindings used to find each bound view.
        this.mboundView0.setTag(null);
        this.roomDetail.setTag(null);
        this.roomPush.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.zenritec.chatui.view.CustomizedSwitchView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 1);
        // Source ids 1 to 4 tell the areas apart in _internalCallbackOnClick.
        mCallback10 = new OnClickListener(this, 2);
        mCallback11 = new OnClickListener(this, 3);
        // Leaves only bit 2 set, which attaches the click handlers on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, so pending model or listener bits are dropped; they
                // need no view work anyway.
                mDirtyFlags = 0x4L;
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
        // 14 and 12 are the ids the setters pass to notifyPropertyChanged; any other id returns
        // false, including 13, which the row binding routes to its long listener.
        if (14 == variableId) {
            setModel((ClassListModel.Info) variable);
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
            // Bit 0x1; executeBindings does no view work for it, so a new model only causes an
            // empty pass: after setModel alone the flags are 0x1 and 0x1 & 0x4 is 0.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable DBindingRecycleViewOnItemClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x2, likewise unused by executeBindings; the new listener takes effect because
            // clicks read mListener directly.
            mDirtyFlags |= 0x2L;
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
            // Swap and clear under the lock so bits set by a concurrent setter survive for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ClassListModel.Info model = mModel;
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener listener = mListener;
        // Handlers are attached once, on the initial pass; a later setModel or setListener leaves
        // them as they are.
        if ((dirtyFlags & 0x4L) != 0) {

            // Source ids 1, 2 and 3 map to roomDetail, roomPush and the share text.
            this.roomDetail.setOnClickListener(mCallback9);
            this.roomPush.setOnClickListener(mCallback10);
            this.mboundView3.setOnClickListener(mCallback11);
            // The switch keeps its own click listener (it toggles itself) and reports the new state
            // to the row listener afterwards.
            this.mboundView4.setOnSwitchChangeListener(new com.zenritec.chatui.view.CustomizedSwitchView.OnSwitchChangeListener() {
                @Override
                public void onSwitchChange(boolean isChecked) {
                    _internalCallbackOnClick(4, mboundView4);
                }
            });
        }
    }
    /**
     * Every case passes the clicked view and the model read at click time, and a null listener
     * means the click is ignored. sourceId itself is not passed on, so the listener tells the
     * areas apart by that view.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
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
                break;
            }
            // Same handling as case 1; for 4 the view argument is the switch itself.
            case 2:
            case 3:
            case 4: {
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
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
    flag mapping end*/
}
