/*
 * Routes clicks from four layouts of one item to a single click listener, passing the clicked view
 * and the current ClassListModel.Info. Each layout gets its own callback with a distinct source
 * id, and all of them end in _internalCallbackOnClick. The setters only store the model and
 * listener and set a flag, since no view shows model data. executeBindings therefore attaches the
 * callbacks only on a full invalidate.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemClasslistBottomtoolBindingImpl extends ItemClasslistBottomtoolBinding implements com.zenritec.chatui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. sv_display has an id but no expression, so it takes slot
        // 5, while slots 0 to 4 hold the views cast in the constructor.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zenritec.chatui.R.id.sv_display, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ItemClasslistBottomtoolBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The six slots, 0 to 5, match the indices cast in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemClasslistBottomtoolBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.zenritec.chatui.view.CustomizedSwitchView) bindings[5]
            );
        // The root and slot 4 have no public field, so they are kept in private fields, and their
        // tags are cleared like the public views'.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.roomDetail.setTag(null);
        this.roomPush.setTag(null);
        this.roomShare.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.zenritec.chatui.generated.callback.OnClickListener(this, 4);
        // The source ids match the views the callbacks are attached to in executeBindings: 1 is
        // roomDetail, 2 is roomPush, 3 is roomShare and 4 is mboundView4.
        mCallback3 = new com.zenritec.chatui.generated.callback.OnClickListener(this, 2);
        mCallback4 = new com.zenritec.chatui.generated.callback.OnClickListener(this, 3);
        mCallback2 = new com.zenritec.chatui.generated.callback.OnClickListener(this, 1);
        // Sets 0x4, so the first pass attaches all four callbacks created just above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial all-ones value; hasPendingBindings reports true until
                // executeBindings clears the flags.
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
        // These are the same ids setModel and setListener notify; any other id returns false.
        if (14 == variableId) {
            setModel((com.data.network.model.ClassListModel.Info) variable);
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
            // Setting 0x1 or 0x2 requests a pass that changes no view, because the click handler
            // reads mModel and mListener only when a click happens.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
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
        // Snapshots and clears the flags under the lock, so flags set by a setter during this pass
        // remain for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.data.network.model.ClassListModel.Info model = mModel;
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener<?> listener = mListener;

        // Only 0x4, set by invalidateAll, attaches the listeners; a pass caused by setModel or
        // setListener alone skips this branch.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView4.setOnClickListener(mCallback5);
            this.roomDetail.setOnClickListener(mCallback2);
            this.roomPush.setOnClickListener(mCallback3);
            this.roomShare.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener listener = mListener;
        // model
        com.data.network.model.ClassListModel.Info model = mModel;
        // listener != null
        boolean listenerJavaLangObjectNull = false;



        // Every case makes the same call, so the listener can tell the four layouts apart only by
        // the view it receives. A null listener drops the click, and the model may be null.
        switch(sourceId) {
            case 1: {

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.OnItemClickListener(callbackArg_0, model);
                }
                break;
            }
            case 2: {

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.OnItemClickListener(callbackArg_0, model);
                }
                break;
            }
            case 3: {

                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.OnItemClickListener(callbackArg_0, model);
                }
                break;
            }
            case 4: {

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
