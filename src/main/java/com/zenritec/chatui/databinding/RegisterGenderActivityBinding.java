/*
 * Declares the bindable state for the gender-registration screen: a header, two RegisterGender
 * values for the boy and girl choices, a DataBindingOnClick handler and a tip string. It also
 * exposes the confirm button, the two choice images, and the skip and tip text views. Being
 * abstract, it leaves the five setters to a subclass, which applies the values to these views.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.function.register.model.RegisterGender;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class RegisterGenderActivityBinding extends ViewDataBinding {
    @Bindable
    protected IHeaderLayout mIheader;
    @Bindable
    protected RegisterGender mBoyGender;
    @Bindable
    protected DataBindingOnClick mOnClicklistener;
    @Bindable
    protected RegisterGender mGirlGender;
    @Bindable
    protected String mPretip;

    /**
     * The five views are supplied by the subclass and assigned once; the public fields are final
     * and marked as never null.
     */
    protected RegisterGenderActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnRegisterGender
        , ImageView ivRegisterGenderBoy
        , ImageView ivRegisterGenderGirl
        , TextView tvRegisterGenderSkip
        , TextView tvRegisterGenderTip
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnRegisterGender = btnRegisterGender;
        this.ivRegisterGenderBoy = ivRegisterGenderBoy;
        this.ivRegisterGenderGirl = ivRegisterGenderGirl;
        this.tvRegisterGenderSkip = tvRegisterGenderSkip;
        this.tvRegisterGenderTip = tvRegisterGenderTip;
    }
    @NonNull
    public final Button btnRegisterGender;
    @NonNull
    public final ImageView ivRegisterGenderBoy;
    @NonNull
    public final ImageView ivRegisterGenderGirl;
    @NonNull
    public final TextView tvRegisterGenderSkip;
    @NonNull
    public final TextView tvRegisterGenderTip;
    /**
     * Every setter accepts null, so a caller may clear any value.
     */
    public abstract void setIheader(@Nullable IHeaderLayout Iheader);

    public abstract void setBoyGender(@Nullable RegisterGender BoyGender);

    public abstract void setOnClicklistener(@Nullable DataBindingOnClick Onclicklistener);

    public abstract void setGirlGender(@Nullable RegisterGender GirlGender);

    public abstract void setPretip(@Nullable String Pretip);

}
