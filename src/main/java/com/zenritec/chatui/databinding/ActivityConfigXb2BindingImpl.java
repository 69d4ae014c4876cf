/*
 * Binds a layout with a LinearLayout root, an included theme header, Wi-Fi and student containers
 * and a config button to two variables: a header object and a click handler. Each setter stores
 * its value, sets one bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears the bits under the lock and reapplies only the affected parts. It attaches the shared
 * click listener to three views, passes the header object to the included header binding, and then
 * runs that binding's pending work.
 */
package com.zenritec.chatui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.R;

public class ActivityConfigXb2BindingImpl extends ActivityConfigXb2Binding  {

    /**
     * Slot 0, the root, includes the themeheader layout, and that layout's binding lands at index
     * 4 of the 15-entry bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * These views are matched by id to indexes 5 to 14. Indexes 1 to 3 have no entry here and are
     * the views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"themeheader"},
            new int[] {4},
            new int[] {R.layout.themeheader});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_wifitip, 5);
        sViewsWithIds.put(R.id.tv_wifitip_ssid, 6);
        sViewsWithIds.put(R.id.cb_wifi_configuration, 7);
        sViewsWithIds.put(R.id.cb_pick_owner, 8);
        sViewsWithIds.put(R.id.v_wifi_configuration, 9);
        sViewsWithIds.put(R.id.edt_wifissid, 10);
        sViewsWithIds.put(R.id.bt_dropdown, 11);
        sViewsWithIds.put(R.id.edt_wifipassword, 12);
        sViewsWithIds.put(R.id.tv_studentname, 13);
        sViewsWithIds.put(R.id.iv_studentname_more, 14);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @Nullable
    private final com.zenritec.chatui.databinding.ThemeheaderBinding themeHeader;
    /**
     * Created on the first bind with a non-null handler and reused afterwards, so a rebind only
     * swaps the delegate it forwards to.
     */
    private OnClickListenerImpl mOnClickListenerImpl;

    public ActivityConfigXb2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 15-slot array from the view tree, and the private constructor casts
        // each slot to the type its superclass field expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityConfigXb2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent,@NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[11]
            , (android.widget.Button) bindings[3]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[8]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            );
        this.btnConfig.setTag(null);
        this.containerStudent.setTag(null);
        this.containerWifi.setTag(null);
        this.themeHeader = (com.zenritec.chatui.databinding.ThemeheaderBinding) bindings[4];
        // Registering the header as a contained binding makes it part of this binding rather than
        // a separate one.
        setContainedBinding(this.themeHeader);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 belongs to no variable, but it falls inside both masks, 0x6 and 0x5.
                // After this assignment the next pass therefore rewires the listeners and resends
                // the header object.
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
        if (themeHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 8 and 15 match the values passed to notifyPropertyChanged in the two setters. Any
        // other id returns false and changes nothing. A value of the wrong type throws
        // ClassCastException from the cast.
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
        // The bit is set under the same lock executeBindings uses to read and clear the flags, so
        // a change made during a pass is kept for the next pass.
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
            // Taking a snapshot and zeroing the flags together means any setter call made after
            // this point starts a fresh set of bits.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenritec.newfeatures.IHeaderLayout iheader = mIheader;
        com.zenritec.newfeatures.DataBindingOnClick onClickListener = mOnClickListener;
        android.view.View.OnClickListener onClickListenerAndroidViewViewOnClickListener = null;

        // Mask 0x6 covers the onClickListener bit and the invalidate bit. After only
        // setOnClickListener the flags are 0x2: 0x2 & 0x6 = 2 rewires the views, while 0x2 & 0x5 =
        // 0 leaves the header untouched.
        if ((dirtyFlags & 0x6L) != 0) {
                // read onClickListener != null
                boolean onClickListenerJavaLangObjectNull = false;
                // read onClickListener
                com.zenritec.newfeatures.DataBindingOnClick onClickListener1 = onClickListener;


                onClickListenerJavaLangObjectNull = (onClickListener1) != (null);
                // With a null handler the local stays null, so the three views receive a null
                // listener and lose any earlier one.
                if (onClickListenerJavaLangObjectNull) {


                    if (mOnClickListenerImpl == null) {
                        mOnClickListenerImpl = new OnClickListenerImpl();
                    }
                    onClickListenerAndroidViewViewOnClickListener = mOnClickListenerImpl.setValue(onClickListener1);
                }
        }


        if ((dirtyFlags & 0x6L) != 0) {
            this.btnConfig.setOnClickListener(onClickListenerAndroidViewViewOnClickListener);
            this.containerStudent.setOnClickListener(onClickListenerAndroidViewViewOnClickListener);
            this.containerWifi.setOnClickListener(onClickListenerAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                this.themeHeader.setIheader(iheader);
        }
        // This runs after setIheader, so the header's own pass sees the new value in the same
        // frame.
        executeBindingsOn(themeHeader);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zenritec.newfeatures.DataBindingOnClick value;
        /**
         * Returning null for a null delegate lets the caller pass the result straight to
         * setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.zenritec.newfeatures.DataBindingOnClick value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever a view holds this instance, because executeBindings
            // installs it only after a non-null setValue.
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
