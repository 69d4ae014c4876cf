/*
 * Binds a detail screen holding an included header layout, a button and a list view, using the
 * androidx data binding runtime. The header object is not applied here; it is handed to the
 * included ThemeheaderBinding. The click handler is wrapped into a reusable listener for the
 * button. Invalidation, pending-binding checks and binding passes all cascade into the included
 * binding, keeping the child in step with this parent.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenritec.chatui.R;

public class ActivityQuestdetailBindingImpl extends ActivityQuestdetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four slots match the mapBindings count below; setIncludes(0, ...) records that the view
        // in slot 0, the root, holds the themeheader layout, whose binding goes into slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {2},
            new int[] {com.zenritec.chatui.R.layout.themeheader});
        sViewsWithIds = new android.util.SparseIntArray();
        // The list view has no expressions and is found by id into slot 3.
        sViewsWithIds.put(R.id.rv, 3);
    }
    // views
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding themeheaderBinding;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final Button button;
    // variables
    private OnClickListenerImpl onClickListenerImpl;

    public ActivityQuestdetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityQuestdetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only the RecyclerView from slot 3 is passed up; the button and the included binding stay
        // private to this class.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.button = (Button) bindings[1];
        this.button.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 2 holds a binding object rather than a view; setContainedBinding links that child
        // binding to this parent.
        themeheaderBinding = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[2];
        setContainedBinding(this.themeheaderBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated as well, so a full refresh also rebinds the header layout.
        themeheaderBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included header counts as pending here even when this binding's own
        // flags are clear.
        if (themeheaderBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 8 goes to setIheader and id 16 to setOnClicklistener; every other id returns false.
        if (8 == variableId) {
            setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setOnClicklistener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClicklistener) {
        this.mOnClicklistener = OnClicklistener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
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
            mDirtyFlags = 0;
        }
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        com.zenritec.newfeatures.DataBindingOnClick onClicklistener = mOnClicklistener;
        android.view.View.OnClickListener onClicklistenerBindingOnClick = null;

        if ((dirtyFlags & 0x6L) != 0) {
            if (onClicklistener != null) {
                // read onClicklistener::bindingOnClick
                if (onClickListenerImpl == null) {
                    onClickListenerImpl = new OnClickListenerImpl();
                }
                // The single listener object is pointed at the current handler; with a null
                // handler setValue returns null and the button loses its listener.
                onClicklistenerBindingOnClick = onClickListenerImpl.setValue(onClicklistener);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // Passes the header, null included, into the child before executeBindingsOn below, so
            // the child binds the new value in this same pass.
            this.themeheaderBinding.setIheader(iheader);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.button.setOnClickListener(onClicklistenerBindingOnClick);       
        }
        // Runs the child's pending bindings at the end of every pass, even when neither of this
        // binding's own bits was set.
        executeBindingsOn(themeheaderBinding);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Iheader
        flag 1 (0x2L): onClicklistener
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
	public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
			return value == null ? null: this;
        }
		@Override
		public void onClick(android.view.View arg0) {
			this.value.bindingOnClick(arg0); 
		}
	}
}
