/*
 * Holds typed references to the thirteen views of one layout: two checkboxes, two edit texts, a
 * button, two image views, three text views and three linear layouts. It also holds two bindable
 * variables, a click handler and a header object, each set through an abstract setter. A subclass
 * must find these views in the inflated layout and pass them to the constructor in its parameter
 * order. It must also store and apply the two variables.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

/**
 * All view fields are final and set only by the constructor, so the references cannot be swapped
 * after construction.
 */
public abstract class ActivityConfigXb2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView btDropdown;

  @NonNull
  public final Button btnConfig;

  @NonNull
  public final AppCompatCheckBox cbPickOwner;

  @NonNull
  public final AppCompatCheckBox cbWifiConfiguration;

  @NonNull
  public final LinearLayout containerStudent;

  @NonNull
  public final LinearLayout containerWifi;

  @NonNull
  public final EditText edtWifipassword;

  @NonNull
  public final EditText edtWifissid;

  @NonNull
  public final ImageView ivStudentnameMore;

  @NonNull
  public final TextView tvStudentname;

  @NonNull
  public final TextView tvWifitip;

  @NonNull
  public final TextView tvWifitipSsid;

  @NonNull
  public final LinearLayout vWifiConfiguration;

  @Bindable
  protected DataBindingOnClick mOnClickListener;

  @Bindable
  protected IHeaderLayout mIheader;

  /**
   * _localFieldCount is handed unchanged to ViewDataBinding and sets how many observable fields
   * the binding can watch.
   */
  protected ActivityConfigXb2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btDropdown, Button btnConfig, AppCompatCheckBox cbPickOwner,
      AppCompatCheckBox cbWifiConfiguration, LinearLayout containerStudent,
      LinearLayout containerWifi, EditText edtWifipassword, EditText edtWifissid,
      ImageView ivStudentnameMore, TextView tvStudentname, TextView tvWifitip,
      TextView tvWifitipSsid, LinearLayout vWifiConfiguration) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btDropdown = btDropdown;
    this.btnConfig = btnConfig;
    this.cbPickOwner = cbPickOwner;
    this.cbWifiConfiguration = cbWifiConfiguration;
    this.containerStudent = containerStudent;
    this.containerWifi = containerWifi;
    this.edtWifipassword = edtWifipassword;
    this.edtWifissid = edtWifissid;
    this.ivStudentnameMore = ivStudentnameMore;
    this.tvStudentname = tvStudentname;
    this.tvWifitip = tvWifitip;
    this.tvWifitipSsid = tvWifitipSsid;
    this.vWifiConfiguration = vWifiConfiguration;
  }

  /**
   * Both setters are declared to accept null.
   */
  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);
}
