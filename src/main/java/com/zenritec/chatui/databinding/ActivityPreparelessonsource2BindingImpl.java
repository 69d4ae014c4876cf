/*
 * Binds a screen whose root is a LinearLayout to two data binding variables, a header object and a
 * click handler, using the androidx data binding runtime. The constructor finds the views once.
 * Each setter then sets one bit in mDirtyFlags and requests a rebind. executeBindings later reads
 * and clears those bits and pushes only the affected values into the views. The header supplies
 * the current-title text and the click on the previous-title view, while the click handler is
 * attached to the add icon, and two reusable listener objects forward clicks to whichever variable
 * was bound last.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class ActivityPreparelessonsource2BindingImpl extends ActivityPreparelessonsource2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that have no binding expressions to their slots in the bindings
        // array, so slots 4 to 6 are found by id while slots 1 to 3 come from the layout's binding
        // tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_sideBar, 4);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 5);
        sViewsWithIds.put(R.id.lv_source, 6);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private OnClickListenerImpl1 listenerClickImpl;
    private OnClickListenerImpl iheaderBackClickImpl;

    public ActivityPreparelessonsource2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover the root at 0, the three expression views at 1 to 3 and the three
        // id-only views at 4 to 6; the count must be the highest index used plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityPreparelessonsource2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            );
        // Each view found through a binding tag has its tag reset to null after mapping, while the
        // id-only views keep theirs.
        this.ivAdd.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvLocalsidebarCurtitle.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        setRootTag(root);
        // Runs last so the first pass binds every value; it also replaces the all-ones value that
        // field initialisation gives mDirtyFlags before this body runs with the single 0x4 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies inside both masks 0x5 and 0x6 tested in executeBindings, so one
                // invalidation refreshes the title and both click listeners.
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
        // Unknown ids return false so the caller can tell the variable does not belong to this
        // layout; a value of the wrong type fails with a ClassCastException at the cast.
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
            // Example: with only 0x1 set, 0x1 & 0x5 is non-zero so the title and back listener are
            // rebound, while 0x1 & 0x6 is zero so the add icon keeps its listener.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick Listener) {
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
        synchronized(this) {
            // Flags are copied and cleared under the same lock the setters use, so a setter
            // running during this pass keeps its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String iheaderShowTitle = null;
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        com.zenritec.newfeatures.DataBindingOnClick listener = mListener;
        android.view.View.OnClickListener iheaderBackClick = null;
        android.view.View.OnClickListener listenerClick = null;

        // Bits 0x1 and 0x4 select this block; with a null header both the title and the back
        // listener stay null, so below the text is cleared and the click listener removed.
        if ((dirtyFlags & 0x5L) != 0) {
            if (iheader != null) {
                // read Iheader.showTitle()
                iheaderShowTitle = iheader.showTitle();

                // One listener instance is created on first need and pointed at the current header
                // on each pass rather than being allocated again.
                if (iheaderBackClickImpl == null) {
                    iheaderBackClickImpl = new OnClickListenerImpl();
                }
                iheaderBackClick = iheaderBackClickImpl.setValue(iheader);
            }
        }
        // Bits 0x2 and 0x4 select the click-handler block, independent of the header bits.
        if ((dirtyFlags & 0x6L) != 0) {
            if (listener != null) {
                // read listener::bindingOnClick
                if (listenerClickImpl == null) {
                    listenerClickImpl = new OnClickListenerImpl1();
                }
                listenerClick = listenerClickImpl.setValue(listener);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivAdd.setOnClickListener(listenerClick);       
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
            // Returning null for a null target means the view gets no listener, so onClick runs
            // only after setValue returned this for a non-null value.
            return value == null ? null: this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.OnHeaderBackClick(arg0); 
        }
    }
    /**
     * Follows the same pattern as the header listener but forwards clicks to the bound handler's
     * bindingOnClick.
     */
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
