/*
 * Declares the typed view handles and the two bindable variables of the voice-response lesson
 * screen, and leaves the binding logic to a subclass. The subclass passes each view it found in
 * the inflated layout to the protected constructor, which keeps them in public final fields for
 * activity code to read. The header and click-handler variables live in protected fields that the
 * abstract setters fill.
 */
package com.zenritec.chatui.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;

public abstract class ActivityPreparelessonVoiceresponceBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnPreparelessoncreatesentenceFinish;

  @NonNull
  public final AppCompatCheckBox chkAnswer;

  @NonNull
  public final AppCompatCheckBox chkGrade;

  @NonNull
  public final AppCompatCheckBox chkReview;

  @NonNull
  public final EditText edtSentence;

  @NonNull
  public final ImageView ivLocalsidebarBack;

  @NonNull
  public final RelativeLayout llSideBar;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvLocalsidebarCurtitle;

  @NonNull
  public final TextView tvLocalsidebarPretitle;

  @NonNull
  public final TextView tvNeedScoredLabel;

  /**
   * The header whose title and back action feed the side-bar texts once a subclass binds it.
   */
  @Bindable
  protected IHeaderLayout mIheader;

  /**
   * The handler for clicks on the finish and add texts once a subclass binds it.
   */
  @Bindable
  protected DataBindingOnClick mOnClickListener;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; each view argument is
   * stored as given, with no null check.
   */
  protected ActivityPreparelessonVoiceresponceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnPreparelessoncreatesentenceFinish,
      AppCompatCheckBox chkAnswer, AppCompatCheckBox chkGrade, AppCompatCheckBox chkReview,
      EditText edtSentence, ImageView ivLocalsidebarBack, RelativeLayout llSideBar, TextView tvAdd,
      TextView tvLocalsidebarCurtitle, TextView tvLocalsidebarPretitle, TextView tvNeedScoredLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPreparelessoncreatesentenceFinish = btnPreparelessoncreatesentenceFinish;
    this.chkAnswer = chkAnswer;
    this.chkGrade = chkGrade;
    this.chkReview = chkReview;
    this.edtSentence = edtSentence;
    this.ivLocalsidebarBack = ivLocalsidebarBack;
    this.llSideBar = llSideBar;
    this.tvAdd = tvAdd;
    this.tvLocalsidebarCurtitle = tvLocalsidebarCurtitle;
    this.tvLocalsidebarPretitle = tvLocalsidebarPretitle;
    this.tvNeedScoredLabel = tvNeedScoredLabel;
  }

  public abstract void setIheader(@Nullable IHeaderLayout Iheader);

  public abstract void setOnClickListener(@Nullable DataBindingOnClick OnClickListener);
}
