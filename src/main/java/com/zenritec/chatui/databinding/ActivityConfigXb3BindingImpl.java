/*
 * Binds the six-view layout to its header object and click handler. Each setter marks a dirty bit
 * and requests a rebind. executeBindings applies only the changed parts: it attaches one shared
 * listener to the next and reset buttons and forwards the header object to the included
 * themeheader binding. The constructor calls invalidateAll, so the first pass applies both
 * variables.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class ActivityConfigXb3BindingImpl extends ActivityConfigXb3Binding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The bindings array has 8 slots. The included header's binding goes in slot 3, inside the
        // root at slot 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {3},
            new int[] {R.layout.themeheader});
        // Indexes 4 to 7 are matched by id. Slots 1 and 2, the two buttons, are found without an
        // entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_tip, 4);
        sViewsWithIds.put(R.id.tvSuccessHint, 5);
        sViewsWithIds.put(R.id.gif, 6);
        sViewsWithIds.put(R.id.tvFailureHint, 7);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding themeHeader;
    private OnClickListenerImpl mOnClickListenerImpl;

    public ActivityConfigXb3BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The public constructor maps the view tree once, and the private constructor only casts
        // and stores the entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityConfigXb3BindingImpl(androidx.databinding.DataBindingComponent bindingComponent,@NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // The tags on the bound buttons and the root are cleared once mapping has used them.
        this.btnNext.setTag(null);
        this.btnReset.setTag(null);
        this.themeHeader = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[3];
        setContainedBinding(this.themeHeader);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the flags with 0x4 rather than adding to them. 0x4 & 0x6 and 0x4 &
                // 0x5 are both non-zero, so the next pass reapplies the listener and the header
                // object.
                mDirtyFlags = 0x4L;
        }
        themeHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A clean parent still reports pending work while the included header has bindings of its
        // own to apply.
        if (themeHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 15 are the same values the setters report to notifyPropertyChanged, and any
        // other id returns false.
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
        this.mIheader = Iheader;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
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
            // Reading and zeroing under the lock keeps a concurrent setter's bit for the next pass
            // instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
        android.view.View.OnClickListener onClickListenerAndroidViewViewOnClickListener = null;

        // Only a change to onClickListener (0x2) or a full invalidate (0x4) enters this block. A
        // header-only change, 0x1, skips it.
        if ((dirtyFlags & 0x6L) != 0) {
                // read onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // read onClickListener
                com.zenritec.newfeatures.DataBindingOnClick onClickListener1 = onClickListener;


                onClickListenerJavaLangObjectNull = (onClickListener1) != (null);
                if (onClickListenerJavaLangObjectNull) {


                    // One adapter instance is kept and reused, and only its delegate changes
                    // between passes.
                    if (mOnClickListenerImpl == null) {
                        mOnClickListenerImpl = new OnClickListenerImpl();
                    }
                    onClickListenerAndroidViewViewOnClickListener = mOnClickListenerImpl.setValue(onClickListener1);
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {
            this.btnNext.setOnClickListener(onClickListenerAndroidViewViewOnClickListener);
            // Both buttons share the listener, and the handler receives the clicked view to tell
            // them apart. A null handler clears both.
            this.btnReset.setOnClickListener(onClickListenerAndroidViewViewOnClickListener);
        }
        // Mask 0x5 means the header bit 0x1 or the invalidate bit 0x4.
        if ((dirtyFlags & 0x5L) != 0) {

                this.themeHeader.setIheader(iheader);
        }
        executeBindingsOn(themeHeader);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            // Returns itself only for a non-null delegate, so views are never given a listener
            // with nothing to forward to.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.bindingOnClick(arg0); 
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
