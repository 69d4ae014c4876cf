/*
 * Binds a registration screen to its variables: two gender images, a tip text, an included header
 * and four clickable views. Each setter stores its value, sets one bit in mDirtyFlags and requests
 * a rebind. executeBindings later takes a snapshot of those bits, clears them and updates only the
 * views whose bits are set. Both gender models expose an observable resource id, so the binding
 * registers on each one and onFieldChange marks it dirty when it changes. The included header
 * binding is invalidated, checked for pending work and executed together with this one.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RegisterGenderActivityBindingImpl extends RegisterGenderActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots match the seven entries mapBindings returns; slot 6 holds the themeheader
        // include, which sits under the root at index 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {6},
            new int[] {com.zenritec.chatui.R.layout.themeheader});
        // Null here means mapBindings finds every view through its layout tag, with no extra
        // id-only lookup table.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    /**
     * Taken from bindings[6]; the include's own views are reached through this nested binding, not
     * through fields of this class.
     */
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding mboundView0;
    // variables
    private OnClickListenerImpl mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener;

    public RegisterGenderActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and returns an array indexed by tag order; the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RegisterGenderActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 is the number of local observable slots; updateRegistration uses slot 0 for
        // boyGender.resId and slot 1 for girlGender.resId.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the layout tag that was used to locate the view during mapping.
        this.btnRegisterGender.setTag(null);
        this.ivRegisterGenderBoy.setTag(null);
        this.ivRegisterGenderGirl.setTag(null);
        this.mboundView0 = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[6];
        // Registers the header binding as a child of this binding.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.tvRegisterGenderSkip.setTag(null);
        this.tvRegisterGenderTip.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is flag 7, and every mask in executeBindings includes it (0x85, 0x88, 0x92,
                // 0xa0, 0xc0), so this one bit forces every branch to run.
                mDirtyFlags = 0x80L;
        }
        // The header keeps its own dirty state, so it has to be invalidated separately.
        mboundView0.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included header counts as pending for this binding too.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 2, 16, 6, 8 and 18 select boyGender, onClicklistener, girlGender, iheader and
        // pretip; any other id returns false and changes nothing.
        if (2 == variableId) {
            setBoyGender((com.zenritec.function.register.model.RegisterGender) variable);
        }
        else if (16 == variableId) {
            setOnClicklistener((com.zenritec.newfeatures.DataBindingOnClick) variable);
        }
        else if (6 == variableId) {
            setGirlGender((com.zenritec.function.register.model.RegisterGender) variable);
        }
        else if (8 == variableId) {
            setIheader((com.zenritec.newfeatures.IHeaderLayout) variable);
        }
        else if (18 == variableId) {
            setPretip((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBoyGender(@Nullable com.zenritec.function.register.model.RegisterGender BoyGender) {
        this.mBoyGender = BoyGender;
        synchronized(this) {
            // Flag 2 is inside mask 0x85, so replacing the boy model re-reads its resId and
            // redraws the boy image.
            mDirtyFlags |= 0x4L;
        }
        // Uses the same id that setVariable matches for this variable.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setOnClicklistener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClicklistener) {
        this.mOnClicklistener = OnClicklistener;
        synchronized(this) {
            // Flag 3 is inside mask 0x88, which rebuilds the listener wrapper and reassigns all
            // four click listeners.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setGirlGender(@Nullable com.zenritec.function.register.model.RegisterGender GirlGender) {
        this.mGirlGender = GirlGender;
        synchronized(this) {
            // Flag 4 is inside mask 0x92, which re-reads girlGender.resId and redraws the girl
            // image.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout Iheader) {
        this.mIheader = Iheader;
        synchronized(this) {
            // Flag 5 is inside mask 0xa0, which passes the value on to the header binding.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setPretip(@Nullable java.lang.String Pretip) {
        this.mPretip = Pretip;
        synchronized(this) {
            // Flag 6 is inside mask 0xc0, which rewrites the tip text.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for the boy resId and 1 for the
        // girl resId. Any other slot returns false, so no rebind is asked for.
        switch (localFieldId) {
            case 0 :
                return onChangeBoyGenderResId((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeGirlGenderResId((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBoyGenderResId(androidx.databinding.ObservableField<java.lang.Integer> BoyGenderResId, int fieldId) {
        // fieldId 0 is the whole-value notice an ObservableField sends on set; returning true
        // makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                // Flag 0 is inside mask 0x85, so a new boy resource id reaches the image even when
                // the model object stays the same.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGirlGenderResId(androidx.databinding.ObservableField<java.lang.Integer> GirlGenderResId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                // Flag 1 is inside mask 0x92.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are read and reset under the lock, so a setter that runs during binding
            // sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenritec.function.register.model.RegisterGender boyGender = mBoyGender;
        // Stays 0 whenever the model, its resId field or the stored Integer is null.
        int androidxDatabindingViewDataBindingSafeUnboxBoyGenderResIdGet = 0;
        androidx.databinding.ObservableField<java.lang.Integer> boyGenderResId = null;
        com.zenritec.newfeatures.DataBindingOnClick onClicklistener = mOnClicklistener;
        java.lang.Integer boyGenderResIdGet = null;
        java.lang.Integer girlGenderResIdGet = null;
        com.zenritec.function.register.model.RegisterGender girlGender = mGirlGender;
        int androidxDatabindingViewDataBindingSafeUnboxGirlGenderResIdGet = 0;
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        android.view.View.OnClickListener onClicklistenerBindingOnClickAndroidViewViewOnClickListener = null;
        java.lang.String pretip = mPretip;
        androidx.databinding.ObservableField<java.lang.Integer> girlGenderResId = null;

        // 0x85 covers flags 0, 2 and 7. For example, after setBoyGender alone dirtyFlags is 0x4:
        // 0x4 & 0x85 is nonzero, so this branch runs, while 0x4 & 0x92 is 0, so the girl branch is
        // skipped.
        if ((dirtyFlags & 0x85L) != 0) {
            if (boyGender != null) {
                // read boyGender.resId
                boyGenderResId = boyGender.resId;
            }
            // Moves the slot-0 observation to the current resId field; when the value is null, any
            // earlier observation is dropped.
            updateRegistration(0, boyGenderResId);

            if(boyGenderResId != null) {
                // read boyGender.resId.get()
                boyGenderResIdGet = boyGenderResId.get();
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(boyGender.resId.get())
            androidxDatabindingViewDataBindingSafeUnboxBoyGenderResIdGet = androidx.databinding.ViewDataBinding.safeUnbox(boyGenderResIdGet);
        }

        // 0x88 covers flag 3 (the listener) and flag 7 (full invalidation).
        if ((dirtyFlags & 0x88L) != 0) {
            if(onClicklistener != null) {
                // read (onClicklistener) != null ? (onClicklistener::bindingOnClick) : (null)
                mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener = mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener == null ? new OnClickListenerImpl() : mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener;
                // This branch runs only when the listener is non-null, so setValue returns the
                // wrapper. When the listener is null the local stays null and the views get a null
                // listener.
                onClicklistenerBindingOnClickAndroidViewViewOnClickListener = mOnClicklistenerBindingOnClickAndroidViewViewOnClickListener.setValue(onClicklistener);
            }
        }

        // 0x92 covers flags 1, 4 and 7.
        if ((dirtyFlags & 0x92L) != 0) {
            if (girlGender != null) {
                // read girlGender.resId
                girlGenderResId = girlGender.resId;
            }
            updateRegistration(1, girlGenderResId);

            if(girlGenderResId != null) {
                // read girlGender.resId.get()
                girlGenderResIdGet = girlGenderResId.get();
            }

            // read androidx.databinding.ViewDataBinding.safeUnbox(girlGender.resId.get())
            androidxDatabindingViewDataBindingSafeUnboxGirlGenderResIdGet = androidx.databinding.ViewDataBinding.safeUnbox(girlGenderResIdGet);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            // All four views share one wrapper; the clicked View is passed to bindingOnClick,
            // which is how the views can be told apart.
            this.btnRegisterGender.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.ivRegisterGenderBoy.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.ivRegisterGenderGirl.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
            this.tvRegisterGenderSkip.setOnClickListener(onClicklistenerBindingOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            // Passes the unboxed resource id, which is 0 when the model or id is absent.
            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setBindingSrc(this.ivRegisterGenderBoy, androidxDatabindingViewDataBindingSafeUnboxBoyGenderResIdGet);
        }
        if ((dirtyFlags & 0x92L) != 0) {
            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setBindingSrc(this.ivRegisterGenderGirl, androidxDatabindingViewDataBindingSafeUnboxGirlGenderResIdGet);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // Hands the header variable to the included binding.
            this.mboundView0.setIheader(iheader);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRegisterGenderTip, pretip);
        }
        // Runs the header's pending bindings in the same pass, after its variable has been set.
        executeBindingsOn(mboundView0);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The current click target; it is replaced on each rebind that reaches setValue.
         */
        private com.zenritec.newfeatures.DataBindingOnClick value;
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            // Returning null for a null target means the caller installs no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view straight through to the stored DataBindingOnClick.
            this.value.bindingOnClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): boyGender.resId
        flag 1 (0x2L): girlGender.resId
        flag 2 (0x4L): boyGender
        flag 3 (0x8L): onClicklistener
        flag 4 (0x10L): girlGender
        flag 5 (0x20L): iheader
        flag 6 (0x40L): pretip
        flag 7 (0x80L): null
    flag mapping end*/
}
