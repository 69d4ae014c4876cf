/*
 * Abstract data-binding base for a class-search screen built around the project's DrawerLayout. It
 * holds final references to the back and selection images, both side panels, a refresh layout, the
 * result list and a tip text, plus one bindable click handler. The generated subclass supplies the
 * views through the constructor and implements setOnClickListener.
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
import com.zenritec.preparelesson.classsearch.view.DrawerLayout;

public abstract class ActivityClassSearchBinding extends ViewDataBinding {

    /**
     * Read by the subclass's binding pass, which attaches a listener forwarding clicks to it.
     */
    @Bindable
    protected DataBindingOnClick mOnClickListener;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivSelected;
    @NonNull
    public final LinearLayout llSideBar;
    @NonNull
    public final DrawerLayout mainDrawerLayout;
    @NonNull
    public final RelativeLayout mainRightDrawerLayout;
    @NonNull
    public final MaterialRefreshLayout materialRefreshLayout;
    @NonNull
    public final HFRecyclerView rvSearchResult;
    @NonNull
    public final TextView tvTip;

    /**
     * Stores each view as given, in field order; no argument is checked here.
     */
    protected ActivityClassSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivBack, ImageView ivSelected, LinearLayout llSideBar, DrawerLayout mainDrawerLayout, RelativeLayout mainRightDrawerLayout, MaterialRefreshLayout materialRefreshLayout, HFRecyclerView rvSearchResult, TextView tvTip
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivSelected = ivSelected;
        this.llSideBar = llSideBar;
        this.mainDrawerLayout = mainDrawerLayout;
        this.mainRightDrawerLayout = mainRightDrawerLayout;
        this.materialRefreshLayout = materialRefreshLayout;
        this.rvSearchResult = rvSearchResult;
        this.tvTip = tvTip;
    }
    public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
