/*
 * Declares the view references of a service screen that shows a web view under a side-bar header,
 * and the header variable that a concrete subclass binds to them.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityServiceBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Written through setIheader, which subclasses implement; it is protected so they can read it
     * while binding.
     */
    @Bindable
    protected IHeaderLayout mIheader;
    @NonNull
    public final ImageView ivLocalsidebarBack;
    @NonNull
    public final RelativeLayout llSideBar;
    @NonNull
    public final TextView tvLocalsidebarCurtitle;
    @NonNull
    public final TextView tvLocalsidebarPretitle;
    @NonNull
    public final WebView webView;

    /**
     * Receives the five views already found and stores them in final fields, passing
     * _localFieldCount unchanged to ViewDataBinding.
     */
    protected ActivityServiceBinding(Object _bindingComponent, View _root, int _localFieldCount, @NonNull ImageView ivLocalsidebarBack, @NonNull RelativeLayout llSideBar, @NonNull TextView tvLocalsidebarCurtitle, @NonNull TextView tvLocalsidebarPretitle, @NonNull WebView webView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivLocalsidebarBack = ivLocalsidebarBack;
        this.llSideBar = llSideBar;
        this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
        this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
        this.webView = webView;
    }

    public abstract void setIheader(@Nullable IHeaderLayout Iheader);

    public abstract void setOnClickListener(@Nullable DataBindingOnClick onClickListener);

}
