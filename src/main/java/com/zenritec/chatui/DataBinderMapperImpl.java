/*
 * Maps Android layout resource ids and layout tag strings to the binding classes of 79 layouts,
 * answering the overrides that the AndroidX data binding framework calls. getDataBinder turns a
 * resource id into a local number from 1 to 79 through INTERNAL_LAYOUT_ID_LOOKUP. It then routes
 * numbers 1–50 to internalGetViewDataBinding0 and 51–79 to internalGetViewDataBinding1, where the
 * root view's tag must equal the expected "layout/<name>_0" string before the matching BindingImpl
 * is constructed. getLayoutId goes the other way, from a tag string to a resource id, through the
 * map in InnerLayoutIdLookup, which is built on first use. The local-number table, the switch
 * cases and the tag keys all list the same layouts, so adding, renaming or removing a layout means
 * editing all three in step.
 */
package com.zenritec.chatui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenritec.chatui.databinding.AboutusActivityBindingImpl;
import com.zenritec.chatui.databinding.ActivityClassCategoryBindingImpl;
import com.zenritec.chatui.databinding.ActivityClassListBindingImpl;
import com.zenritec.chatui.databinding.ActivityClassSearchBindingImpl;
import com.zenritec.chatui.databinding.ActivityCommitanswerBindingImpl;
import com.zenritec.chatui.databinding.ActivityConfigXb1BindingImpl;
import com.zenritec.chatui.databinding.ActivityConfigXb2BindingImpl;
import com.zenritec.chatui.databinding.ActivityConfigXb3BindingImpl;
import com.zenritec.chatui.databinding.ActivityConfigXbgetStudentBindingImpl;
import com.zenritec.chatui.databinding.ActivityMessagesettingBindingImpl;
import com.zenritec.chatui.databinding.ActivityOoChoseStudentBindingImpl;
import com.zenritec.chatui.databinding.ActivityParentClassListBindingImpl;
import com.zenritec.chatui.databinding.ActivityPrepareExpressionBindingImpl;
import com.zenritec.chatui.databinding.ActivityPreparelessonResponsepickedBindingImpl;
import com.zenritec.chatui.databinding.ActivityPreparelessonVoiceresponceBindingImpl;
import com.zenritec.chatui.databinding.ActivityPreparelessonWebBindingImpl;
import com.zenritec.chatui.databinding.ActivityPreparelessonapplistBindingImpl;
import com.zenritec.chatui.databinding.ActivityPreparelessongoodsBindingImpl;
import com.zenritec.chatui.databinding.ActivityPreparelessonsource2BindingImpl;
import com.zenritec.chatui.databinding.ActivityPreparelessonsourceSearchBindingImpl;
import com.zenritec.chatui.databinding.ActivityQuestcenterBindingImpl;
import com.zenritec.chatui.databinding.ActivityQuestdetailBindingImpl;
import com.zenritec.chatui.databinding.ActivityServiceBindingImpl;
import com.zenritec.chatui.databinding.ActivityVideoClipBindingImpl;
import com.zenritec.chatui.databinding.ActivityVideoPlay2BindingImpl;
import com.zenritec.chatui.databinding.ChathistoryFragmentBindingImpl;
import com.zenritec.chatui.databinding.ClassSearchItemBindingImpl;
import com.zenritec.chatui.databinding.ClassdetailActivityBindingImpl;
import com.zenritec.chatui.databinding.ClassdetailHeaderItemBindingImpl;
import com.zenritec.chatui.databinding.ClassdetailPicHeaderItemBindingImpl;
import com.zenritec.chatui.databinding.ClassinfoActivityBackupBindingImpl;
import com.zenritec.chatui.databinding.ConfigepalnetworkActivityBindingImpl;
import com.zenritec.chatui.databinding.ConfigepalnetworkTipActivityBindingImpl;
import com.zenritec.chatui.databinding.ConfigepanetworkTipItemBindingImpl;
import com.zenritec.chatui.databinding.ConfigoonetworkByBtActivityBindingImpl;
import com.zenritec.chatui.databinding.ConfigrobotnetworkActivityBindingImpl;
import com.zenritec.chatui.databinding.ConfigvoiceboxActivityBindingImpl;
import com.zenritec.chatui.databinding.CourseIllustrationFragmentBindingImpl;
import com.zenritec.chatui.databinding.CoursedetailFragmentBindingImpl;
import com.zenritec.chatui.databinding.EdittagsActivityBindingImpl;
import com.zenritec.chatui.databinding.EdittextActivityBindingImpl;
import com.zenritec.chatui.databinding.FirstFragmentBindingImpl;
import com.zenritec.chatui.databinding.FragmentVideoClipBindingImpl;
import com.zenritec.chatui.databinding.FragmentVideoPlayBindingImpl;
import com.zenritec.chatui.databinding.HeaderClassSearchBindingImpl;
import com.zenritec.chatui.databinding.ItemClasslistBindingImpl;
import com.zenritec.chatui.databinding.ItemClasslistBottomtoolBindingImpl;
import com.zenritec.chatui.databinding.ItemConfigXbgetStudentBindingImpl;
import com.zenritec.chatui.databinding.ItemHeaderPreparelessonsource2BindingImpl;
import com.zenritec.chatui.databinding.ItemMainQuestcenterBindingImpl;
import com.zenritec.chatui.databinding.ItemMaincmdHelpBindingImpl;
import com.zenritec.chatui.databinding.ItemMaincmdListBindingImpl;
import com.zenritec.chatui.databinding.ItemMaincmdSubcommandBindingImpl;
import com.zenritec.chatui.databinding.ItemMaincmdSubcommandModifyBindingImpl;
import com.zenritec.chatui.databinding.ItemMessagesettingBindingImpl;
import com.zenritec.chatui.databinding.ItemParentclasslistBindingImpl;
import com.zenritec.chatui.databinding.ItemParentclasslistBottomtoolBindingImpl;
import com.zenritec.chatui.databinding.ItemQuestiondetailBindingImpl;
import com.zenritec.chatui.databinding.ItemVideoClipPictureBindingImpl;
import com.zenritec.chatui.databinding.ItemVideopickerBindingImpl;
import com.zenritec.chatui.databinding.LoginActivityBindingImpl;
import com.zenritec.chatui.databinding.LoginActivityModifyBindingImpl;
import com.zenritec.chatui.databinding.ParentclassinfoActivityBindingImpl;
import com.zenritec.chatui.databinding.PasswordretrievedActivityBindingImpl;
import com.zenritec.chatui.databinding.PasswordretrievedsetActivityBindingImpl;
import com.zenritec.chatui.databinding.RegisterActivityBindingImpl;
import com.zenritec.chatui.databinding.RegisterAgeActivityBindingImpl;
import com.zenritec.chatui.databinding.RegisterAgeItemBindingImpl;
import com.zenritec.chatui.databinding.RegisterGenderActivityBindingImpl;
import com.zenritec.chatui.databinding.RegisterInterestActivityBindingImpl;
import com.zenritec.chatui.databinding.RegisterInterestItemBindingImpl;
import com.zenritec.chatui.databinding.RegisterRoleActivityBindingImpl;
import com.zenritec.chatui.databinding.RegisterSetpwdActivityBindingImpl;
import com.zenritec.chatui.databinding.SectionsFragmentBindingImpl;
import com.zenritec.chatui.databinding.SettingActivityBindingImpl;
import com.zenritec.chatui.databinding.ThemeheaderBindingImpl;
import com.zenritec.chatui.databinding.ThemeheaderwithrighticonBindingImpl;
import com.zenritec.chatui.databinding.ViewMaincmdListBindingImpl;
import com.zenritec.chatui.databinding.ViewMaincmdListModifyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: both lookup tables are static, filled once during class initialization
 * and only read afterwards, so any number of instances behave identically.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps resource id to local number (1–79) for every layout this mapper binds. SparseIntArray.get
   * returns 0 for an absent key, and getDataBinder treats 0 as "not this mapper's layout", which
   * is why the local numbers start at 1 rather than 0. The capacity of 79 matches the number of
   * put calls below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(79);

  static {
    // Each local number here must equal the case label that builds the same layout's binding in
    // one of the two internalGetViewDataBinding methods. A mismatch would send the view to another
    // layout's case, where the tag check would throw.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.aboutus_activity, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_class_category, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_class_list, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_class_search, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_commitanswer, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_config_xb1, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_config_xb2, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_config_xb3, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_config_xbget_student, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_messagesetting, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_oo_chose_student, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_parent_class_list, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prepare_expression, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preparelesson_responsepicked, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preparelesson_voiceresponce, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preparelesson_web, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preparelessonapplist, 17);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preparelessongoods, 18);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preparelessonsource_2, 19);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preparelessonsource_search, 20);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_questcenter, 21);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_questdetail, 22);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_service, 23);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_clip, 24);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_video_play2, 25);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chathistory_fragment, 26);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.class_search_item, 27);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.classdetail_activity, 28);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.classdetail_header_item, 29);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.classdetail_pic_header_item, 30);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.classinfo_activity_backup, 31);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.configepalnetwork_activity, 32);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.configepalnetwork_tip_activity, 33);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.configepanetwork_tip_item, 34);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.configoonetwork_by_bt_activity, 35);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.configrobotnetwork_activity, 36);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.configvoicebox_activity, 37);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.course_illustration_fragment, 38);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.coursedetail_fragment, 39);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edittags_activity, 40);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edittext_activity, 41);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.first_fragment, 42);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_clip, 43);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_play, 44);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_class_search, 45);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_classlist, 46);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_classlist_bottomtool, 47);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_config_xbget_student, 48);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_header_preparelessonsource_2, 49);
    // Local number 50 is the last one handled by internalGetViewDataBinding0, because (50 - 1) /
    // 50 = 0 in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_main_questcenter, 50);
    // Local number 51 is the first one routed to internalGetViewDataBinding1, because (51 - 1) /
    // 50 = 1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_maincmd_help, 51);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_maincmd_list, 52);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_maincmd_subcommand, 53);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_maincmd_subcommand_modify, 54);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_messagesetting, 55);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_parentclasslist, 56);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_parentclasslist_bottomtool, 57);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_questiondetail, 58);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video_clip_picture, 59);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_videopicker, 60);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_activity, 61);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_activity_modify, 62);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parentclassinfo_activity, 63);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.passwordretrieved_activity, 64);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.passwordretrievedset_activity, 65);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_activity, 66);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_age_activity, 67);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_age_item, 68);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_gender_activity, 69);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_interest_activity, 70);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_interest_item, 71);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_role_activity, 72);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.register_setpwd_activity, 73);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sections_fragment, 74);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.setting_activity, 75);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.themeheader, 76);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.themeheaderwithrighticon, 77);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_maincmd_list, 78);
    // 79 is the highest local number, and (79 - 1) / 50 = 1 also sends it to
    // internalGetViewDataBinding1. A layout added with number 101 or above would give group 2,
    // which the switch in getDataBinder has no case for, so that layout would get null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_maincmd_list_modify, 79);
  }

  /**
   * Builds the binding for local numbers 1 to 50. Each case accepts the view only when its tag
   * equals that layout's "layout/<name>_0" string, and throws IllegalArgumentException otherwise.
   * So a root view whose tag does not belong to the resolved layout is rejected rather than bound
   * by the wrong class. The component argument is passed unchanged to each binding constructor.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int localizedLayoutId, Object tag) {
    // When called from getDataBinder, localizedLayoutId is already positive and within this
    // method's range of 1 to 50.
    switch(localizedLayoutId) {
      case  1: {
        // Calling equals on the literal means the check never dereferences the tag: a tag that is
        // not a String, or is a different String, simply fails. For example, a view tagged
        // "layout/aboutus_activity_0" passes, while one tagged "layout/themeheader_0" reaches the
        // throw below.
        if ("layout/aboutus_activity_0".equals(tag)) {
          return new AboutusActivityBindingImpl(component, view);
        }
        // The message appends the received tag through string concatenation, so the exception
        // shows which tag actually arrived alongside the layout that expected a different one.
        throw new IllegalArgumentException("The tag for aboutus_activity is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/activity_class_category_0".equals(tag)) {
          return new ActivityClassCategoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_class_category is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/activity_class_list_0".equals(tag)) {
          return new ActivityClassListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_class_list is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/activity_class_search_0".equals(tag)) {
          return new ActivityClassSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_class_search is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/activity_commitanswer_0".equals(tag)) {
          return new ActivityCommitanswerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_commitanswer is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/activity_config_xb1_0".equals(tag)) {
          return new ActivityConfigXb1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_config_xb1 is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/activity_config_xb2_0".equals(tag)) {
          return new ActivityConfigXb2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_config_xb2 is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/activity_config_xb3_0".equals(tag)) {
          return new ActivityConfigXb3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_config_xb3 is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/activity_config_xbget_student_0".equals(tag)) {
          return new ActivityConfigXbgetStudentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_config_xbget_student is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/activity_messagesetting_0".equals(tag)) {
          return new ActivityMessagesettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_messagesetting is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/activity_oo_chose_student_0".equals(tag)) {
          return new ActivityOoChoseStudentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_oo_chose_student is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/activity_parent_class_list_0".equals(tag)) {
          return new ActivityParentClassListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_parent_class_list is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/activity_prepare_expression_0".equals(tag)) {
          return new ActivityPrepareExpressionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_prepare_expression is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/activity_preparelesson_responsepicked_0".equals(tag)) {
          return new ActivityPreparelessonResponsepickedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preparelesson_responsepicked is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/activity_preparelesson_voiceresponce_0".equals(tag)) {
          return new ActivityPreparelessonVoiceresponceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preparelesson_voiceresponce is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/activity_preparelesson_web_0".equals(tag)) {
          return new ActivityPreparelessonWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preparelesson_web is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/activity_preparelessonapplist_0".equals(tag)) {
          return new ActivityPreparelessonapplistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preparelessonapplist is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/activity_preparelessongoods_0".equals(tag)) {
          return new ActivityPreparelessongoodsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preparelessongoods is invalid. Received: " + tag);
      }
      case  19: {
        // The layout name activity_preparelessonsource_2 already ends in a digit, and the tag adds
        // its own "_0" after it, giving "..._2_0". This string must match the key in
        // InnerLayoutIdLookup character for character.
        if ("layout/activity_preparelessonsource_2_0".equals(tag)) {
          return new ActivityPreparelessonsource2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preparelessonsource_2 is invalid. Received: " + tag);
      }
      case  20: {
        if ("layout/activity_preparelessonsource_search_0".equals(tag)) {
          return new ActivityPreparelessonsourceSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preparelessonsource_search is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/activity_questcenter_0".equals(tag)) {
          return new ActivityQuestcenterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_questcenter is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/activity_questdetail_0".equals(tag)) {
          return new ActivityQuestdetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_questdetail is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/activity_service_0".equals(tag)) {
          return new ActivityServiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_service is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/activity_video_clip_0".equals(tag)) {
          return new ActivityVideoClipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_clip is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/activity_video_play2_0".equals(tag)) {
          // Here the digit is joined to the name without an underscore, so the tag is
          // "layout/activity_video_play2_0". fragment_video_play in case 44 is a separate layout
          // with its own tag and binding class.
          return new ActivityVideoPlay2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_play2 is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/chathistory_fragment_0".equals(tag)) {
          return new ChathistoryFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for chathistory_fragment is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/class_search_item_0".equals(tag)) {
          return new ClassSearchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for class_search_item is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/classdetail_activity_0".equals(tag)) {
          return new ClassdetailActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for classdetail_activity is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/classdetail_header_item_0".equals(tag)) {
          return new ClassdetailHeaderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for classdetail_header_item is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/classdetail_pic_header_item_0".equals(tag)) {
          return new ClassdetailPicHeaderItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for classdetail_pic_header_item is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/classinfo_activity_backup_0".equals(tag)) {
          return new ClassinfoActivityBackupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for classinfo_activity_backup is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/configepalnetwork_activity_0".equals(tag)) {
          return new ConfigepalnetworkActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for configepalnetwork_activity is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/configepalnetwork_tip_activity_0".equals(tag)) {
          return new ConfigepalnetworkTipActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for configepalnetwork_tip_activity is invalid. Received: " + tag);
      }
      case  34: {
        // This name is spelled configepanetwork, unlike configepalnetwork in the two cases above.
        // The tag string, the R.layout field and the InnerLayoutIdLookup key all use this same
        // spelling, and they must stay identical for the lookups in both directions to agree.
        if ("layout/configepanetwork_tip_item_0".equals(tag)) {
          return new ConfigepanetworkTipItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for configepanetwork_tip_item is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/configoonetwork_by_bt_activity_0".equals(tag)) {
          return new ConfigoonetworkByBtActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for configoonetwork_by_bt_activity is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/configrobotnetwork_activity_0".equals(tag)) {
          return new ConfigrobotnetworkActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for configrobotnetwork_activity is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/configvoicebox_activity_0".equals(tag)) {
          return new ConfigvoiceboxActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for configvoicebox_activity is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/course_illustration_fragment_0".equals(tag)) {
          return new CourseIllustrationFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for course_illustration_fragment is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/coursedetail_fragment_0".equals(tag)) {
          return new CoursedetailFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for coursedetail_fragment is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/edittags_activity_0".equals(tag)) {
          return new EdittagsActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edittags_activity is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/edittext_activity_0".equals(tag)) {
          return new EdittextActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for edittext_activity is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/first_fragment_0".equals(tag)) {
          return new FirstFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for first_fragment is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/fragment_video_clip_0".equals(tag)) {
          return new FragmentVideoClipBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_clip is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/fragment_video_play_0".equals(tag)) {
          return new FragmentVideoPlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_play is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/header_class_search_0".equals(tag)) {
          return new HeaderClassSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for header_class_search is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/item_classlist_0".equals(tag)) {
          return new ItemClasslistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_classlist is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/item_classlist_bottomtool_0".equals(tag)) {
          return new ItemClasslistBottomtoolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_classlist_bottomtool is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/item_config_xbget_student_0".equals(tag)) {
          return new ItemConfigXbgetStudentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_config_xbget_student is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/item_header_preparelessonsource_2_0".equals(tag)) {
          return new ItemHeaderPreparelessonsource2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_header_preparelessonsource_2 is invalid. Received: " + tag);
      }
      case  50: {
        // This is the last case of this method: 50 is the upper end of group 0 as computed in
        // getDataBinder.
        if ("layout/item_main_questcenter_0".equals(tag)) {
          return new ItemMainQuestcenterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_main_questcenter is invalid. Received: " + tag);
      }
    }
    // Returns null for a number with no case here, which getDataBinder passes back to its caller
    // as "no binding". Routing in getDataBinder only sends numbers 1–50 here, and each of them has
    // a case above.
    return null;
  }

  /**
   * Follows the same pattern as internalGetViewDataBinding0 for local numbers 51 to 79. Splitting
   * by the (localizedLayoutId - 1) / 50 group keeps each of these methods to at most 50 cases.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int localizedLayoutId, Object tag) {
    // Cases start at 51 because numbers 1–50 are sent to internalGetViewDataBinding0 instead.
    switch(localizedLayoutId) {
      case  51: {
        // As in the first method, equals on the literal rejects a mismatched or non-String tag.
        // For example, a view tagged "layout/item_maincmd_list_0" that arrives with local number
        // 51 is rejected, and the exception names that tag.
        if ("layout/item_maincmd_help_0".equals(tag)) {
          return new ItemMaincmdHelpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_maincmd_help is invalid. Received: " + tag);
      }
      case  52: {
        if ("layout/item_maincmd_list_0".equals(tag)) {
          return new ItemMaincmdListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_maincmd_list is invalid. Received: " + tag);
      }
      case  53: {
        if ("layout/item_maincmd_subcommand_0".equals(tag)) {
          return new ItemMaincmdSubcommandBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_maincmd_subcommand is invalid. Received: " + tag);
      }
      case  54: {
        // item_maincmd_subcommand and item_maincmd_subcommand_modify are distinct entries, each
        // with its own local number, tag string and binding class. The exact tag comparison keeps
        // a view of one from being bound with the other's class.
        if ("layout/item_maincmd_subcommand_modify_0".equals(tag)) {
          return new ItemMaincmdSubcommandModifyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_maincmd_subcommand_modify is invalid. Received: " + tag);
      }
      case  55: {
        if ("layout/item_messagesetting_0".equals(tag)) {
          return new ItemMessagesettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_messagesetting is invalid. Received: " + tag);
      }
      case  56: {
        if ("layout/item_parentclasslist_0".equals(tag)) {
          return new ItemParentclasslistBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_parentclasslist is invalid. Received: " + tag);
      }
      case  57: {
        if ("layout/item_parentclasslist_bottomtool_0".equals(tag)) {
          return new ItemParentclasslistBottomtoolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_parentclasslist_bottomtool is invalid. Received: " + tag);
      }
      case  58: {
        if ("layout/item_questiondetail_0".equals(tag)) {
          return new ItemQuestiondetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_questiondetail is invalid. Received: " + tag);
      }
      case  59: {
        if ("layout/item_video_clip_picture_0".equals(tag)) {
          return new ItemVideoClipPictureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_video_clip_picture is invalid. Received: " + tag);
      }
      case  60: {
        if ("layout/item_videopicker_0".equals(tag)) {
          return new ItemVideopickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_videopicker is invalid. Received: " + tag);
      }
      case  61: {
        if ("layout/login_activity_0".equals(tag)) {
          return new LoginActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
      }
      case  62: {
        // login_activity_modify has its own tag. A view inflated from login_activity (tag
        // "layout/login_activity_0") that reached case 62 would throw rather than be bound with
        // LoginActivityModifyBindingImpl.
        if ("layout/login_activity_modify_0".equals(tag)) {
          return new LoginActivityModifyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for login_activity_modify is invalid. Received: " + tag);
      }
      case  63: {
        if ("layout/parentclassinfo_activity_0".equals(tag)) {
          return new ParentclassinfoActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for parentclassinfo_activity is invalid. Received: " + tag);
      }
      case  64: {
        if ("layout/passwordretrieved_activity_0".equals(tag)) {
          return new PasswordretrievedActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for passwordretrieved_activity is invalid. Received: " + tag);
      }
      case  65: {
        if ("layout/passwordretrievedset_activity_0".equals(tag)) {
          return new PasswordretrievedsetActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for passwordretrievedset_activity is invalid. Received: " + tag);
      }
      case  66: {
        if ("layout/register_activity_0".equals(tag)) {
          return new RegisterActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_activity is invalid. Received: " + tag);
      }
      case  67: {
        if ("layout/register_age_activity_0".equals(tag)) {
          return new RegisterAgeActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_age_activity is invalid. Received: " + tag);
      }
      case  68: {
        if ("layout/register_age_item_0".equals(tag)) {
          return new RegisterAgeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_age_item is invalid. Received: " + tag);
      }
      case  69: {
        if ("layout/register_gender_activity_0".equals(tag)) {
          return new RegisterGenderActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_gender_activity is invalid. Received: " + tag);
      }
      case  70: {
        if ("layout/register_interest_activity_0".equals(tag)) {
          return new RegisterInterestActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_interest_activity is invalid. Received: " + tag);
      }
      case  71: {
        if ("layout/register_interest_item_0".equals(tag)) {
          return new RegisterInterestItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_interest_item is invalid. Received: " + tag);
      }
      case  72: {
        if ("layout/register_role_activity_0".equals(tag)) {
          return new RegisterRoleActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_role_activity is invalid. Received: " + tag);
      }
      case  73: {
        if ("layout/register_setpwd_activity_0".equals(tag)) {
          return new RegisterSetpwdActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for register_setpwd_activity is invalid. Received: " + tag);
      }
      case  74: {
        if ("layout/sections_fragment_0".equals(tag)) {
          return new SectionsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for sections_fragment is invalid. Received: " + tag);
      }
      case  75: {
        if ("layout/setting_activity_0".equals(tag)) {
          return new SettingActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for setting_activity is invalid. Received: " + tag);
      }
      case  76: {
        // themeheader and themeheaderwithrighticon (case 77) differ only by a suffix.
        // String.equals compares the whole string, so "layout/themeheader_0" does not match the
        // longer tag, and each layout gets its own binding class.
        if ("layout/themeheader_0".equals(tag)) {
          return new ThemeheaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for themeheader is invalid. Received: " + tag);
      }
      case  77: {
        if ("layout/themeheaderwithrighticon_0".equals(tag)) {
          return new ThemeheaderwithrighticonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for themeheaderwithrighticon is invalid. Received: " + tag);
      }
      case  78: {
        if ("layout/view_maincmd_list_0".equals(tag)) {
          return new ViewMaincmdListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_maincmd_list is invalid. Received: " + tag);
      }
      case  79: {
        // This is the last case overall. Adding a layout means adding a case here or in a new
        // group method, a put in INTERNAL_LAYOUT_ID_LOOKUP with the next number, a key in
        // InnerLayoutIdLookup and, past 100, a new group in getDataBinder.
        if ("layout/view_maincmd_list_modify_0".equals(tag)) {
          return new ViewMaincmdListModifyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_maincmd_list_modify is invalid. Received: " + tag);
      }
    }
    // Uses the same null fallback as internalGetViewDataBinding0, here for numbers outside 51–79.
    return null;
  }

  /**
   * Entry point for binding a single root view inflated from layoutId. It returns null for a
   * layout absent from INTERNAL_LAYOUT_ID_LOOKUP and throws when the view has no tag. Otherwise it
   * delegates to one of the two case methods, which either return a new binding or throw on a
   * wrong tag. Worked example: if layoutId maps to 61 (login_activity), then (61 - 1) / 50 = 1, so
   * internalGetViewDataBinding1 runs case 61 and checks the tag against "layout/login_activity_0".
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An absent key gives 0, so a resource id this table does not list leads straight to the final
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive local numbers go on. A 0 from a missing key skips the tag read entirely, so an
    // unknown layout with an untagged view returns null instead of throwing.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A missing tag is treated as an error rather than a miss. Checking it once here means no
      // case has to handle a null tag, and the exception names the cause before any binding class
      // is chosen.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Lookups are split into methods of 50 layouts each
      switch((localizedLayoutId-1)/50) {
        // Group 0 covers local numbers 1–50 under integer division: for 1, 0 / 50 = 0, and for 50,
        // 49 / 50 = 0.
        case 0:  {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Group 1 covers local numbers 51–79: (51 - 1) / 50 = 1 and (79 - 1) / 50 = 1.
        case 1:  {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Null tells the caller this mapper has no binding for layoutId. A group number with no case
    // above would also fall through to here.
    return null;
  }

  /**
   * Variant for a layout that inflates into several root views. It returns null for a null or
   * empty array and for an unknown layout. For a known layout it reads only the first view's tag
   * and throws if that tag is null. Every path through this method that does not throw ends in
   * return null, so with the current table no layout gets a binding through this variant.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same resource-id lookup as the single-view variant, with 0 for a layout not in the
    // table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the remaining views in the array are not read.
      final Object tag = views[0].getTag();
      // As in the single-view variant, a known layout whose first view has no tag is reported as
      // an error rather than returned as null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned for known and unknown layouts alike once the tag check has passed.
    return null;
  }

  /**
   * Reverse lookup from a tag string to its resource id: "layout/setting_activity_0" gives
   * R.layout.setting_activity. It returns 0 for a null tag or for any string that is not a key,
   * the same "not found" value that getDataBinder uses for local numbers.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early on null also avoids touching InnerLayoutIdLookup, so a null tag does not
    // cause the holder class and its map to be initialized.
    if (tag == null) {
      return 0;
    }
    // The first access to sKeys initializes InnerLayoutIdLookup, which fills the map once; later
    // calls only read it. The map holds Integer values, so a miss comes back as null rather than
    // 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing null would throw a NullPointerException, so a miss is turned into 0 before
    // returning.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Lists further mappers for the data binding framework to consult alongside this one: here a
   * single mapper from the androidx.databinding.library.baseAdapters package. A new list and a new
   * mapper instance are created on every call, and the list is sized for exactly that one entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class for the tag-to-id map. Java initializes a nested class only when it is first
   * used, so the 79 puts run on the first getLayoutId call with a non-null tag rather than when
   * DataBinderMapperImpl itself is loaded.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A capacity of 79 gives HashMap a table of 128 buckets and, at the default 0.75 load factor,
     * a resize threshold of 96, so the 79 entries below fit without rehashing. Each key must match
     * the tag string checked in the corresponding case exactly.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(79);

    static {
      // Each key is a layout's tag string and each value is its resource id, the reverse of the
      // check in the matching case. For example, "layout/aboutus_activity_0" here pairs with case
      // 1 in internalGetViewDataBinding0.
      sKeys.put("layout/aboutus_activity_0", R.layout.aboutus_activity);
      sKeys.put("layout/activity_class_category_0", R.layout.activity_class_category);
      sKeys.put("layout/activity_class_list_0", R.layout.activity_class_list);
      sKeys.put("layout/activity_class_search_0", R.layout.activity_class_search);
      sKeys.put("layout/activity_commitanswer_0", R.layout.activity_commitanswer);
      sKeys.put("layout/activity_config_xb1_0", R.layout.activity_config_xb1);
      sKeys.put("layout/activity_config_xb2_0", R.layout.activity_config_xb2);
      sKeys.put("layout/activity_config_xb3_0", R.layout.activity_config_xb3);
      sKeys.put("layout/activity_config_xbget_student_0", R.layout.activity_config_xbget_student);
      sKeys.put("layout/activity_messagesetting_0", R.layout.activity_messagesetting);
      sKeys.put("layout/activity_oo_chose_student_0", R.layout.activity_oo_chose_student);
      sKeys.put("layout/activity_parent_class_list_0", R.layout.activity_parent_class_list);
      sKeys.put("layout/activity_prepare_expression_0", R.layout.activity_prepare_expression);
      sKeys.put("layout/activity_preparelesson_responsepicked_0", R.layout.activity_preparelesson_responsepicked);
      sKeys.put("layout/activity_preparelesson_voiceresponce_0", R.layout.activity_preparelesson_voiceresponce);
      sKeys.put("layout/activity_preparelesson_web_0", R.layout.activity_preparelesson_web);
      sKeys.put("layout/activity_preparelessonapplist_0", R.layout.activity_preparelessonapplist);
      sKeys.put("layout/activity_preparelessongoods_0", R.layout.activity_preparelessongoods);
      // Uses the same "_2" then "_0" suffix as case 19; this key and that case's string have to be
      // kept identical.
      sKeys.put("layout/activity_preparelessonsource_2_0", R.layout.activity_preparelessonsource_2);
      sKeys.put("layout/activity_preparelessonsource_search_0", R.layout.activity_preparelessonsource_search);
      sKeys.put("layout/activity_questcenter_0", R.layout.activity_questcenter);
      sKeys.put("layout/activity_questdetail_0", R.layout.activity_questdetail);
      sKeys.put("layout/activity_service_0", R.layout.activity_service);
      sKeys.put("layout/activity_video_clip_0", R.layout.activity_video_clip);
      sKeys.put("layout/activity_video_play2_0", R.layout.activity_video_play2);
      sKeys.put("layout/chathistory_fragment_0", R.layout.chathistory_fragment);
      sKeys.put("layout/class_search_item_0", R.layout.class_search_item);
      sKeys.put("layout/classdetail_activity_0", R.layout.classdetail_activity);
      sKeys.put("layout/classdetail_header_item_0", R.layout.classdetail_header_item);
      sKeys.put("layout/classdetail_pic_header_item_0", R.layout.classdetail_pic_header_item);
      sKeys.put("layout/classinfo_activity_backup_0", R.layout.classinfo_activity_backup);
      sKeys.put("layout/configepalnetwork_activity_0", R.layout.configepalnetwork_activity);
      sKeys.put("layout/configepalnetwork_tip_activity_0", R.layout.configepalnetwork_tip_activity);
      sKeys.put("layout/configepanetwork_tip_item_0", R.layout.configepanetwork_tip_item);
      sKeys.put("layout/configoonetwork_by_bt_activity_0", R.layout.configoonetwork_by_bt_activity);
      sKeys.put("layout/configrobotnetwork_activity_0", R.layout.configrobotnetwork_activity);
      sKeys.put("layout/configvoicebox_activity_0", R.layout.configvoicebox_activity);
      sKeys.put("layout/course_illustration_fragment_0", R.layout.course_illustration_fragment);
      sKeys.put("layout/coursedetail_fragment_0", R.layout.coursedetail_fragment);
      sKeys.put("layout/edittags_activity_0", R.layout.edittags_activity);
      sKeys.put("layout/edittext_activity_0", R.layout.edittext_activity);
      sKeys.put("layout/first_fragment_0", R.layout.first_fragment);
      sKeys.put("layout/fragment_video_clip_0", R.layout.fragment_video_clip);
      sKeys.put("layout/fragment_video_play_0", R.layout.fragment_video_play);
      sKeys.put("layout/header_class_search_0", R.layout.header_class_search);
      sKeys.put("layout/item_classlist_0", R.layout.item_classlist);
      sKeys.put("layout/item_classlist_bottomtool_0", R.layout.item_classlist_bottomtool);
      sKeys.put("layout/item_config_xbget_student_0", R.layout.item_config_xbget_student);
      sKeys.put("layout/item_header_preparelessonsource_2_0", R.layout.item_header_preparelessonsource_2);
      // Keys are not split into the 50-layout groups: this one map serves all 79 layouts, with
      // item_main_questcenter (local number 50) and item_maincmd_help (51) next to each other.
      sKeys.put("layout/item_main_questcenter_0", R.layout.item_main_questcenter);
      sKeys.put("layout/item_maincmd_help_0", R.layout.item_maincmd_help);
      sKeys.put("layout/item_maincmd_list_0", R.layout.item_maincmd_list);
      sKeys.put("layout/item_maincmd_subcommand_0", R.layout.item_maincmd_subcommand);
      sKeys.put("layout/item_maincmd_subcommand_modify_0", R.layout.item_maincmd_subcommand_modify);
      sKeys.put("layout/item_messagesetting_0", R.layout.item_messagesetting);
      sKeys.put("layout/item_parentclasslist_0", R.layout.item_parentclasslist);
      sKeys.put("layout/item_parentclasslist_bottomtool_0", R.layout.item_parentclasslist_bottomtool);
      sKeys.put("layout/item_questiondetail_0", R.layout.item_questiondetail);
      sKeys.put("layout/item_video_clip_picture_0", R.layout.item_video_clip_picture);
      sKeys.put("layout/item_videopicker_0", R.layout.item_videopicker);
      sKeys.put("layout/login_activity_0", R.layout.login_activity);
      sKeys.put("layout/login_activity_modify_0", R.layout.login_activity_modify);
      sKeys.put("layout/parentclassinfo_activity_0", R.layout.parentclassinfo_activity);
      sKeys.put("layout/passwordretrieved_activity_0", R.layout.passwordretrieved_activity);
      sKeys.put("layout/passwordretrievedset_activity_0", R.layout.passwordretrievedset_activity);
      sKeys.put("layout/register_activity_0", R.layout.register_activity);
      sKeys.put("layout/register_age_activity_0", R.layout.register_age_activity);
      sKeys.put("layout/register_age_item_0", R.layout.register_age_item);
      sKeys.put("layout/register_gender_activity_0", R.layout.register_gender_activity);
      sKeys.put("layout/register_interest_activity_0", R.layout.register_interest_activity);
      sKeys.put("layout/register_interest_item_0", R.layout.register_interest_item);
      sKeys.put("layout/register_role_activity_0", R.layout.register_role_activity);
      sKeys.put("layout/register_setpwd_activity_0", R.layout.register_setpwd_activity);
      sKeys.put("layout/sections_fragment_0", R.layout.sections_fragment);
      sKeys.put("layout/setting_activity_0", R.layout.setting_activity);
      // The tags of themeheader and themeheaderwithrighticon are distinct keys, so a HashMap
      // lookup of one never returns the other's id.
      sKeys.put("layout/themeheader_0", R.layout.themeheader);
      sKeys.put("layout/themeheaderwithrighticon_0", R.layout.themeheaderwithrighticon);
      sKeys.put("layout/view_maincmd_list_0", R.layout.view_maincmd_list);
      // This is the final entry. A layout added to the other two tables also needs its tag key
      // here, or getLayoutId returns 0 for it.
      sKeys.put("layout/view_maincmd_list_modify_0", R.layout.view_maincmd_list_modify);
    }
  }
}
