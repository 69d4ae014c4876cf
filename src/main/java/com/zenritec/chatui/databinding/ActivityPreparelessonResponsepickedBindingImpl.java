/*
 * Binds the response-picked lesson screen. The constructor collects 18 views from the inflated
 * root, clears their binding tags and schedules a first full pass. Two variables, a header object
 * and a click handler, arrive through setIheader, setOnClickListener or setVariable by id, and
 * each setter records a dirty bit and asks for a rebind. executeBindings later reads and clears
 * those bits under the object lock. It then wires only the listeners whose bits changed: the click
 * handler onto two buttons, a check box, an arrow image and the title, and the header's back
 * action onto the pre-title text.
 */
package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;

public class ActivityPreparelessonResponsepickedBindingImpl extends ActivityPreparelessonResponsepickedBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings resolves only views that belong to this layout
        // itself.
        sIncludes = null;
        // Maps view ids that carry no binding tag to their slots in the bindings array: slots 7 to
        // 17 are found this way, and slots 0 to 6 come from tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_sideBar, 7);
        sViewsWithIds.put(R.id.iv_localsidebar_back, 8);
        sViewsWithIds.put(R.id.container_preparelesson_playaudio_review, 9);
        sViewsWithIds.put(R.id.chkbox_preparelesson_playaudio_grade, 10);
        sViewsWithIds.put(R.id.chkbox_preparelesson_playaudio_repeat, 11);
        sViewsWithIds.put(R.id.chkbox_preparelesson_playaudio_review, 12);
        sViewsWithIds.put(R.id.rv, 13);
        sViewsWithIds.put(R.id.iv_preparelesson_playaudio_pic, 14);
        sViewsWithIds.put(R.id.iv_preparelesson_playaudio_pic_del, 15);
        sViewsWithIds.put(R.id.container_rate, 16);
        sViewsWithIds.put(R.id.mplayaudiorecyclerview, 17);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    private OnClickListenerImpl1 mIheaderClickListener;
    /**
     * Each listener stub is created the first time a pass sees a non-null variable. It is then
     * reused, with every later pass pointing the same instance at the current variable.
     */
    private OnClickListenerImpl mBindingClickListener;

    public ActivityPreparelessonResponsepickedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the bindings array: the highest slot index, 17, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityPreparelessonResponsepickedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.CheckBox) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags on slots 0 to 6, which mapBindings used to find those views, so none of
        // them keeps a binding marker.
        this.btnPreparelessonPlayaudioCancel.setTag(null);
        this.btnPreparelessonPlayaudioFinish.setTag(null);
        this.chkboxPreparelessonPlayaudioChoiceall.setTag(null);
        this.ivPlayaudioArrow.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLocalsidebarPretitle.setTag(null);
        this.tvTitle.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Forces the first executeBindings to wire every listener; with no variable set yet, each
        // listener is set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because bit 0x4 alone satisfies both masks 0x5 and 0x6
                // in executeBindings, so any pending 0x1 or 0x2 is still covered.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A set bit means a setter or invalidateAll has run since the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes a value by its numeric id. An unknown id returns false so the caller can tell
        // nothing was stored, and a value of the wrong type for a known id throws
        // ClassCastException.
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
            // Bit 0x1 marks the header as changed; the field is written first, so the next pass
            // reads the new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x2 marks the click handler as changed and leaves the header's bit untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the local field count is 0), so there is no field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits under the lock, so a setter that runs during this pass sets
        // fresh bits for the next pass and they are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
        android.view.View.OnClickListener bindingOnClickListenerOnClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener iheaderOnHeaderBackClickAndroidViewViewOnClickListener = null;

        // Mask 0x5 is the header bit 0x1 or the full-pass bit 0x4. For example, after only
        // setOnClickListener, dirtyFlags is 0x2, 0x2 & 0x5 is 0, and the back listener is left as
        // it was.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null header leaves the local listener null, which later removes the
                // pre-title's click listener.
                if (iheader != null) {
                    // read iheader::OnHeaderBackClick View.OnClickListener
                    iheaderOnHeaderBackClickAndroidViewViewOnClickListener = (((mIheaderClickListener == null) ? (mIheaderClickListener = new OnClickListenerImpl1()) : mIheaderClickListener).setValue(iheader));
            }
        }
        // Mask 0x6 is the click-handler bit 0x2 or the full-pass bit 0x4, so setting only the
        // header (0x1) skips this block.
        if ((dirtyFlags & 0x6L) != 0) {



                if (onClickListener != null) {
                    // read onClickListener::bindingOnClick View.OnClickListener
                    bindingOnClickListenerOnClickAndroidViewViewOnClickListener = (((mBindingClickListener == null) ? (mBindingClickListener = new OnClickListenerImpl()) : mBindingClickListener).setValue(onClickListener));
            }
        }
        // The same listener instance goes onto all five views, so the handler must tell them apart
        // by the View passed to its callback.
        if ((dirtyFlags & 0x6L) != 0) {
            this.btnPreparelessonPlayaudioCancel.setOnClickListener(bindingOnClickListenerOnClickAndroidViewViewOnClickListener);
            this.btnPreparelessonPlayaudioFinish.setOnClickListener(bindingOnClickListenerOnClickAndroidViewViewOnClickListener);
            this.chkboxPreparelessonPlayaudioChoiceall.setOnClickListener(bindingOnClickListenerOnClickAndroidViewViewOnClickListener);
            this.ivPlayaudioArrow.setOnClickListener(bindingOnClickListenerOnClickAndroidViewViewOnClickListener);
            this.tvTitle.setOnClickListener(bindingOnClickListenerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Receives null when the header is null, which clears the back action.
            this.tvLocalsidebarPretitle.setOnClickListener(iheaderOnHeaderBackClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.IHeaderLayout value;
        /**
         * Returns null for a null value, so the result can go straight to setOnClickListener and
         * clear the listener.
         */
        public OnClickListenerImpl1 setValue(com.zenritec.newfeatures.IHeaderLayout value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings calls setValue only with a non-null header, so value is set whenever
            // this listener sits on a view.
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
            // As with the header stub, setValue is reached only with a non-null handler, so this
            // call always has a target.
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
