/*
 * Fills the eight view fields from the inflated layout and keeps the add, home and back views'
 * click listeners in step with the bindable click handler. setOnClickListener stores the handler,
 * sets dirty bit 0x2 and requests a rebind. executeBindings then takes and clears the bits under
 * the lock. When 0x2 or the full-refresh bit 0x4 is set, it points one reused listener at the
 * handler and installs it on all three views.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class ActivityParentClassListBindingImpl extends ActivityParentClassListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 8 are located by id; slots 0 to 3 are the views not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_sideBar, 4);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 5);
        sViewsWithIds.put(R.id.tv_localsidebar_curtitle, 6);
        sViewsWithIds.put(R.id.materialRefreshLayout, 7);
        sViewsWithIds.put(R.id.rv, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;

    public ActivityParentClassListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The nine slots, indices 0 through 8, cover the root plus the eight views handed to the
        // parent constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityParentClassListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed out of slot order to match the parent's parameters, for example ivAdd
        // is slot 3, ivHome slot 2, tvBack slot 1 and tvLocalsidebarCurtitle slot 6.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.cjj.MaterialRefreshLayout) bindings[7]
            , (com.zenritec.newfeatures.HFRecyclerView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags on the views held in slots 0 to 3 after they have been captured.
        this.ivAdd.setTag(null);
        this.ivHome.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvBack.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the all-ones starting value becomes 0x4 before the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 & 0x6 is nonzero, so the first pass installs the click listener even if no
                // handler was ever set, and in that case it installs null.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings has consumed the pending bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids match the ones passed to notifyPropertyChanged; any other id returns false.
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
    public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout Iheader) {
    }
    @Override
    public void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x2 is the only bit set here outside invalidateAll, and it is what the 0x6 mask
            // in executeBindings checks.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setter racing with this pass leaves
        // a new bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
        android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // A null handler leaves the listener null, which removes clicks from all three
                // views below.
                if (onClickListener != null) {
                    // read onClickListener::bindingOnClick
                    onClickListenerBindingOnClickAndroidViewViewOnClickListener = (((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // All three views share one listener, so the handler must use the View argument to
            // tell add, home and back apart.
            this.ivAdd.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.ivHome.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvBack.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        /**
         * Returns null for a null target so no listener is installed; inside the caller's null
         * check it returns this.
         */
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The target is read at click time, so reusing the listener with a new value redirects
            // clicks without registering it again.
            this.value.bindingOnClick(arg0); 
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
