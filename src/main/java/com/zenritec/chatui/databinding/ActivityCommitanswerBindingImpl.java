/*
 * Binds the fourteen-view layout declared by ActivityCommitanswerBinding. mapBindings fills a
 * 15-slot array from the root, and the private constructor casts each slot to its view. Each
 * setter stores a variable, sets one bit in mDirtyFlags and requests a rebind: 0x1 is the click
 * handler, 0x2 the header and 0x4 the long-click handler, while 0x8 marks a full refresh.
 * executeBindings takes and clears the bits under the lock, then updates only the views whose bits
 * are set. It wraps each variable in a reusable listener stub that forwards view events to it.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;

public class ActivityCommitanswerBindingImpl extends ActivityCommitanswerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have ids but no binding expressions, so mapBindings can still place them:
     * the sidebar at slot 12, the back image at 13 and the function bar at 14.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llSideBar, 12);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 13);
        sViewsWithIds.put(R.id.llFunbar, 14);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    private ActivityCommitanswerBindingImpl.OnClickListenerImpl mIheaderOnHeaderBackClickAndroidViewViewOnClickListener;
    /**
     * The three listener stubs are created the first time a non-null variable needs one and are
     * then reused on every later pass, with only their wrapped value replaced.
     */
    private ActivityCommitanswerBindingImpl.OnClickListenerImpl1 mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener;
    private ActivityCommitanswerBindingImpl.OnLongClickListenerImpl mOnLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * The slot count of 15 covers indices 0 through 14, the highest index used here and in
     * sViewsWithIds.
     */
    public ActivityCommitanswerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is the root LinearLayout kept as mboundView0; the order of the casts must match the
     * parameter order of the superclass constructor, because a swapped index would assign the
     * wrong view or fail the cast.
     */
    private ActivityCommitanswerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags that mapBindings read to place these views in the array; the three views
        // located by id alone keep whatever tags they had.
        this.ivAudio.setTag(null);
        this.ivPic.setTag(null);
        this.ivVideo.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAudio.setTag(null);
        this.tvLocalsidebarCurtitle.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        this.tvPic.setTag(null);
        this.tvSave.setTag(null);
        this.tvTxt.setTag(null);
        this.tvTxtTip.setTag(null);
        this.tvVideo.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass attaches the listeners and the title,
        // even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any single-variable bits already pending are
                // replaced by the full-refresh bit, which every mask in executeBindings includes.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit remains, that is, until executeBindings has taken and cleared them.
     */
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
        // The variable ids are the same numbers the setters pass to notifyPropertyChanged; any
        // other id leaves the state unchanged and returns false. A value of the wrong type makes
        // the cast throw ClassCastException.
        if (16 == variableId) {
            setOnClicklistener((com.zenritec.newfeatures.DataBindingOnClick) variable);
        }
        else if (8 == variableId) {
            setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
        }
        else if (17 == variableId) {
            setOnLongClicklistener((com.zenritec.newfeatures.ui.verifycoeview.DataBindingOnLongClick) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOnClicklistener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClicklistener) {
        this.mOnClicklistener = OnClicklistener;
        synchronized(this) {
            // The field is written before the bit is set, so a pass that sees the bit also sees
            // the new handler.
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified before the rebind is requested, and the rebind runs later; the
        // views still show the old handler when the notification arrives.
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout Iheader) {
        this.mIheader = Iheader;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setOnLongClicklistener(@Nullable com.zenritec.newfeatures.ui.verifycoeview.DataBindingOnLongClick OnLongClicklistener) {
        this.mOnLongClicklistener = OnLongClicklistener;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    /**
     * No observable fields are registered (the local field count is 0), so no field change can
     * dirty this binding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are snapshotted and cleared inside the lock, so a setter that runs during
            // this pass sets fresh bits for the next pass instead of losing its update.
            mDirtyFlags = 0;
        }
        java.lang.String iheaderShowTitle = null;
        android.view.View.OnLongClickListener onLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener = null;
        com.zenritec.newfeatures.DataBindingOnClick onClicklistener = mOnClicklistener;
        android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener onClicklistenerBindingOnClickAndroidViewViewOnClickListener = null;
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        com.zenritec.newfeatures.ui.verifycoeview.DataBindingOnLongClick onLongClicklistener = mOnLongClicklistener;

        // Mask 0x9 is the click bit 0x1 plus the full-refresh bit 0x8. For example, after only
        // setIheader the flags are 0x2, so this test fails and the click listeners stay as they
        // were.
        if ((dirtyFlags & 0x9L) != 0) {



                // When the handler is null this block leaves the local listener null, and the null
                // is later applied to the views, removing their click listeners.
                if (onClicklistener != null) {
                    // read onClicklistener::bindingOnClick
                    android.view.View.OnClickListener onClicklistenerBindingOnClickAndroidViewViewOnClickListenerTemp = (((mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener == null) ? (mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener = new ActivityCommitanswerBindingImpl.OnClickListenerImpl1()) : mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener).setValue(onClicklistener));
                    onClicklistenerBindingOnClickAndroidViewViewOnClickListener = onClicklistenerBindingOnClickAndroidViewViewOnClickListenerTemp;
                }
        }
        // Mask 0xa is the header bit 0x2 plus 0x8; both the title text and the back-click listener
        // come from the same header object, so they are refreshed together.
        if ((dirtyFlags & 0xaL) != 0) {



                if (iheader != null) {
                    // read iheader::showTitle
                    iheaderShowTitle = iheader.showTitle();
                    // read iheader::OnHeaderBackClick
                    android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListenerTemp = (((mIheaderOnHeaderBackClickAndroidViewViewOnClickListener == null) ? (mIheaderOnHeaderBackClickAndroidViewViewOnClickListener = new ActivityCommitanswerBindingImpl.OnClickListenerImpl()) : mIheaderOnHeaderBackClickAndroidViewViewOnClickListener).setValue(iheader));
                    iheaderOnHeaderBackClickAndroidViewViewOnClickListener = iheaderOnHeaderBackClickAndroidViewViewOnClickListenerTemp;
                }
        }
        // Mask 0xc is the long-click bit 0x4 plus 0x8.
        if ((dirtyFlags & 0xcL) != 0) {



                if (onLongClicklistener != null) {
                    // read onLongClicklistener::bindingOnLongClick
                    android.view.View.OnLongClickListener onLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListenerTemp = (((mOnLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener == null) ? (mOnLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener = new ActivityCommitanswerBindingImpl.OnLongClickListenerImpl()) : mOnLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener).setValue(onLongClicklistener));
                    onLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener = onLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListenerTemp;
                }
        }
        // The nine image and text views share one listener instance, so the handler must tell them
        // apart by the View passed to bindingOnClick.
        if ((dirtyFlags & 0x9L) != 0) {

            this.ivAudio.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.ivPic.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.ivVideo.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvAudio.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvPic.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvSave.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvTxt.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvTxtTip.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvVideo.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
        }
        // Only these four views get the long-click handler; the other text views keep whatever
        // long-click listener they already had.
        if ((dirtyFlags & 0xcL) != 0) {

            this.ivAudio.setOnLongClickListener(onLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener);
            this.ivPic.setOnLongClickListener(onLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener);
            this.ivVideo.setOnLongClickListener(onLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener);
            this.tvTxtTip.setOnLongClickListener(onLongClicklistenerBindingOnLongClickAndroidViewViewOnLongClickListener);
        }
        // A null header gives a null title here, which clears the current title text, and it also
        // removes the click listener from the previous-title view.
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocalsidebarCurtitle, iheaderShowTitle);
            this.tvLocalsidebarPretitle.setOnClickListener(iheaderOnHeaderBackClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.IHeaderLayout value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.IHeaderLayout value) {
            this.value = value;
            // Returning null for a null value lets the caller hand the result straight to
            // setOnClickListener, so no stub ever sits on a view with a null delegate.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The view argument is passed through unchanged, so the header decides what a back
            // click does.
            this.value.OnHeaderBackClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl1 setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.bindingOnClick(arg0); 
        }
    }
    public static class OnLongClickListenerImpl implements android.view.View.OnLongClickListener{
        private com.zenritec.newfeatures.ui.verifycoeview.DataBindingOnLongClick value;
        public OnLongClickListenerImpl setValue(com.zenritec.newfeatures.ui.verifycoeview.DataBindingOnLongClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The delegate's boolean is returned to Android as the consumed flag; true stops the
            // long press from also being handled as a click.
            return this.value.bindingOnLongClick(arg0); 
        }
    }
}
