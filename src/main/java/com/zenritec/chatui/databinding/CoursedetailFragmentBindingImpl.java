package com.zenritec.chatui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class CoursedetailFragmentBindingImpl extends CoursedetailFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zenritec.chatui.R.id.appbar, 4);
        sViewsWithIds.put(com.zenritec.chatui.R.id.period, 5);
        sViewsWithIds.put(com.zenritec.chatui.R.id.price, 6);
        sViewsWithIds.put(com.zenritec.chatui.R.id.price_t, 7);
        sViewsWithIds.put(com.zenritec.chatui.R.id.tabLayout, 8);
        sViewsWithIds.put(com.zenritec.chatui.R.id.vp_content, 9);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables

    public CoursedetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CoursedetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[8]
            , (androidx.viewpager.widget.ViewPager) bindings[9]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.psvMainAdvplayer.setTag(null);
        this.name.setTag(null);
        this.watchTimes.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        if (3 == variableId) {
            setCourseDetailModel((com.zenritec.function.qualityCourse.model.CourseDetailModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCourseDetailModel(@Nullable com.zenritec.function.qualityCourse.model.CourseDetailModel CourseDetailModel) {
        this.mCourseDetailModel = CourseDetailModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenritec.function.qualityCourse.model.CourseDetailModel courseDetailModel = mCourseDetailModel;
        java.lang.String courseDetailModelLogo1 = null;
        java.lang.String courseDetailModelName = null;
        java.lang.String courseDetailModelViewCount = null;

        if ((dirtyFlags & 0x3L) != 0) {
                if (courseDetailModel != null) {
                    // read courseDetailModel.logo1
                    courseDetailModelLogo1 = courseDetailModel.logo1;
                    // read courseDetailModel.name
                    courseDetailModelName = courseDetailModel.name;
                    // read courseDetailModel.viewCount
                    courseDetailModelViewCount = courseDetailModel.viewCount;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            com.zenritec.newfeatures.attrhelper.ImageViewAttrHelper.setRemoteImageUrl(this.psvMainAdvplayer, courseDetailModelLogo1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, courseDetailModelName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.watchTimes, courseDetailModelViewCount);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): courseDetailModel
        flag 1 (0x2L): null
    flag mapping end*/
}
