/*
 * Concrete binding for the class-search layout. An eight-slot array from mapBindings supplies the
 * views: tagged views fill slots 0 to 4 (the drawer, llSideBar, ivBack, ivSelected,
 * mainRightDrawerLayout), and the id table fills slots 5 to 7. The only variable is the click
 * handler. Its setter marks bit 0x1 and requests a rebind, and executeBindings then points ivBack
 * and ivSelected at one shared listener that forwards to the handler.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.preparelesson.classsearch.view.DrawerLayout;

public class ActivityClassSearchBindingImpl extends ActivityClassSearchBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 7 belong to views found by id; the constructor casts them to TextView,
        // MaterialRefreshLayout and HFRecyclerView.
        sViewsWithIds.put(R.id.tv_tip, 5);
        sViewsWithIds.put(R.id.materialRefreshLayout, 6);
        sViewsWithIds.put(R.id.rv_search_result, 7);
    }
    private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;

    public ActivityClassSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityClassSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (DrawerLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.cjj.MaterialRefreshLayout) bindings[6]
            , (com.zenritec.newfeatures.HFRecyclerView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Removes the mapping tags from the five views that carried them.
        this.ivBack.setTag(null);
        this.ivSelected.setTag(null);
        this.llSideBar.setTag(null);
        this.mainDrawerLayout.setTag(null);
        this.mainRightDrawerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 forces a full pass; the mask 0x3 in executeBindings covers it together with
                // the handler bit 0x1.
                mDirtyFlags = 0x2L;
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
        // 15 is the only id taken; any other id makes setVariable return false.
        if (15 == variableId) {
            setOnClickListener((DataBindingOnClick) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnClickListener(@Nullable DataBindingOnClick OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 15 before asking for the rebind.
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
            dirtyFlags = mDirtyFlags;
            // Snapshot and reset use the same lock as the setters, so no bit set by a concurrent
            // setter is lost.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
        android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (onClickListener != null) {
                // Reuses one listener object across passes; setValue returns null when the handler
                // is null.
                onClickListenerBindingOnClickAndroidViewViewOnClickListener = ((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener);
            }
            // Only these two views get the listener, and a null value clears any earlier one.
            this.ivBack.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.ivSelected.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): onClickListener
    flag mapping end*/
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Handler consulted at click time, so replacing it through setValue takes effect without
         * setting new listeners on the views.
         */
        private DataBindingOnClick value;
        public OnClickListenerImpl setValue(DataBindingOnClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view along, letting the handler tell ivBack from ivSelected.
            value.bindingOnClick(arg0);
        }
    }
}
