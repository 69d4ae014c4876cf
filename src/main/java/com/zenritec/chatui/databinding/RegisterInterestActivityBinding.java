/*
 * Declares the binding for an interest-selection screen. It holds a confirm button and a skip text
 * view, both supplied through the constructor, plus bindable fields for the header, the
 * RecyclerView layout manager and adapter, the tip text and the click handler. Concrete bindings
 * implement the five setters, which store these fields and schedule a rebind that reads them.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;

public abstract class RegisterInterestActivityBinding extends ViewDataBinding {
    @NonNull
    public final Button btnRegisterInterest;
    @NonNull
    public final TextView tvRegisterInterestSkip;
    /**
     * Bindable fields are announced through notifyPropertyChanged by the setters of the concrete
     * binding.
     */
    @Bindable
    protected com.zenritec.newfeatures.IHeaderLayout mIheader;
    @Bindable
    protected RecyclerView.LayoutManager mLayout;
    @Bindable
    protected DataBindingRecycleAdapter mAdapter;
    @Bindable
    protected String mPretip;
    @Bindable
    protected com.zenritec.newfeatures.DataBindingOnClick mOnClicklistener;

    protected RegisterInterestActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnRegisterInterest
        , TextView tvRegisterInterestSkip
    ) {
        // _localFieldCount sets how many observable slots the base class tracks;
        // RegisterInterestActivityBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRegisterInterest = btnRegisterInterest;
        this.tvRegisterInterestSkip = tvRegisterInterestSkip;
    }
    public abstract void setIheader(@Nullable com.zenritec.newfeatures.IHeaderLayout Iheader);
    public abstract void setLayout(@Nullable RecyclerView.LayoutManager Layout);
    public abstract void setAdapter(@Nullable DataBindingRecycleAdapter Adapter);
    public abstract void setPretip(@Nullable String Pretip);
    public abstract void setOnClicklistener(@Nullable com.zenritec.newfeatures.DataBindingOnClick OnClicklistener);
}
