/*
 * Holds final references to seventeen views from the inflated layout, among them two buttons, four
 * check boxes, two RecyclerViews and the side-bar views, plus two bindable inputs, a click handler
 * and a header object. The constructor sets the view fields once and they are never reassigned.
 * The two abstract setters are left to a subclass.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityPreparelessonResponsepickedBinding extends ViewDataBinding {

    /**
     * The fields are public and final, so callers reach views directly through the binding without
     * findViewById, and no reference can be swapped after construction.
     */
    @NonNull
    public final Button btnPreparelessonPlayaudioCancel;
    @NonNull
    public final Button btnPreparelessonPlayaudioFinish;
    /**
     * The check boxes' state is read and set directly through these fields; the class holds no
     * separate copy of it.
     */
    @NonNull
    public final CheckBox chkboxPreparelessonPlayaudioChoiceall;
    @NonNull
    public final CheckBox chkboxPreparelessonPlayaudioGrade;
    @NonNull
    public final CheckBox chkboxPreparelessonPlayaudioRepeat;
    @NonNull
    public final CheckBox chkboxPreparelessonPlayaudioReview;
    @NonNull
    public final LinearLayout containerPreparelessonPlayaudioReview;
    @NonNull
    public final LinearLayout containerRate;
    @NonNull
    public final ImageView ivLocalsidebarBack;
    @NonNull
    public final ImageView ivPlayaudioArrow;
    @NonNull
    public final ImageView ivPreparelessonPlayaudioPic;
    @NonNull
    public final ImageView ivPreparelessonPlayaudioPicDel;
    @NonNull
    public final RelativeLayout llSideBar;
    /**
     * Two separate RecyclerViews, each keeping its own adapter.
     */
    @NonNull
    public final RecyclerView mplayaudiorecyclerview;
    @NonNull
    public final RecyclerView rv;
    @NonNull
    public final TextView tvLocalsidebarPretitle;
    @NonNull
    public final TextView tvTitle;
    @Nullable
    @Bindable
    protected DataBindingOnClick mOnClickListener;
    @Nullable
    @Bindable
    protected IHeaderLayout mIheader;

    /**
     * Parameters follow field-name order and must match what the subclass passes from its bindings
     * array; several share a type, so a swap would still compile.
     */
    protected ActivityPreparelessonResponsepickedBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                         Button btnPreparelessonPlayaudioCancel, Button btnPreparelessonPlayaudioFinish,
                                                         CheckBox chkboxPreparelessonPlayaudioChoiceall,
                                                         CheckBox chkboxPreparelessonPlayaudioGrade,
                                                         CheckBox chkboxPreparelessonPlayaudioRepeat,
                                                         CheckBox chkboxPreparelessonPlayaudioReview,
                                                         LinearLayout containerPreparelessonPlayaudioReview,
                                                         LinearLayout containerRate, ImageView ivLocalsidebarBack,
                                                         ImageView ivPlayaudioArrow,
                                                         ImageView ivPreparelessonPlayaudioPic,
                                                         ImageView ivPreparelessonPlayaudioPicDel,
                                                         RelativeLayout llSideBar, RecyclerView mplayaudiorecyclerview,
                                                         RecyclerView rv, TextView tvLocalsidebarPretitle, TextView tvTitle) {
        // _localFieldCount sizes the observable-field tracking in ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPreparelessonPlayaudioCancel = btnPreparelessonPlayaudioCancel;
        this.btnPreparelessonPlayaudioFinish = btnPreparelessonPlayaudioFinish;
        this.chkboxPreparelessonPlayaudioChoiceall = chkboxPreparelessonPlayaudioChoiceall;
        this.chkboxPreparelessonPlayaudioGrade = chkboxPreparelessonPlayaudioGrade;
        this.chkboxPreparelessonPlayaudioRepeat = chkboxPreparelessonPlayaudioRepeat;
        this.chkboxPreparelessonPlayaudioReview = chkboxPreparelessonPlayaudioReview;
        this.containerPreparelessonPlayaudioReview = containerPreparelessonPlayaudioReview;
        this.containerRate = containerRate;
        this.ivLocalsidebarBack = ivLocalsidebarBack;
        this.ivPlayaudioArrow = ivPlayaudioArrow;
        this.ivPreparelessonPlayaudioPic = ivPreparelessonPlayaudioPic;
        this.ivPreparelessonPlayaudioPicDel = ivPreparelessonPlayaudioPicDel;
        this.llSideBar = llSideBar;
        this.mplayaudiorecyclerview = mplayaudiorecyclerview;
        this.rv = rv;
        this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
        this.tvTitle = tvTitle;
    }

    /**
     * Has no body here; the concrete binding decides how a new header reaches the views.
     */
    public abstract void setIheader(@Nullable IHeaderLayout Iheader);

    public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
