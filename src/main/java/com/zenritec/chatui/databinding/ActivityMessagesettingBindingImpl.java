/*
 * Connects one screen's views to two bindable inputs, a header object and a click handler, and
 * pushes their values into those views. Each setter stores its input, sets its dirty bit, fires a
 * property change and asks for a rebind. executeBindings later reads and clears the bits under the
 * lock and updates only the views tied to the bits that were set. Two small listener classes are
 * created once and then reused, and each forwards a view click, with the clicked View, to the
 * current header or handler.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class ActivityMessagesettingBindingImpl extends ActivityMessagesettingBinding  {

    /**
     * No included sub-layouts are declared, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array: slots 5 to 8 are found by id, and slots 0
        // to 4 are the views with no entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_sideBar, 5);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 6);
        sViewsWithIds.put(R.id.csv, 7);
        sViewsWithIds.put(R.id.rv, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mOnClickListenerBindingOnClickAndroidViewViewOnClickListener;
    /**
     * Each listener object is made the first time executeBindings needs it, then kept and reused
     * with only its target swapped.
     */
    private OnClickListenerImpl1 mIheaderOnHeaderBackClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the root's view tree and fills a nine-slot array, indices 0 through 8,
     * which the private constructor unpacks.
     */
    public ActivityMessagesettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityMessagesettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are registered, which is why onFieldChange never has a
        // field to react to.
        super(bindingComponent, root, 0
            , (com.zenritec.chatui.view.CustomizedSwitchView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags on the views held in slots 0 to 4, the ones not located by id, once they
        // have been captured.
        this.llMsgopen.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLocalsidebarCurtitle.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        this.tvSave.setTag(null);
        setRootTag(root);
        // Runs after the field initializer, so the starting all-ones flag value is replaced by 0x4
        // and the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 overlaps both masks used in executeBindings (0x4 & 0x5 and 0x4 & 0x6 are
                // both nonzero), so the header views and the click views are all refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true while any input change has not yet been applied to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These ids are the same ones the two setters pass to notifyPropertyChanged; an unknown id
        // returns false and changes nothing.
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

    public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout Iheader) {
        this.mIheader = Iheader;
        synchronized(this) {
            // Sets only bit 0x1, so the next pass refreshes the title and back listener (0x1 & 0x5
            // is nonzero) and leaves the click views alone (0x1 & 0x6 is 0).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x2 matches only the 0x6 mask, so only the llMsgopen and tvSave listeners are
            // rebound.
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
        // Flags are copied and cleared under the lock, so a setter that runs while views are being
        // updated sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String iheaderShowTitle = null;
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        android.view.View.OnClickListener onClickListenerBindingOnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListener = null;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null header the title and back listener stay null, so the update below
                // clears the title text and removes the back click handler.
                if (iheader != null) {
                    // read iheader.showTitle()
                    iheaderShowTitle = iheader.showTitle();


                    // Points the one reused listener at the current header; inside this null check
                    // setValue returns the listener itself.
                    iheaderOnHeaderBackClickAndroidViewViewOnClickListener = (((mIheaderOnHeaderBackClickAndroidViewViewOnClickListener == null) ? (mIheaderOnHeaderBackClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mIheaderOnHeaderBackClickAndroidViewViewOnClickListener).setValue(iheader));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null handler leaves the listener null, which detaches clicks from both views
                // below.
                if (onClickListener != null) {
                    // read onClickListener::bindingOnClick
                    onClickListenerBindingOnClickAndroidViewViewOnClickListener = (((mOnClickListenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClickListenerBindingOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mOnClickListenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClickListener));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Both views share one listener, so bindingOnClick has to tell them apart by the View
            // it receives.
            this.llMsgopen.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvSave.setOnClickListener(onClickListenerBindingOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocalsidebarCurtitle, iheaderShowTitle);
            this.tvLocalsidebarPretitle.setOnClickListener(iheaderOnHeaderBackClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        /**
         * Returns null for a null target, so the caller installs no listener instead of one with
         * nothing to forward to.
         */
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The target is read at click time, so a later setValue on the reused listener
            // redirects clicks without registering it again.
            this.value.bindingOnClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.IHeaderLayout value;
        public OnClickListenerImpl1 setValue(com.zenritec.newfeatures.IHeaderLayout value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Like the other listener, it forwards to whichever header was last passed to
            // setValue.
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
