/*
 * Binds the interest-selection screen: a header include, a tip text, a RecyclerView with its
 * adapter and layout manager, and a button plus a skip text view that share one click listener.
 * Each setter stores its value, sets one dirty bit and requests a rebind. executeBindings takes a
 * snapshot of the bits, clears them and applies only the matching view updates, then runs the
 * header's bindings. None of the variables are observed for internal changes, so only setters and
 * invalidateAll cause work.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.BaseObservable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.attrhelper.RecycleViewAttrHelper;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;

public class RegisterInterestActivityBindingImpl extends RegisterInterestActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots match the six mapped entries; slot 5 is the themeheader include under root
        // index 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {5},
            new int[] {com.zenritec.chatui.R.layout.themeheader});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView2;
    // variables
    private OnClickListenerImpl mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener;

    public RegisterInterestActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private RegisterInterestActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing is registered with updateRegistration, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.btnRegisterInterest.setTag(null);
        this.mboundView0 = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[5];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        // bindings[1] shows the tip text and bindings[2] is the RecyclerView that receives the
        // adapter and layout manager.
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        this.mboundView2.setTag(null);
        this.tvRegisterInterestSkip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is flag 5, which is part of every mask in executeBindings (0x30, 0x21,
                // 0x28, 0x24, 0x22), so this single bit rebinds everything.
                mDirtyFlags = 0x20L;
        }
        mboundView0.invalidateAll();
        // Schedules the pass that applies the flags set above.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8, 10, 1, 18 and 16 select iheader, layout, adapter, pretip and onClicklistener; any
        // other id returns false.
        if (8 == variableId) {
            setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
        }
        else if (10 == variableId) {
            setLayout((androidx.recyclerview.widget.RecyclerView.LayoutManager) variable);
        }
        else if (1 == variableId) {
            setAdapter((com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter) variable);
        }
        else if (18 == variableId) {
            setPretip((java.lang.String) variable);
        }
        else if (16 == variableId) {
            setOnClicklistener((com.zenritec.newfeatures.DataBindingOnClick) variable);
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
            // Flag 0 is matched by mask 0x21, which updates the header.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setLayout(@Nullable androidx.recyclerview.widget.RecyclerView.LayoutManager Layout) {
        this.mLayout = Layout;
        synchronized(this) {
            // Flag 1 is matched by mask 0x22, which sets the layout manager.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Flag 2 is matched by mask 0x24, which sets the RecyclerView adapter.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setPretip(@Nullable java.lang.String Pretip) {
        this.mPretip = Pretip;
        synchronized(this) {
            // Flag 3 is matched by mask 0x28, which updates the tip text.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setOnClicklistener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClicklistener) {
        this.mOnClicklistener = OnClicklistener;
        synchronized(this) {
            // Flag 4 is matched by mask 0x30, which rebuilds the click wrapper.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slots exist, so field changes never mark anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and reset happen under the lock, so setter calls made during the pass
            // leave their bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IHeaderLayout iheader = mIheader;
        RecyclerView.LayoutManager layout = mLayout;
        View.OnClickListener onClicklistenerBindingOnClickAndroidViewViewOnClickListener = null;
        // The raw adapter field is read into a wildcard-typed local of DataBindingRecycleAdapter.
        DataBindingRecycleAdapter<? extends BaseObservable> adapter = mAdapter;
        String pretip = mPretip;
        DataBindingOnClick onClicklistener = mOnClicklistener;

        // For example, after setAdapter alone dirtyFlags is 0x4, and of the masks 0x30, 0x21,
        // 0x28, 0x24 and 0x22 only 0x24 gives a nonzero result, so only the adapter is applied.
        if ((dirtyFlags & 0x30L) != 0) {
            if(onClicklistener != null) {
                // read (onClicklistener)::bindingOnClick
                mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener = mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener == null ? new OnClickListenerImpl() : mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener;
                // Runs only for a non-null listener, so setValue returns the reused wrapper;
                // otherwise the local stays null.
                onClicklistenerBindingOnClickAndroidViewViewOnClickListener = mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener.setValue(onClicklistener);
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // Both views share the wrapper, so a null listener clears the click handler on both.
            this.btnRegisterInterest.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvRegisterInterestSkip.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            this.mboundView0.setIheader(iheader);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, pretip);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // The helper receives the adapter even when it is null.
            RecycleViewAttrHelper.setRecycleViewAdapter(this.mboundView2, adapter);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            RecycleViewAttrHelper.setLayoutManager(this.mboundView2, layout);
        }
        // Runs the included header's bindings in the same pass, after it may have received a new
        // iheader.
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            // Null in, null out, so a missing target leaves the views without a listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the stored handler.
            this.value.bindingOnClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iheader
        flag 1 (0x2L): layout
        flag 2 (0x4L): adapter
        flag 3 (0x8L): pretip
        flag 4 (0x10L): onClicklistener
        flag 5 (0x20L): null
    flag mapping end*/
}
