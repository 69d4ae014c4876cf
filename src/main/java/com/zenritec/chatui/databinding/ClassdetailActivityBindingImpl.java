/*
 * Binds the class detail screen. The header object supplies the current title text and a
 * back-click handler for the previous-title view, and the click handler object serves both
 * buttons. setIheader sets bit 0x1 and setOnClickListener sets 0x2, and each requests a rebind.
 * executeBindings clears the bits under the lock, refreshes the header views when 0x1 or 0x4 is
 * set and the buttons when 0x2 or 0x4 is set. Each handler is wrapped in an adapter cached in a
 * field, so later binds point the same adapter at the new object instead of allocating a new one.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public class ClassdetailActivityBindingImpl extends ClassdetailActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These three views carry no binding tag, so they are found by id and put in slots 5, 6
        // and 7. Slots 0 to 4 hold the tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv_content, 5);
        sViewsWithIds.put(R.id.side_bar, 6);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;
    /**
     * Cached adapter that forwards previous-title clicks to the header's OnHeaderBackClick.
     */
    private OnClickListenerImpl1 mIheaderOnHeaderBackClickAndroidViewViewOnClickListener;

    public ClassdetailActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: five tagged views plus the three found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ClassdetailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (com.zenritec.newfeatures.HFRecyclerView) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Only the tagged views have their tags cleared; the three views found by id had no
        // binding tag to clear.
        this.btn.setTag(null);
        this.btnPush.setTag(null);
        // The root layout has no field in the base class, so it is kept here privately.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCurtitle.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 stands for a full rebind and makes both blocks in executeBindings run.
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
        // Dispatches on the variable id: 8 goes to setIheader and 15 goes to setOnClickListener,
        // the same ids passed to notifyPropertyChanged. Any other id returns false.
        if (8 == variableId) {
            setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
        }
        else if (15 == variableId) {
            setOnClickListener((com.zenritec.newfeatures.DataBindingOnClick) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout iheader) {
        mIheader = iheader;
        synchronized(this) {
            // Bit 0x1 marks the header as changed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClickListener) {
        mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x2 marks the click handler as changed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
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
            // The flags are read and cleared together under the lock, so a setter that runs during
            // the pass is picked up by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String iheaderShowTitle = null;
        android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListener = null;
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;

        // 0x5 covers a header change (0x1) or a full rebind (0x4).
        if ((dirtyFlags & 0x5L) != 0) {



                // If the header is null, both the title and the back listener stay null, so the
                // previous-title view's click listener is removed below.
                if (iheader != null) {
                    // read iheader.showTitle()
                    iheaderShowTitle = iheader.showTitle();


                    // read (iheaderOnHeaderBackClick)!=(null)?(iheader::OnHeaderBackClick):(null)
                    iheaderOnHeaderBackClickAndroidViewViewOnClickListener = (((mIheaderOnHeaderBackClickAndroidViewViewOnClickListener == null) ? (mIheaderOnHeaderBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mIheaderOnHeaderBackClickAndroidViewViewOnClickListener).setValue(iheader));
                }
        }
        // 0x6 covers a click-handler change (0x2) or a full rebind (0x4). With a null handler,
        // both buttons have their listener removed.
        if ((dirtyFlags & 0x6L) != 0) {



                // read onClickListener != null
                if (onClickListener != null) {
                    // read onClickListener
                    onClickListenerBindingOnClickAndroidViewViewOnClickListener = (((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
                }
        }
        // Both buttons share one adapter, so the same handler receives clicks from each and can
        // tell them apart by the view it is given.
        if ((dirtyFlags & 0x6L) != 0) {

            this.btn.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.btnPush.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCurtitle, iheaderShowTitle);
            // Clicking the previous-title view calls the header's OnHeaderBackClick.
            this.tvLocalsidebarPretitle.setOnClickListener(iheaderOnHeaderBackClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that clicks are forwarded to. executeBindings only sets it when the handler
         * is non-null.
         */
        private DataBindingOnClick value;
        /**
         * Returns null for a null value, so the result can go straight to setOnClickListener and
         * remove the listener.
         */
        public OnClickListenerImpl setValue(DataBindingOnClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through unchanged to bindingOnClick.
            this.value.bindingOnClick(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but it forwards to the header's back-click method.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private IHeaderLayout value;
        public OnClickListenerImpl1 setValue(IHeaderLayout value) {
            this.value = value;
            // Returns null for a null header, which detaches the listener from the view.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.OnHeaderBackClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iheader
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
