/*
 * Holds final references to a class info editing screen's views: delete and share buttons,
 * editable title and detail fields with their containers, a cover image with its container, and a
 * side bar with back, current-title, previous-title and save views. A subclass supplies all of
 * them once through the constructor. It also stores a header provider and a click handler through
 * the abstract setters, for use when it binds these views.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ClassinfoActivityBackupBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnShareCourse;

  @NonNull
  public final RelativeLayout courseNameParent;

  @NonNull
  public final EditText edtClassdetail;

  @NonNull
  public final EditText edtClasstitle;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final RelativeLayout llSideBar;

  @NonNull
  public final RelativeLayout rvCover;

  @NonNull
  public final LinearLayout summaryParent;

  @NonNull
  public final TextView tvLocalsidebarCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  @NonNull
  public final TextView tvLocalsidebarSave;

  /**
   * Protected so the subclass setter can store the header provider and read it while binding.
   */
  @Bindable
  protected IHeaderLayout mIheader;

  /**
   * Click handler stored by the subclass setter for wiring to this screen's clickable views.
   */
  @Bindable
  protected com.zenritec.newfeatures.DataBindingOnClick mOnClickListener;

  /**
   * Only a subclass can call this. It must pass the views in exactly this parameter order, because
   * each argument lands in the field of the same name.
   */
  protected ClassinfoActivityBackupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnDelete, Button btnShareCourse,
      RelativeLayout courseNameParent, EditText edtClassdetail, EditText edtClasstitle,
      ImageView ivCover, ImageView ivLocalsidebarBack, RelativeLayout llSideBar,
      RelativeLayout rvCover, LinearLayout summaryParent, TextView tvLocalsidebarCurtitle,
      TextView tvLocalsidebarPretitle, TextView tvLocalsidebarSave) {
    // The local field count tells the base class how many observable fields the subclass will
    // track.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.btnShareCourse = btnShareCourse;
    this.courseNameParent = courseNameParent;
    this.edtClassdetail = edtClassdetail;
    this.edtClasstitle = edtClasstitle;
    this.ivCover = ivCover;
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.llSideBar = llSideBar;
    this.rvCover = rvCover;
    this.summaryParent = summaryParent;
    this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
    this.tvLocalsidebarSave = tvLocalsidebarSave;
  }

  /**
   * The subclass stores the header and schedules a rebind so the views reflect it.
   */
  public abstract void setIheader(@Nullable IHeaderLayout iheader);

  public abstract void setOnClickListener(@Nullable com.zenritec.newfeatures.DataBindingOnClick onClickListener);
}
