/*
 * Concrete binding for the class-list layout. mapBindings fills a ten-slot view array: slots 0 to
 * 3 come from tagged views (a LinearLayout kept as mboundView0, tvBack, ivHome, ivAdd), and slots
 * 4 to 9 come from the id table. Setting the click handler marks a dirty bit and requests a
 * rebind. executeBindings later clears the flags under a lock. When the handler bit or the
 * full-invalidate bit is set, it gives ivAdd, ivHome and tvBack one shared listener that forwards
 * each click to the handler.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public class ActivityClassListBindingImpl extends ActivityClassListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the bindings array; the constructor casts those slots to the
        // view types the base class expects.
        sViewsWithIds.put(R.id.ll_sideBar, 4);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 5);
        sViewsWithIds.put(R.id.tv_localsidebar_curtitle, 6);
        sViewsWithIds.put(R.id.container, 7);
        sViewsWithIds.put(R.id.materialRefreshLayout, 8);
        sViewsWithIds.put(R.id.rv, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;
    private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;

    public ActivityClassListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityClassListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.cjj.MaterialRefreshLayout) bindings[8]
            , (com.zenritec.newfeatures.HFRecyclerView) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags that mapBindings read to find these views.
        this.ivAdd.setTag(null);
        this.ivHome.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvBack.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit; executeBindings tests it together with the handler
                // bit 0x2 through the mask 0x6, so the first pass always sets the click listeners.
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
        // Ids 8 and 15 route to the header and click-handler setters; any other id returns false,
        // so the caller knows the variable was not taken.
        if (8 == variableId) {
            setIheader((IHeaderLayout) variable);
        }
        else if (15 == variableId) {
            setOnClickListener((DataBindingOnClick) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The header value is accepted but neither stored nor marked dirty, so it never triggers a
     * rebind.
     */
    @Override
    public void setIheader(@Nullable IHeaderLayout Iheader) {
    }
    @Override
    public void setOnClickListener(@Nullable DataBindingOnClick OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Once the first bind has cleared the flags, setting a handler leaves 0x2; 0x2 & 0x6
            // is nonzero, so the next executeBindings reattaches the listeners.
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
            // The flags are read and zeroed inside the lock, so a setter that runs during binding
            // sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
        android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x6L) != 0) {
            if (onClickListener != null) {
                // One OnClickListenerImpl is created lazily and reused; setValue returns it only
                // for a non-null handler.
                onClickListenerBindingOnClickAndroidViewViewOnClickListener = ((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener);
            }
            // With a null handler the listener stays null, which removes any listener previously
            // set on these views.
            this.ivAdd.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.ivHome.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvBack.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Forwards each click to the current handler along with the clicked view, so one handler can
     * tell ivAdd, ivHome and tvBack apart.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private DataBindingOnClick value;
        public OnClickListenerImpl setValue(DataBindingOnClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.bindingOnClick(arg0);
        }
    }
}
