/*
 * Declares the view references and two bindable variables, a header object and a click handler,
 * for a search screen layout with a refreshable list; a concrete subclass finds the views and
 * implements the setters that push those variables into them.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.cjj.MaterialRefreshLayout;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.HFRecyclerView;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityPreparelessonsourceSearchBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Held here so subclasses can read them while binding; they are written through the abstract
     * setters below, which in ActivityPreparelessonsourceSearchBindingImpl also set a dirty bit
     * and request a rebind.
     */
    @Bindable
    protected IHeaderLayout mIheader;
    @Bindable
    protected DataBindingOnClick mListener;
    @NonNull
    public final ImageView ivLocalsidebarBack;
    @NonNull
    public final ImageView ivNotepad;
    @NonNull
    public final RelativeLayout llSideBar;
    @NonNull
    public final HFRecyclerView lvSource;
    @NonNull
    public final MaterialRefreshLayout materialRefreshLayout;
    @NonNull
    public final TextView tvLocalsidebarCurtitle;
    @NonNull
    public final TextView tvLocalsidebarPretitle;
    @NonNull
    public final TextView tvNotepad;
    @NonNull
    public final TextView tvSave;

    /**
     * All nine views arrive already found and are stored in final fields, so they stay fixed for
     * the life of the binding; _localFieldCount is passed unchanged to ViewDataBinding.
     */
    protected ActivityPreparelessonsourceSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, @NonNull ImageView ivLocalsidebarBack, @NonNull ImageView ivNotepad, @NonNull RelativeLayout llSideBar, @NonNull HFRecyclerView lvSource, @NonNull MaterialRefreshLayout materialRefreshLayout, @NonNull TextView tvLocalsidebarCurtitle, @NonNull TextView tvLocalsidebarPretitle, @NonNull TextView tvNotepad, @NonNull TextView tvSave) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivLocalsidebarBack = ivLocalsidebarBack;
        this.ivNotepad = ivNotepad;
        this.llSideBar = llSideBar;
        this.lvSource = lvSource;
        this.materialRefreshLayout = materialRefreshLayout;
        this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
        this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
        this.tvNotepad = tvNotepad;
        this.tvSave = tvSave;
    }

    public abstract void setIheader(@Nullable IHeaderLayout Iheader);

    public abstract void setListener(@Nullable DataBindingOnClick Listener);

}
