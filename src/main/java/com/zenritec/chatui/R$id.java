/*
 * Holds a flat table of named integer identifiers, one public static final int per name, with no
 * methods and no state that changes at run time. Callers read the constants directly by name. Each
 * one is a constant variable, so the Java compiler copies its value into every class that uses it
 * rather than reading this class at run time. The entries sit in ASCII order of their names, and
 * the values rise by exactly one from each entry to the next, with no gaps and no repeats, so
 * every name maps to its own number.
 */
package com.zenritec.chatui;

/**
 * The class is final, so it cannot be subclassed, and it carries nothing but the constants below.
 * The dollar sign is part of this top-level class name itself, so Java source has to write R$id
 * followed by the constant name to reach an entry here.
 */
public final class R$id {
	/**
	 * Opens the table at 0x7f09051a. Every later value is the one before it plus one, so this
	 * entry fixes the rest: the second is 0x7f09051b, and the last of the 399 entries is
	 * 0x7f09051a + 398 = 0x7f0906a8. All of these stay below 0x7fffffff, so each is a positive
	 * int.
	 */
	public static final int iv_expandCatalog=0x7f09051a;
	public static final int iv_expandPublisher=0x7f09051b;
	public static final int iv_expand_head_cover=0x7f09051c;
	public static final int iv_expand_head_more=0x7f09051d;
	public static final int iv_expression=0x7f09051e;
	public static final int iv_faq=0x7f09051f;
	public static final int iv_finish=0x7f090520;
	public static final int iv_folder=0x7f090521;
	public static final int iv_frag_chathistory_add=0x7f090522;
	public static final int iv_frag_chathistory_contactlist=0x7f090523;
	public static final int iv_gender_anchor=0x7f090524;
	/**
	 * The order compares character codes and ignores case rules, so this name comes before
	 * iv_group_search_back: the two first differ where 'I' (0x49) meets '_' (0x5F), and the
	 * smaller code wins. A new name inserted by hand has to follow the same byte-wise comparison
	 * to keep the table sorted.
	 */
	public static final int iv_groupIndicator=0x7f090525;
	public static final int iv_group_search_back=0x7f090526;
	/**
	 * iv_groups_add comes before iv_groupsearch because, after the shared iv_groups, '_' (0x5F) is
	 * lower than 'e' (0x65). Its value, 0x7f090527, is one above iv_group_search_back's
	 * 0x7f090526.
	 */
	public static final int iv_groups_add=0x7f090527;
	public static final int iv_groupsearch=0x7f090528;
	public static final int iv_gview_item_pic=0x7f090529;
	public static final int iv_handsfree=0x7f09052a;
	public static final int iv_hang_off=0x7f09052b;
	public static final int iv_hangup_afteranswer=0x7f09052c;
	public static final int iv_hangup_call=0x7f09052d;
	public static final int iv_hangup_callaftercall=0x7f09052e;
	public static final int iv_header_icon=0x7f09052f;
	public static final int iv_help=0x7f090530;
	public static final int iv_home=0x7f090531;
	public static final int iv_home_back=0x7f090532;
	public static final int iv_home_search=0x7f090533;
	public static final int iv_icon=0x7f090534;
	public static final int iv_image=0x7f090535;
	public static final int iv_image_anchor=0x7f090536;
	public static final int iv_indicator=0x7f090537;
	public static final int iv_isChecked=0x7f090538;
	public static final int iv_item_bookcar_listview_cover=0x7f090539;
	public static final int iv_item_bookcomment_listview_icon=0x7f09053a;
	public static final int iv_item_bookreturnselected_listview_cover=0x7f09053b;
	public static final int iv_item_borrowhistory_listview_cover=0x7f09053c;
	public static final int iv_item_chooseaddress_content_colorsplit=0x7f09053d;
	public static final int iv_item_chooseaddress_content_location=0x7f09053e;
	public static final int iv_item_chooseaddress_content_selected=0x7f09053f;
	public static final int iv_item_global_blurb_listview_cover=0x7f090540;
	public static final int iv_item_homer_listview_recommend_cover=0x7f090541;
	public static final int iv_item_imgfileadapter=0x7f090542;
	public static final int iv_item_imgsitem=0x7f090543;
	public static final int iv_item_materiallib_cover=0x7f090544;
	public static final int iv_item_materiallib_mic=0x7f090545;
	public static final int iv_item_mycollection_listview_add2shoppingcar=0x7f090546;
	public static final int iv_item_mycollection_listview_cover=0x7f090547;
	public static final int iv_item_mycollection_listview_del=0x7f090548;
	public static final int iv_item_orderdetemination_borrowbook_cover=0x7f090549;
	public static final int iv_item_orderdetemination_purchasemember_img=0x7f09054a;
	public static final int iv_item_play_listview_cover=0x7f09054b;
	public static final int iv_item_preparelessonsentenceattachpicture=0x7f09054c;
	public static final int iv_item_purchasemember_listview_img=0x7f09054d;
	public static final int iv_item_purchasevc_listview_select=0x7f09054e;
	public static final int iv_item_read_listview_readhistory_icon=0x7f09054f;
	public static final int iv_item_recycleview_bookrecord=0x7f090550;
	public static final int iv_item_searchinfo_cover=0x7f090551;
	public static final int iv_item_videopicker=0x7f090552;
	public static final int iv_item_volumeCover=0x7f090553;
	public static final int iv_item_vp_bookcase_readhistory_add=0x7f090554;
	public static final int iv_item_vp_bookcase_readhistory_cover=0x7f090555;
	public static final int iv_item_vp_bookcase_readhistory_delete=0x7f090556;
	public static final int iv_item_vp_ownbook_listview_cover=0x7f090557;
	public static final int iv_item_worksmgr_cover=0x7f090558;
	public static final int iv_learningStatus=0x7f090559;
	public static final int iv_level=0x7f09055a;
	public static final int iv_list=0x7f09055b;
	public static final int iv_localsidebar_back=0x7f09055c;
	public static final int iv_localsidebar_tool=0x7f09055d;
	public static final int iv_login_clear=0x7f09055e;
	public static final int iv_login_pwd_clear=0x7f09055f;
	public static final int iv_login_username_clear=0x7f090560;
	public static final int iv_lview_item_pic=0x7f090561;
	/**
	 * Uppercase letters sort before lowercase, so iv_mQRcode (0x7f090562) comes ahead of
	 * iv_mainCourseCover (0x7f090563): 'Q' is 0x51 and 'a' is 0x61.
	 */
	public static final int iv_mQRcode=0x7f090562;
	public static final int iv_mainCourseCover=0x7f090563;
	public static final int iv_mainfragment_scan=0x7f090564;
	public static final int iv_me_barcode=0x7f090565;
	public static final int iv_me_gold=0x7f090566;
	public static final int iv_me_member_rank=0x7f090567;
	public static final int iv_me_set=0x7f090568;
	public static final int iv_me_shopcar=0x7f090569;
	/**
	 * iv_medal follows the whole iv_me_ run because, after iv_me, '_' (0x5F) is lower than 'd'
	 * (0x64). Names that share a prefix therefore stay together only while their next character
	 * sorts the same way.
	 */
	public static final int iv_medal=0x7f09056a;
	public static final int iv_menu=0x7f09056b;
	public static final int iv_modify=0x7f09056c;
	public static final int iv_modifyTitle=0x7f09056d;
	public static final int iv_modifyVedio=0x7f09056e;
	public static final int iv_more=0x7f09056f;
	public static final int iv_msgset_picked=0x7f090570;
	public static final int iv_music_push_back=0x7f090571;
	public static final int iv_mute=0x7f090572;
	public static final int iv_myBallot=0x7f090573;
	public static final int iv_mybarcode_barcode=0x7f090574;
	public static final int iv_name_anchor=0x7f090575;
	public static final int iv_nav_photo=0x7f090576;
	public static final int iv_neterror=0x7f090577;
	public static final int iv_new_contact=0x7f090578;
	public static final int iv_notepad=0x7f090579;
	public static final int iv_orderdisplay=0x7f09057a;
	public static final int iv_otherRatingIcon=0x7f09057b;
	public static final int iv_paperClip=0x7f09057c;
	public static final int iv_passwordretrieved_clear=0x7f09057d;
	public static final int iv_pattle_bg=0x7f09057e;
	public static final int iv_pen=0x7f09057f;
	public static final int iv_photo=0x7f090580;
	public static final int iv_pic=0x7f090581;
	public static final int iv_pickedPhoto=0x7f090582;
	/**
	 * Because each value is a compile-time constant, it can serve directly as a case label in a
	 * switch on an int, and the compiler turns that switch into a check against 0x7f090583 here.
	 */
	public static final int iv_play=0x7f090583;
	public static final int iv_playMusic=0x7f090584;
	public static final int iv_playStatus=0x7f090585;
	public static final int iv_playaudio_arrow=0x7f090586;
	public static final int iv_playback=0x7f090587;
	public static final int iv_popNav=0x7f090588;
	public static final int iv_pop_loading_load=0x7f090589;
	public static final int iv_preaprelesson_cover=0x7f09058a;
	public static final int iv_preparelesson_add=0x7f09058b;
	public static final int iv_preparelesson_addcondition=0x7f09058c;
	public static final int iv_preparelesson_addcondition_del=0x7f09058d;
	public static final int iv_preparelesson_addcondition_play=0x7f09058e;
	public static final int iv_preparelesson_del=0x7f09058f;
	public static final int iv_preparelesson_goods=0x7f090590;
	public static final int iv_preparelesson_goods_check=0x7f090591;
	public static final int iv_preparelesson_hadupload=0x7f090592;
	public static final int iv_preparelesson_lock=0x7f090593;
	public static final int iv_preparelesson_main_add=0x7f090594;
	public static final int iv_preparelesson_main_more_action=0x7f090595;
	public static final int iv_preparelesson_main_pause=0x7f090596;
	/**
	 * Inserting a name inside a run like this one, while keeping the values consecutive, moves
	 * every later value up by one. Classes compiled against the old numbers keep the old ones
	 * inlined until they are compiled again.
	 */
	public static final int iv_preparelesson_main_selected=0x7f090597;
	public static final int iv_preparelesson_modify=0x7f090598;
	public static final int iv_preparelesson_pic=0x7f090599;
	public static final int iv_preparelesson_play=0x7f09059a;
	public static final int iv_preparelesson_playaudio_pic=0x7f09059b;
	public static final int iv_preparelesson_playaudio_pic_del=0x7f09059c;
	public static final int iv_preparelesson_question_answer=0x7f09059d;
	public static final int iv_preparelesson_question_audio=0x7f09059e;
	public static final int iv_preparelesson_question_del=0x7f09059f;
	public static final int iv_preparelesson_question_pic=0x7f0905a0;
	public static final int iv_preparelesson_question_video=0x7f0905a1;
	public static final int iv_preparelesson_sentencechoose=0x7f0905a2;
	public static final int iv_preparelesson_video=0x7f0905a3;
	public static final int iv_preparelesson_word_add=0x7f0905a4;
	public static final int iv_preparelessoncreatesentence_pic=0x7f0905a5;
	public static final int iv_preparelessoncreatesentence_pic_del=0x7f0905a6;
	public static final int iv_preparelessonrate_bg=0x7f0905a7;
	public static final int iv_presearch_back=0x7f0905a8;
	public static final int iv_preview=0x7f0905a9;
	public static final int iv_product=0x7f0905aa;
	public static final int iv_purchasememberdetail_img=0x7f0905ab;
	public static final int iv_purchasevc_alipay_select=0x7f0905ac;
	public static final int iv_purchasevc_wx_select=0x7f0905ad;
	public static final int iv_pwdretrieveset_pwd2_clear=0x7f0905ae;
	public static final int iv_pwdretrieveset_pwd_clear=0x7f0905af;
	public static final int iv_q_add=0x7f0905b0;
	public static final int iv_qr_image=0x7f0905b1;
	public static final int iv_question_center_nav=0x7f0905b2;
	public static final int iv_ratingStealthily=0x7f0905b3;
	public static final int iv_read_2ownbook=0x7f0905b4;
	public static final int iv_read_album=0x7f0905b5;
	public static final int iv_read_clear=0x7f0905b6;
	public static final int iv_read_scan=0x7f0905b7;
	public static final int iv_readdetail_album=0x7f0905b8;
	public static final int iv_readdetail_back=0x7f0905b9;
	public static final int iv_readdetail_next=0x7f0905ba;
	public static final int iv_readdetail_play=0x7f0905bb;
	public static final int iv_readdetail_previous=0x7f0905bc;
	public static final int iv_record=0x7f0905bd;
	public static final int iv_refuse_call=0x7f0905be;
	public static final int iv_register_gender_boy=0x7f0905bf;
	public static final int iv_register_gender_girl=0x7f0905c0;
	public static final int iv_register_mobile_clear=0x7f0905c1;
	public static final int iv_register_nick_clear=0x7f0905c2;
	public static final int iv_register_vercode_close=0x7f0905c3;
	public static final int iv_registersetpwd_pwd2_clear=0x7f0905c4;
	public static final int iv_registersetpwd_pwd_clear=0x7f0905c5;
	public static final int iv_relateive2time=0x7f0905c6;
	public static final int iv_reso_book=0x7f0905c7;
	public static final int iv_reso_english=0x7f0905c8;
	public static final int iv_reso_music=0x7f0905c9;
	public static final int iv_resourceRepository=0x7f0905ca;
	public static final int iv_robot=0x7f0905cb;
	public static final int iv_robot_status=0x7f0905cc;
	public static final int iv_robotfunction=0x7f0905cd;
	public static final int iv_role_parents=0x7f0905ce;
	public static final int iv_role_teacher=0x7f0905cf;
	public static final int iv_schedule=0x7f0905d0;
	public static final int iv_scriptIcon=0x7f0905d1;
	public static final int iv_search=0x7f0905d2;
	public static final int iv_search_back=0x7f0905d3;
	public static final int iv_search_catalist_arrowtip=0x7f0905d4;
	public static final int iv_selectAll=0x7f0905d5;
	public static final int iv_selected=0x7f0905d6;
	public static final int iv_selelctRobot=0x7f0905d7;
	public static final int iv_sendPicture=0x7f0905d8;
	public static final int iv_setCursorNav=0x7f0905d9;
	public static final int iv_set_mode_keyboard=0x7f0905da;
	public static final int iv_set_mode_voice=0x7f0905db;
	public static final int iv_shoppingcart=0x7f0905dc;
	public static final int iv_shortcut=0x7f0905dd;
	public static final int iv_soundstorypushplay=0x7f0905de;
	public static final int iv_soundstorypushplay_back=0x7f0905df;
	public static final int iv_splash_robot=0x7f0905e0;
	public static final int iv_start=0x7f0905e1;
	/**
	 * iv_statu and iv_status are two separate constants, 0x7f0905e2 and 0x7f0905e3. Code that
	 * picks one of them gets that exact number and never the other.
	 */
	public static final int iv_statu=0x7f0905e2;
	public static final int iv_status=0x7f0905e3;
	public static final int iv_statusLogo=0x7f0905e4;
	public static final int iv_studentAvator=0x7f0905e5;
	public static final int iv_studentname_more=0x7f0905e6;
	public static final int iv_summary_anchor=0x7f0905e7;
	public static final int iv_switch_block_groupmsg=0x7f0905e8;
	public static final int iv_switch_unblock_groupmsg=0x7f0905e9;
	public static final int iv_tabMessage_ic=0x7f0905ea;
	public static final int iv_tabMine_ic=0x7f0905eb;
	public static final int iv_tabRobot_ic=0x7f0905ec;
	public static final int iv_tab_cover=0x7f0905ed;
	public static final int iv_tag=0x7f0905ee;
	public static final int iv_tag_preparelessonsentenceattachpicture=0x7f0905ef;
	/**
	 * iv_teacherAvatar (0x7f0905f0) and iv_teacherAvator (0x7f0905f1) differ by one letter and
	 * carry different values, so they are not interchangeable.
	 */
	public static final int iv_teacherAvatar=0x7f0905f0;
	public static final int iv_teacherAvator=0x7f0905f1;
	public static final int iv_teacherProfileNav=0x7f0905f2;
	public static final int iv_tip_bind=0x7f0905f3;
	public static final int iv_tip_menu_text=0x7f0905f4;
	public static final int iv_tip_wificonfig=0x7f0905f5;
	public static final int iv_todoIcon=0x7f0905f6;
	public static final int iv_todo_more=0x7f0905f7;
	public static final int iv_todo_pen=0x7f0905f8;
	public static final int iv_todo_scan=0x7f0905f9;
	public static final int iv_todo_switchstu=0x7f0905fa;
	public static final int iv_todoitem_bluepoint=0x7f0905fb;
	public static final int iv_todoitem_clock=0x7f0905fc;
	public static final int iv_todoitem_enter=0x7f0905fd;
	public static final int iv_todoitem_person=0x7f0905fe;
	public static final int iv_toyCover=0x7f0905ff;
	public static final int iv_trial=0x7f090600;
	public static final int iv_unread_voice=0x7f090601;
	public static final int iv_upanddown=0x7f090602;
	public static final int iv_uploadVedio=0x7f090603;
	public static final int iv_userAvatar=0x7f090604;
	public static final int iv_userhead=0x7f090605;
	public static final int iv_video=0x7f090606;
	public static final int iv_video_thumb=0x7f090607;
	public static final int iv_view_soundstory_recordplay_close=0x7f090608;
	public static final int iv_view_soundstory_recordplay_cover=0x7f090609;
	public static final int iv_voice=0x7f09060a;
	public static final int iv_voiceComment=0x7f09060b;
	public static final int iv_volume=0x7f09060c;
	public static final int iv_volumeCover=0x7f09060d;
	public static final int iv_volumeCoverBg=0x7f09060e;
	public static final int iv_volumeIcon=0x7f09060f;
	public static final int iv_wechat=0x7f090610;
	public static final int iv_wechatShare=0x7f090611;
	public static final int iv_wifi_connect_guide=0x7f090612;
	public static final int iv_wordImage=0x7f090613;
	public static final int iv_wordImg=0x7f090614;
	public static final int iv_wordscoreshow_back=0x7f090615;
	public static final int iv_wxcircle=0x7f090616;
	public static final int iv_wxcircleShare=0x7f090617;
	/**
	 * Closes the iv_ run at 0x7f090618. That run spans 0x7f09051a to 0x7f090618, which is 0xfe + 1
	 * = 255 entries, and it matches the 255 names from iv_expandCatalog through this one.
	 */
	public static final int iv_zxing_back=0x7f090618;
	/**
	 * The numbering carries straight across the change of prefix: 0x7f090618 + 1 = 0x7f090619. The
	 * value depends only on the name's place in the sorted list and not on its prefix.
	 */
	public static final int jcameraview=0x7f090619;
	public static final int join_type_bar=0x7f09061a;
	public static final int joke=0x7f09061b;
	/**
	 * l1 sorts ahead of labeled because '1' (0x31) is lower than 'a' (0x61). Digits come before
	 * all letters in this order.
	 */
	public static final int l1=0x7f09061c;
	public static final int labeled=0x7f09061d;
	public static final int ladder_bookshop=0x7f09061e;
	public static final int largeLabel=0x7f09061f;
	public static final int laud_user=0x7f090620;
	public static final int launch_product_query=0x7f090621;
	public static final int lay_time=0x7f090622;
	public static final int layout=0x7f090623;
	/**
	 * layout4middletool lands between layout and layout_bottom: a name that is a prefix of another
	 * always sorts first, and '4' (0x34) is lower than '_' (0x5F).
	 */
	public static final int layout4middletool=0x7f090624;
	public static final int layout_bottom=0x7f090625;
	public static final int layout_header=0x7f090626;
	public static final int layout_main_stage=0x7f090627;
	public static final int layout_pay_result=0x7f090628;
	public static final int layout_reply=0x7f090629;
	public static final int layout_top=0x7f09062a;
	public static final int layout_viewager_content=0x7f09062b;
	public static final int left=0x7f09062c;
	public static final int left_user_icon_view=0x7f09062d;
	public static final int leftbar=0x7f09062e;
	public static final int limit=0x7f09062f;
	public static final int lin_city=0x7f090630;
	public static final int lin_province=0x7f090631;
	public static final int lin_region=0x7f090632;
	public static final int lin_street=0x7f090633;
	public static final int line=0x7f090634;
	public static final int line1=0x7f090635;
	public static final int line2=0x7f090636;
	public static final int line3=0x7f090637;
	public static final int line_list=0x7f090638;
	public static final int linear=0x7f090639;
	public static final int linear01=0x7f09063a;
	public static final int linear02=0x7f09063b;
	public static final int linear1=0x7f09063c;
	public static final int linear2=0x7f09063d;
	public static final int linear3=0x7f09063e;
	public static final int linear4=0x7f09063f;
	public static final int linearLayout2=0x7f090640;
	/**
	 * linear_pass follows linearLayout2 because 'L' (0x4C) is lower than '_' (0x5F). It also comes
	 * after linear01 through linear4, since digits are lower than 'L'.
	 */
	public static final int linear_pass=0x7f090641;
	public static final int linkage_pop_selecet_area_area=0x7f090642;
	public static final int list=0x7f090643;
	public static final int listMode=0x7f090644;
	public static final int listTv=0x7f090645;
	public static final int listView=0x7f090646;
	public static final int listView2=0x7f090647;
	public static final int listView3=0x7f090648;
	public static final int list_child=0x7f090649;
	public static final int list_item=0x7f09064a;
	public static final int list_item_layout=0x7f09064b;
	public static final int list_number=0x7f09064c;
	/**
	 * listen comes after every list_ entry: after the shared list, 'e' (0x65) is higher than '_'
	 * (0x5F). It still comes before listv_searchr_goodlist, because 'e' is lower than 'v'.
	 */
	public static final int listen=0x7f09064d;
	public static final int listv_searchr_goodlist=0x7f09064e;
	/**
	 * listview follows listv_searchr_goodlist because, after listv, '_' (0x5F) is lower than 'i'
	 * (0x69). listView, spelled with a capital V, sits earlier at 0x7f090646, so the two spellings
	 * are distinct constants.
	 */
	public static final int listview=0x7f09064f;
	public static final int liuyan=0x7f090650;
	public static final int liveTime=0x7f090651;
	public static final int liveTimeContainer=0x7f090652;
	/**
	 * Starts the ll_ run at 0x7f090653. That run ends at 0x7f0906a8, which gives 0x55 + 1 = 86
	 * entries with no gaps.
	 */
	public static final int ll_addCourseNav=0x7f090653;
	public static final int ll_additionalMsg=0x7f090654;
	public static final int ll_alert=0x7f090655;
	public static final int ll_background=0x7f090656;
	public static final int ll_behavioursExplanation=0x7f090657;
	public static final int ll_book=0x7f090658;
	public static final int ll_bookshelf=0x7f090659;
	public static final int ll_bottom_buttons=0x7f09065a;
	public static final int ll_btn_container=0x7f09065b;
	/**
	 * ll_btns follows ll_btn_container because '_' (0x5F) is lower than 's' (0x73). The value
	 * rises by one, from 0x7f09065b to 0x7f09065c.
	 */
	public static final int ll_btns=0x7f09065c;
	public static final int ll_catalogueDetail=0x7f09065d;
	public static final int ll_classArea=0x7f09065e;
	public static final int ll_classifyTagContainer=0x7f09065f;
	public static final int ll_click_area=0x7f090660;
	public static final int ll_coming_call=0x7f090661;
	public static final int ll_comment=0x7f090662;
	public static final int ll_configGuardianshipPwd=0x7f090663;
	public static final int ll_container=0x7f090664;
	public static final int ll_container_parent=0x7f090665;
	public static final int ll_content=0x7f090666;
	public static final int ll_contribution=0x7f090667;
	public static final int ll_courseArea=0x7f090668;
	public static final int ll_courseContainer=0x7f090669;
	public static final int ll_courseInfo=0x7f09066a;
	public static final int ll_course_container=0x7f09066b;
	public static final int ll_course_learning_status_past=0x7f09066c;
	public static final int ll_customQustionContainer=0x7f09066d;
	public static final int ll_customerService=0x7f09066e;
	public static final int ll_devices=0x7f09066f;
	public static final int ll_devices2=0x7f090670;
	public static final int ll_devices3=0x7f090671;
	/**
	 * ll_devices_oo follows ll_devices2 and ll_devices3 because '_' is higher than any digit. Its
	 * value, 0x7f090672, is three above ll_devices at 0x7f09066f.
	 */
	public static final int ll_devices_oo=0x7f090672;
	public static final int ll_dialing=0x7f090673;
	public static final int ll_dots=0x7f090674;
	public static final int ll_expandMainCourseTrigger=0x7f090675;
	public static final int ll_extraTools=0x7f090676;
	public static final int ll_extraToolsSign=0x7f090677;
	public static final int ll_face_container=0x7f090678;
	public static final int ll_file_container=0x7f090679;
	public static final int ll_funbar=0x7f09067a;
	public static final int ll_group=0x7f09067b;
	public static final int ll_guardianProtect=0x7f09067c;
	public static final int ll_handsfree=0x7f09067d;
	public static final int ll_hangup=0x7f09067e;
	public static final int ll_header=0x7f09067f;
	public static final int ll_images_container=0x7f090680;
	public static final int ll_img_container=0x7f090681;
	public static final int ll_indexBarContainer=0x7f090682;
	public static final int ll_indicatorContainer=0x7f090683;
	public static final int ll_item=0x7f090684;
	public static final int ll_loading=0x7f090685;
	public static final int ll_location=0x7f090686;
	public static final int ll_mCoursePlan=0x7f090687;
	/**
	 * Uppercase sorts first again here: ll_mCoursePlan and ll_mLearingRecord both come before
	 * ll_mainCourseInfo. 'C' (0x43) and 'L' (0x4C) are both lower than 'a' (0x61).
	 */
	public static final int ll_mLearingRecord=0x7f090688;
	public static final int ll_mainCourseInfo=0x7f090689;
	public static final int ll_markedCourseNotepad=0x7f09068a;
	public static final int ll_modifyGuardian=0x7f09068b;
	public static final int ll_msgopen=0x7f09068c;
	public static final int ll_mute=0x7f09068d;
	public static final int ll_nodeViewContainer=0x7f09068e;
	public static final int ll_open_invite=0x7f09068f;
	public static final int ll_other_attribute_container=0x7f090690;
	public static final int ll_parent=0x7f090691;
	public static final int ll_pickVolume=0x7f090692;
	public static final int ll_popup=0x7f090693;
	public static final int ll_purchase=0x7f090694;
	public static final int ll_push=0x7f090695;
	public static final int ll_pushToRobot=0x7f090696;
	public static final int ll_rating=0x7f090697;
	public static final int ll_record=0x7f090698;
	public static final int ll_replayAudioNav=0x7f090699;
	public static final int ll_robotmgr=0x7f09069a;
	public static final int ll_root=0x7f09069b;
	public static final int ll_schedule=0x7f09069c;
	public static final int ll_score=0x7f09069d;
	public static final int ll_search=0x7f09069e;
	/**
	 * The two ll_setAnswerFor entries share a long prefix and are ordered by where they first
	 * differ, 'B' (0x42) before 'M' (0x4D). Their values are 0x7f09069f and 0x7f0906a0.
	 */
	public static final int ll_setAnswerForBirthdayOfChild=0x7f09069f;
	public static final int ll_setAnswerForMyPhoneNum=0x7f0906a0;
	public static final int ll_setCursorNav=0x7f0906a1;
	public static final int ll_setQandAForCustomQuestion=0x7f0906a2;
	public static final int ll_shared_contact_list_loading=0x7f0906a3;
	public static final int ll_sideBar=0x7f0906a4;
	public static final int ll_studentmgr=0x7f0906a5;
	public static final int ll_subCourseInfo=0x7f0906a6;
	public static final int ll_switchGuardian=0x7f0906a7;
	/**
	 * Last entry, at 0x7f0906a8. A name that sorts after it and keeps the sequence would take
	 * 0x7f0906a9 without moving any existing value.
	 */
	public static final int ll_tab=0x7f0906a8;
}
