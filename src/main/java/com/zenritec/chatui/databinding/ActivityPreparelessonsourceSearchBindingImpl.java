/*
 * Binds the search screen's header object and click handler to its views through the androidx data
 * binding runtime. The constructor maps ten view slots once and requests a full bind. Each setter
 * then sets one dirty bit and requests a rebind, and executeBindings consumes the bits to update
 * only the affected views. The header supplies the current-title text and the click on the
 * previous-title view. The click handler is shared by the notepad icon and the save text, and
 * reusable listener objects forward each click to the variable bound at that time.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class ActivityPreparelessonsourceSearchBindingImpl extends ActivityPreparelessonsourceSearchBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Five id-only views take slots 5 to 9; slots 1 to 4 hold the views with binding
        // expressions, found through their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_sideBar, 5);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 6);
        sViewsWithIds.put(R.id.materialRefreshLayout, 7);
        sViewsWithIds.put(R.id.lv_source, 8);
        sViewsWithIds.put(R.id.tv_notepad, 9);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private OnClickListenerImpl1 listenerClickImpl;
    private OnClickListenerImpl iheaderBackClickImpl;

    public ActivityPreparelessonsourceSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: root at 0, expression views at 1 to 4 and id-only views at 5 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityPreparelessonsourceSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order, for example the back icon comes from slot 6 and
        // the notepad icon from slot 4, so each cast must match the index set in sViewsWithIds or
        // by the layout tags.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.zenritec.newfeatures.HFRecyclerView) bindings[8]
            , (com.cjj.MaterialRefreshLayout) bindings[7]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            );
        // Only the expression views have their tags reset; tvNotepad is a TextView too, but it is
        // found by id and left alone.
        this.ivNotepad.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvLocalsidebarCurtitle.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        this.tvSave.setTag(null);
        setRootTag(root);
        // Starts the initial full bind and overwrites the all-ones field value assigned before
        // this body runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 falls inside both masks 0x5 and 0x6, so a full invalidation refreshes
                // the title and all three click listeners.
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
        // Ids 8 and 12 go to the two setters; any other id returns false and leaves the state
        // unchanged.
        if (8 == variableId) {
            setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
        }
        else if (12 == variableId) {
            setListener((com.zenritec.newfeatures.DataBindingOnClick) variable);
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
    public void setListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Example: calling only setListener leaves flags at 0x2. Because 0x2 & 0x6 is
            // non-zero, the notepad and save views get the listener, and because 0x2 & 0x5 is
            // zero, the title text is not touched.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock pairs with the setters' locked OR, so bits set during
            // binding survive for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String iheaderShowTitle = null;
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        com.zenritec.newfeatures.DataBindingOnClick listener = mListener;
        android.view.View.OnClickListener iheaderBackClick = null;
        android.view.View.OnClickListener listenerClick = null;

        if ((dirtyFlags & 0x5L) != 0) {
            if (iheader != null) {
                // read Iheader.showTitle()
                iheaderShowTitle = iheader.showTitle();

                if (iheaderBackClickImpl == null) {
                    iheaderBackClickImpl = new OnClickListenerImpl();
                }
                iheaderBackClick = iheaderBackClickImpl.setValue(iheader);
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            if (listener != null) {
                // read listener::bindingOnClick
                if (listenerClickImpl == null) {
                    listenerClickImpl = new OnClickListenerImpl1();
                }
                // One listener object serves both the notepad icon and the save text, so both
                // always forward to the same handler.
                listenerClick = listenerClickImpl.setValue(listener);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // A null handler gives a null listener here, which removes any earlier click listener
            // from both views.
            this.ivNotepad.setOnClickListener(listenerClick);
            this.tvSave.setOnClickListener(listenerClick);       
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocalsidebarCurtitle, iheaderShowTitle);
            this.tvLocalsidebarPretitle.setOnClickListener(iheaderBackClick);       
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.IHeaderLayout value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.IHeaderLayout value) {
            this.value = value;
            // Null in gives null out, so no view is handed a listener whose target is null.
            return value == null ? null: this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.OnHeaderBackClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl1 setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            return value == null ? null: this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.bindingOnClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
