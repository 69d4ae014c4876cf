/*
 * Binds the voice-response lesson screen. The constructor collects 12 views from the inflated
 * root, clears the binding tags and schedules a full pass. Setting the header or the click
 * handler, by name or by id, marks a dirty bit and requests a rebind. executeBindings then applies
 * only what changed: the header's showTitle() text goes into the current-title view and its back
 * action onto the pre-title view. The click handler goes onto the finish and add texts, and two
 * listener stubs forward the clicks.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;

public class ActivityPreparelessonVoiceresponceBindingImpl extends ActivityPreparelessonVoiceresponceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so every view is resolved inside this layout.
        sIncludes = null;
        // Slots 5 to 11 are found by these view ids; slots 0 to 4 are the tagged views whose tags
        // the constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_sideBar, 5);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 6);
        sViewsWithIds.put(R.id.chk_answer, 7);
        sViewsWithIds.put(R.id.tvNeedScoredLabel, 8);
        sViewsWithIds.put(R.id.chk_grade, 9);
        sViewsWithIds.put(R.id.chk_review, 10);
        sViewsWithIds.put(R.id.edt_sentence, 11);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    // variables
    private OnClickListenerImpl1 mIheaderClickListener;
    /**
     * Both stubs are created on first use with a non-null variable and retargeted on later passes
     * instead of being replaced.
     */
    private OnClickListenerImpl mBindingClickListener;

    public ActivityPreparelessonVoiceresponceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size, one more than the highest slot index, 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityPreparelessonVoiceresponceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[9]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[8]
            );
        // Removing the binding tags from slots 0 to 4 leaves those views with no marker from
        // mapBindings.
        this.btnPreparelessoncreatesentenceFinish.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAdd.setTag(null);
        this.tvLocalsidebarCurtitle.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        setRootTag(root);
        // Sets bit 0x4 so the first pass writes the title and all listeners, all null until
        // variables arrive.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough because 0x4 matches both masks 0x5 and 0x6, so
                // every binding reruns.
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
        // Unknown ids return false without storing anything, and a value of the wrong type for a
        // known id throws ClassCastException.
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
            // Bit 0x1 selects the title and back-action work in the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x2 selects only the finish and add listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change can arrive, so this always reports
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means a setter racing with this pass leaves
        // its bit for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        java.lang.String iheaderShowTitle = null;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
        android.view.View.OnClickListener bindingOnClickListenerOnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListener = null;

        // 0x5 covers a header change (0x1) or a full pass (0x4). For example, dirtyFlags 0x4 & 0x5
        // is 0x4, so the first pass reads the header even when it is null.
        if ((dirtyFlags & 0x5L) != 0) {



                // When the header is null, both the title and the back listener stay null.
                if (iheader != null) {
                    // read iheader::showTitle()
                    iheaderShowTitle = iheader.showTitle();
                    // read iheader::OnHeaderBackClick View.OnClickListener
                    iheaderOnHeaderBackClickAndroidViewViewOnClickListener = (((mIheaderClickListener == null) ? (mIheaderClickListener = new OnClickListenerImpl1()) : mIheaderClickListener).setValue(iheader));
            }
        }
        // 0x6 covers a handler change (0x2) or a full pass (0x4). For example, 0x1 & 0x6 is 0, so
        // a header-only change skips this block.
        if ((dirtyFlags & 0x6L) != 0) {



                if (onClickListener != null) {
                    // read onClickListener::bindingOnClick View.OnClickListener
                    bindingOnClickListenerOnClickAndroidViewViewOnClickListener = (((mBindingClickListener == null) ? (mBindingClickListener = new OnClickListenerImpl()) : mBindingClickListener).setValue(onClickListener));
            }
        }
        // The finish and add views share one listener, so the handler tells them apart by the View
        // it receives.
        if ((dirtyFlags & 0x6L) != 0) {
            this.btnPreparelessoncreatesentenceFinish.setOnClickListener(bindingOnClickListenerOnClickAndroidViewViewOnClickListener);
            this.tvAdd.setOnClickListener(bindingOnClickListenerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Writes a null title when the header is null; showTitle() is called only on a
            // non-null header.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocalsidebarCurtitle, iheaderShowTitle);
            this.tvLocalsidebarPretitle.setOnClickListener(iheaderOnHeaderBackClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.IHeaderLayout value;
        public OnClickListenerImpl1 setValue(com.zenritec.newfeatures.IHeaderLayout value) {
            this.value = value;
            // A null value yields null, which clears the listener at the call site.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // setValue runs only with a non-null header, so value is set while this stub is
            // attached.
            this.value.OnHeaderBackClick(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.bindingOnClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Iheader
        flag 1 (0x2L): onClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
