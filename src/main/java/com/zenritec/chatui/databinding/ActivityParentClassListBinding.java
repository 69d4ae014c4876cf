/*
 * Holds final references to the eight views a subclass finds in the inflated layout, among them a
 * MaterialRefreshLayout and an HFRecyclerView, together with a bindable click handler. The
 * subclass supplies the views through the constructor and implements the two setters.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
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

public abstract class ActivityParentClassListBinding extends ViewDataBinding {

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
     * Written by the subclass's setOnClickListener and read on each binding pass; when it is null
     * the subclass installs no click listener on its views.
     */
    @Nullable
    @Bindable
    protected DataBindingOnClick mOnClickListener;

    /**
     * Each view arrives already resolved from the layout, so the fields stay fixed for the
     * binding's life; _localFieldCount tells ViewDataBinding how many observable fields to track.
     */
    protected ActivityParentClassListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                             ImageView ivAdd, ImageView ivHome, ImageView ivLocalsidebarBack,
                                             RelativeLayout llSideBar, MaterialRefreshLayout materialRefreshLayout,
                                             HFRecyclerView rv, TextView tvBack, TextView tvLocalsidebarCurtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAdd = ivAdd;
        this.ivHome = ivHome;
        this.ivLocalsidebarBack = ivLocalsidebarBack;
        this.llSideBar = llSideBar;
        this.materialRefreshLayout = materialRefreshLayout;
        this.rv = rv;
        this.tvBack = tvBack;
        this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    }

    public abstract void setIheader(@Nullable IHeaderLayout Iheader);

    /**
     * The implementation stores the handler, marks it dirty and schedules a rebind rather than
     * updating the views at once.
     */
    public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
