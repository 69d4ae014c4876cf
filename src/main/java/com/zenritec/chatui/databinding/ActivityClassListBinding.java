/*
 * Abstract data-binding base for a class-list screen. It keeps final references to the layout's
 * views, which the subclass constructor passes in once, and declares two bindable variables whose
 * setters the subclass implements. The click handler is stored in a protected field for the
 * subclass's binding code; the header variable has a setter but no field here.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.cjj.MaterialRefreshLayout;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.HFRecyclerView;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityClassListBinding extends ViewDataBinding {

    /**
     * Protected so the generated subclass can read it when it attaches click listeners to views.
     */
    @Bindable
    protected DataBindingOnClick mOnClickListener;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final ImageView ivAdd;
    @NonNull
    public final ImageView ivHome;
    @NonNull
    public final ImageView ivLocalsidebarBack;
    @NonNull
    public final RelativeLayout llSideBar;
    @NonNull
    public final MaterialRefreshLayout materialRefreshLayout;
    @NonNull
    public final HFRecyclerView rv;
    @NonNull
    public final TextView tvBack;
    @NonNull
    public final TextView tvLocalsidebarCurtitle;

    /**
     * View arguments arrive in field order and are stored without checks; _localFieldCount goes
     * straight to ViewDataBinding.
     */
    protected ActivityClassListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout container, ImageView ivAdd, ImageView ivHome, ImageView ivLocalsidebarBack, RelativeLayout llSideBar, MaterialRefreshLayout materialRefreshLayout, HFRecyclerView rv, TextView tvBack, TextView tvLocalsidebarCurtitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.ivAdd = ivAdd;
        this.ivHome = ivHome;
        this.ivLocalsidebarBack = ivLocalsidebarBack;
        this.llSideBar = llSideBar;
        this.materialRefreshLayout = materialRefreshLayout;
        this.rv = rv;
        this.tvBack = tvBack;
        this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    }
    public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);

    public abstract void setIheader(@Nullable IHeaderLayout Iheader);
}
