/*
 * Declares the bindable state for the age-registration screen: a header, a RecyclerView layout
 * manager and adapter, the activity that receives clicks, and a role string. It also gives typed
 * access to the confirm button and two text views. Being abstract, it leaves each setter to a
 * subclass, which must store the value and apply it to the views.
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

import com.zenritec.function.register.view.RegisterAgeActivity;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class RegisterAgeActivityBinding extends ViewDataBinding {
    @Bindable
    protected IHeaderLayout mIheader;
    @Bindable
    protected RecyclerView.LayoutManager mLayout;
    @Bindable
    protected RecyclerView.Adapter mAdapter;
    @Bindable
    protected RegisterAgeActivity mRegisterageactivity;
    @Bindable
    protected String mRole;

    /**
     * The three views are resolved by the caller and passed in, so these public fields are set
     * once here and never reassigned.
     */
    protected RegisterAgeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnRegisterAge
        , TextView tvRegisterAgeSkip
        , TextView tvRegisterRoletip
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRegisterAge = btnRegisterAge;
        this.tvRegisterAgeSkip = tvRegisterAgeSkip;
        this.tvRegisterRoletip = tvRegisterRoletip;
    }
    @NonNull
    public final Button btnRegisterAge;
    @NonNull
    public final TextView tvRegisterAgeSkip;
    @NonNull
    public final TextView tvRegisterRoletip;
    /**
     * Every setter accepts null, so a caller may clear any value.
     */
    public abstract void setIheader(@Nullable IHeaderLayout Iheader);

    public abstract void setLayout(@Nullable RecyclerView.LayoutManager Layout);

    public abstract void setAdapter(@Nullable RecyclerView.Adapter Adapter);

    public abstract void setRegisterageactivity(@Nullable RegisterAgeActivity Registerageactivity);

    public abstract void setRole(@Nullable String Role);

}
