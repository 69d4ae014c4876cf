/*
 * Maps 481 names to int identifiers, each a public static final constant; the class has no other
 * fields, no state and no methods. The values run from 2131298425 to 2131298905 without gaps or
 * repeats. A field's value equals 2131298425 plus its zero-based position, and positions follow
 * the names in ascending character-code order. Each value belongs to exactly one name. Since every
 * field is a compile-time constant, javac copies the number into each class that names it, so a
 * reader compiled against older values keeps them until it is itself recompiled.
 */
package com.zenritec.chatui;

/**
 * Marked final so nothing can extend it, and every field is static, so values are read through the
 * class name and no instance is needed. Each initializer is a constant expression, so any field
 * can serve as a case label in a switch. Because all 481 values differ, a switch may mix any of
 * them without duplicate-label errors. Giving two fields the same number would make such a switch
 * fail to compile.
 */
final public class R$id {
    /**
     * Lowest value in the class. Subtracting it from another field yields that field's position:
     * right1 at 2131298427 minus 2131298425 gives 2, the third field.
     */
    public static final int right00 = 2131298425;
    /**
     * Names are compared character by character, so right01 sits between right00 and right1: at
     * the sixth character '0' comes before '1'.
     */
    public static final int right01 = 2131298426;
    public static final int right1 = 2131298427;
    /**
     * A name that is a prefix of another sorts first, so right1 is 2131298427, right1i is
     * 2131298428, and right2 follows at 2131298429.
     */
    public static final int right1i = 2131298428;
    public static final int right2 = 2131298429;
    public static final int right2i = 2131298430;
    public static final int right3 = 2131298431;
    public static final int right4 = 2131298432;
    /**
     * Capital letters have lower codes than the underscore, 'A' being 65 against 95, so rightArrow
     * at 2131298433 precedes right_icon at 2131298434.
     */
    public static final int rightArrow = 2131298433;
    public static final int right_icon = 2131298434;
    public static final int right_img = 2131298435;
    public static final int right_side = 2131298436;
    public static final int right_user_icon_view = 2131298437;
    public static final int ring = 2131298438;
    public static final int rise = 2131298439;
    /**
     * rlToolBar comes before every rl_ field because 'T' is 84 and '_' is 95. The rl_ run that
     * follows spans 2131298441 to 2131298516, which is 76 fields.
     */
    public static final int rlToolBar = 2131298440;
    /**
     * Upper case sorts ahead of lower case here too, which is why rl_MsgBox opens the run before
     * rl_assess.
     */
    public static final int rl_MsgBox = 2131298441;
    public static final int rl_assess = 2131298442;
    public static final int rl_bottom = 2131298443;
    public static final int rl_cancelCompetition = 2131298444;
    public static final int rl_classify = 2131298445;
    public static final int rl_classifyContent = 2131298446;
    public static final int rl_comment = 2131298447;
    public static final int rl_commentGrade = 2131298448;
    public static final int rl_competition = 2131298449;
    public static final int rl_competitionParent = 2131298450;
    public static final int rl_connectingArea = 2131298451;
    /**
     * rl_container and rl_contanier on the next line are two separate identifiers, 2131298452 and
     * 2131298453. Naming one where the other is meant yields a different, valid number rather than
     * a compile error.
     */
    public static final int rl_container = 2131298452;
    public static final int rl_contanier = 2131298453;
    public static final int rl_contentContainer = 2131298454;
    public static final int rl_control = 2131298455;
    public static final int rl_courseLog = 2131298456;
    public static final int rl_course_learning_status_current = 2131298457;
    public static final int rl_course_learning_status_future_finished = 2131298458;
    public static final int rl_course_learning_status_future_undone = 2131298459;
    /**
     * The delete group shows prefix ordering in a chain: rl_delete 2131298460, rl_deleteLocal
     * 2131298461, rl_deleteLocalParent 2131298462, then rl_deleteParent 2131298463, because 'L'
     * precedes 'P'.
     */
    public static final int rl_delete = 2131298460;
    public static final int rl_deleteLocal = 2131298461;
    public static final int rl_deleteLocalParent = 2131298462;
    public static final int rl_deleteParent = 2131298463;
    public static final int rl_expand = 2131298464;
    public static final int rl_getMoreData = 2131298465;
    public static final int rl_group_member_loading = 2131298466;
    public static final int rl_gv_mulitC = 2131298467;
    public static final int rl_hintContanier = 2131298468;
    public static final int rl_homework = 2131298469;
    public static final int rl_hot = 2131298470;
    public static final int rl_iconExplanation = 2131298471;
    public static final int rl_indicator = 2131298472;
    public static final int rl_itemTitle = 2131298473;
    public static final int rl_list = 2131298474;
    public static final int rl_lv_mulitC = 2131298475;
    public static final int rl_message = 2131298476;
    public static final int rl_mine = 2131298477;
    public static final int rl_modifyTitle = 2131298478;
    public static final int rl_modifyVedio = 2131298479;
    public static final int rl_modifyVedioParent = 2131298480;
    public static final int rl_monitorArea = 2131298481;
    public static final int rl_monitorSign = 2131298482;
    public static final int rl_myBallot = 2131298483;
    public static final int rl_myBallotParent = 2131298484;
    public static final int rl_navAddClass = 2131298485;
    public static final int rl_navAddCourse = 2131298486;
    public static final int rl_navAddPlan = 2131298487;
    public static final int rl_navAddsource = 2131298488;
    public static final int rl_nickname = 2131298489;
    public static final int rl_parent = 2131298490;
    public static final int rl_pickRepeatModeNav = 2131298491;
    public static final int rl_pickTimeNav = 2131298492;
    public static final int rl_picture = 2131298493;
    public static final int rl_recordNav = 2131298494;
    public static final int rl_remarks = 2131298495;
    public static final int rl_resfile_del = 2131298496;
    public static final int rl_resourceRepository = 2131298497;
    public static final int rl_right = 2131298498;
    public static final int rl_robot = 2131298499;
    public static final int rl_root = 2131298500;
    public static final int rl_rootView = 2131298501;
    public static final int rl_searchParent = 2131298502;
    public static final int rl_splash = 2131298503;
    public static final int rl_statu = 2131298504;
    public static final int rl_switchBindedAccount = 2131298505;
    public static final int rl_switch_block_groupmsg = 2131298506;
    public static final int rl_textParent = 2131298507;
    public static final int rl_title = 2131298508;
    public static final int rl_todo = 2131298509;
    public static final int rl_top = 2131298510;
    public static final int rl_uploadVedio = 2131298511;
    public static final int rl_uploadVedioParent = 2131298512;
    public static final int rl_wechat = 2131298513;
    public static final int rl_wechatShare = 2131298514;
    public static final int rl_wxcircle = 2131298515;
    public static final int rl_wxcircleShare = 2131298516;
    /**
     * The rlay_ fields come after the whole rl_ run rather than before it, since the third
     * character 'a' (97) is greater than '_' (95).
     */
    public static final int rlay_emoji = 2131298517;
    public static final int rlay_title = 2131298518;
    /**
     * rlv_list follows both rlay_ fields because 'v' is above 'a' at the third character.
     */
    public static final int rlv_list = 2131298519;
    public static final int rlv_preparelesson_main_list = 2131298520;
    public static final int robotControlView = 2131298521;
    public static final int role_picker_area = 2131298522;
    public static final int room_detail = 2131298523;
    public static final int room_push = 2131298524;
    public static final int room_share = 2131298525;
    public static final int rootContainer = 2131298526;
    public static final int rootView = 2131298527;
    public static final int root_layout = 2131298528;
    public static final int rotate = 2131298529;
    public static final int roundProgressBar2 = 2131298530;
    public static final int row = 2131298531;
    public static final int row_rec_location = 2131298532;
    public static final int row_recv_pic = 2131298533;
    public static final int row_reverse = 2131298534;
    public static final int rt_doSlotLabel = 2131298535;
    public static final int rt_name = 2131298536;
    public static final int rt_status = 2131298537;
    public static final int rv = 2131298538;
    /**
     * The camel-case rv fields, 2131298539 through 2131298568 or 30 values, all precede the rv_
     * fields, 2131298569 through 2131298594 or 26 values, because every capital letter has a lower
     * code than '_'.
     */
    public static final int rvAdditionalFiles = 2131298539;
    public static final int rvClassList = 2131298540;
    public static final int rvClasses = 2131298541;
    public static final int rvCommandCategories = 2131298542;
    public static final int rvContent = 2131298543;
    public static final int rvContents = 2131298544;
    public static final int rvCourseList = 2131298545;
    public static final int rvCourseSchedule = 2131298546;
    public static final int rvCourses = 2131298547;
    public static final int rvCustomizedClassTagsHistory = 2131298548;
    public static final int rvCustomizedTags = 2131298549;
    public static final int rvDocuments = 2131298550;
    public static final int rvHomeworkRecords = 2131298551;
    public static final int rvInterestOptions = 2131298552;
    public static final int rvLiveCourses = 2131298553;
    public static final int rvMainCategories = 2131298554;
    public static final int rvMediaFiles = 2131298555;
    public static final int rvNavigators = 2131298556;
    public static final int rvPalette = 2131298557;
    public static final int rvPhotos = 2131298558;
    public static final int rvPictures = 2131298559;
    public static final int rvPlayCounts = 2131298560;
    public static final int rvRatingOptions = 2131298561;
    public static final int rvRecords = 2131298562;
    public static final int rvRelatedCourseMaterials = 2131298563;
    public static final int rvSearchRecords = 2131298564;
    public static final int rvStudents = 2131298565;
    public static final int rvTrendingClassTags = 2131298566;
    public static final int rvVolumes = 2131298567;
    /**
     * rvWeekdays (2131298568) and rv_weekdays (2131298594) are distinct fields 26 apart. The
     * compiler accepts either, so the name chosen decides which number a caller gets.
     */
    public static final int rvWeekdays = 2131298568;
    public static final int rv_ = 2131298569;
    public static final int rv_appList = 2131298570;
    public static final int rv_books = 2131298571;
    public static final int rv_category = 2131298572;
    public static final int rv_classGrades = 2131298573;
    public static final int rv_classes = 2131298574;
    public static final int rv_coloritem = 2131298575;
    public static final int rv_content = 2131298576;
    public static final int rv_contents = 2131298577;
    public static final int rv_courseScripts = 2131298578;
    public static final int rv_courses = 2131298579;
    public static final int rv_cover = 2131298580;
    public static final int rv_group_member_list = 2131298581;
    public static final int rv_images = 2131298582;
    public static final int rv_joinedClasses = 2131298583;
    public static final int rv_labels = 2131298584;
    public static final int rv_learningRecord = 2131298585;
    public static final int rv_periods = 2131298586;
    public static final int rv_searchResult = 2131298587;
    public static final int rv_searchedCourses = 2131298588;
    public static final int rv_sections = 2131298589;
    public static final int rv_selected_member = 2131298590;
    public static final int rv_studentlist = 2131298591;
    public static final int rv_tag = 2131298592;
    public static final int rv_tool = 2131298593;
    public static final int rv_weekdays = 2131298594;
    public static final int s = 2131298595;
    public static final int saleCount = 2131298596;
    public static final int sale_down = 2131298597;
    /**
     * The weekday names are placed by spelling, not by calendar: saturday 2131298598, sunday
     * 2131298742, thursday 2131298849, tuesday 2131298896. Their values therefore carry no day
     * order, and no day can be computed from another by arithmetic.
     */
    public static final int saturday = 2131298598;
    public static final int save = 2131298599;
    public static final int save_image_matrix = 2131298600;
    public static final int save_non_transition_alpha = 2131298601;
    public static final int save_scale_type = 2131298602;
    public static final int saw = 2131298603;
    public static final int sb_volumeController = 2131298604;
    public static final int scRecommendStatus = 2131298605;
    public static final int scSilentStatus = 2131298606;
    public static final int schedule = 2131298607;
    public static final int scheduleContent = 2131298608;
    public static final int scheduleDefaultEvent = 2131298609;
    public static final int schoolName = 2131298610;
    public static final int screen = 2131298611;
    public static final int scro = 2131298612;
    public static final int scroll = 2131298613;
    public static final int scrollIndicatorDown = 2131298614;
    public static final int scrollIndicatorUp = 2131298615;
    /**
     * scrollView (2131298616) and scrollview (2131298619) differ only in case. scrollable and
     * scrollable_container fall between them because 'V' < 'a' < 'v'.
     */
    public static final int scrollView = 2131298616;
    public static final int scrollable = 2131298617;
    public static final int scrollable_container = 2131298618;
    public static final int scrollview = 2131298619;
    public static final int scv_home_content = 2131298620;
    /**
     * The bare name search (2131298621) precedes its prefixed relatives, which take 2131298622 to
     * 2131298634, thirteen values ordered by the text after search_.
     */
    public static final int search = 2131298621;
    public static final int search_badge = 2131298622;
    public static final int search_bar = 2131298623;
    public static final int search_book_contents_failed = 2131298624;
    public static final int search_book_contents_succeeded = 2131298625;
    public static final int search_button = 2131298626;
    public static final int search_clear = 2131298627;
    public static final int search_close_btn = 2131298628;
    public static final int search_edit_frame = 2131298629;
    public static final int search_go_btn = 2131298630;
    public static final int search_mag_icon = 2131298631;
    public static final int search_plate = 2131298632;
    public static final int search_src_text = 2131298633;
    public static final int search_voice_btn = 2131298634;
    public static final int second = 2131298635;
    public static final int seekBar = 2131298636;
    public static final int seekBar1 = 2131298637;
    public static final int seekb_audio_seekb = 2131298638;
    public static final int seekbar = 2131298639;
    public static final int selectAllStatus = 2131298640;
    public static final int select_dialog_listview = 2131298641;
    public static final int selectable_contact_item = 2131298642;
    public static final int selected = 2131298643;
    public static final int selected_tag = 2131298644;
    public static final int selected_view = 2131298645;
    public static final int selectorview_editaddress_isselect = 2131298646;
    public static final int selectorview_orderdetemination_isselect = 2131298647;
    public static final int self_nickname_bar = 2131298648;
    public static final int send_btn = 2131298649;
    public static final int send_comment = 2131298650;
    public static final int shade_sponsor = 2131298651;
    public static final int shape_container = 2131298652;
    public static final int share = 2131298653;
    public static final int shareNav = 2131298654;
    public static final int share_to_wechat = 2131298655;
    public static final int shishiliaotian = 2131298656;
    public static final int shock = 2131298657;
    public static final int shockNotify = 2131298658;
    public static final int shop = 2131298659;
    public static final int shop_car = 2131298660;
    public static final int shop_detail = 2131298661;
    public static final int shortcut = 2131298662;
    public static final int shouye_daka_icon = 2131298663;
    public static final int shouye_tuisong_icon = 2131298664;
    public static final int shouye_xuexijilu_icon = 2131298665;
    public static final int showCustom = 2131298666;
    public static final int showHome = 2131298667;
    public static final int showTitle = 2131298668;
    /**
     * sideBar and sidebar are adjacent values, 2131298669 and 2131298670. Java names are
     * case-sensitive, so each is its own constant.
     */
    public static final int sideBar = 2131298669;
    public static final int sidebar = 2131298670;
    public static final int sidebar_bookcar = 2131298671;
    public static final int sidebar_chooseaddress = 2131298672;
    public static final int sidebar_mymember = 2131298673;
    public static final int sidebar_orderdetemination = 2131298674;
    public static final int sidebar_shared_contact_list = 2131298675;
    public static final int signature = 2131298676;
    public static final int size = 2131298677;
    public static final int size_container = 2131298678;
    public static final int skip = 2131298679;
    public static final int sleep = 2131298680;
    public static final int slideMenu_skill = 2131298681;
    public static final int slidingmenumain = 2131298682;
    public static final int smallLabel = 2131298683;
    public static final int snackbar_action = 2131298684;
    public static final int snackbar_text = 2131298685;
    public static final int snap = 2131298686;
    public static final int snapMargins = 2131298687;
    public static final int sort_list_city = 2131298688;
    public static final int sort_list_province = 2131298689;
    public static final int sort_list_region = 2131298690;
    public static final int sort_list_street = 2131298691;
    public static final int source = 2131298692;
    public static final int space_around = 2131298693;
    public static final int space_between = 2131298694;
    public static final int space_evenly = 2131298695;
    public static final int spaceline = 2131298696;
    public static final int spacer = 2131298697;
    public static final int specifications = 2131298698;
    public static final int spin_role = 2131298699;
    /**
     * splitLine1 to splitLine4 take 2131298700 to 2131298703, one apart in digit order. That
     * spacing holds only while no other name sorts between them.
     */
    public static final int splitLine1 = 2131298700;
    public static final int splitLine2 = 2131298701;
    public static final int splitLine3 = 2131298702;
    public static final int splitLine4 = 2131298703;
    public static final int split_action_bar = 2131298704;
    public static final int spread = 2131298705;
    public static final int spread_inside = 2131298706;
    public static final int src_atop = 2131298707;
    public static final int src_in = 2131298708;
    public static final int src_over = 2131298709;
    /**
     * srl_filesListContainer follows the three src_ fields since 'c' comes before 'l' at the third
     * character.
     */
    public static final int srl_filesListContainer = 2131298710;
    public static final int stage = 2131298711;
    public static final int standard = 2131298712;
    /**
     * star1 to star5 run from 2131298713 to 2131298717, so each equals 2131298712 plus its digit.
     * The relation rests entirely on the current set of names and breaks if a name sorting between
     * them is added.
     */
    public static final int star1 = 2131298713;
    public static final int star2 = 2131298714;
    public static final int star3 = 2131298715;
    public static final int star4 = 2131298716;
    public static final int star5 = 2131298717;
    /**
     * start follows star5 because '5' (53) has a lower code than 't' (116).
     */
    public static final int start = 2131298718;
    public static final int start_layout = 2131298719;
    /**
     * status is 2131298720 and its camel-case relatives follow through 2131298725.
     * status_bar_latest_event_content comes last at 2131298726 because '_' sorts after capitals.
     */
    public static final int status = 2131298720;
    public static final int statusAudioLoading = 2131298721;
    public static final int statusBar = 2131298722;
    public static final int statusBarContainer = 2131298723;
    public static final int statusStudentAudioLoading = 2131298724;
    public static final int statusTeacherAudioLoading = 2131298725;
    public static final int status_bar_latest_event_content = 2131298726;
    public static final int stb_rating = 2131298727;
    public static final int sticky_indicator = 2131298728;
    public static final int sticky_topView = 2131298729;
    public static final int sticky_viewpager = 2131298730;
    public static final int stock = 2131298731;
    public static final int story = 2131298732;
    public static final int stretch = 2131298733;
    public static final int studentAudioPlayStatus = 2131298734;
    public static final int studentname = 2131298735;
    public static final int studyFromCurrent = 2131298736;
    public static final int studyreport = 2131298737;
    public static final int stvp_myorder = 2131298738;
    public static final int submenuarrow = 2131298739;
    public static final int submit_area = 2131298740;
    public static final int summaryParent = 2131298741;
    public static final int sunday = 2131298742;
    public static final int sure = 2131298743;
    public static final int surface = 2131298744;
    public static final int surface_container = 2131298745;
    public static final int surfaceview = 2131298746;
    public static final int sv_content = 2131298747;
    public static final int sv_display = 2131298748;
    public static final int sv_images = 2131298749;
    public static final int sv_needToConfigQues = 2131298750;
    public static final int swing_card = 2131298751;
    public static final int swiperefresh_bookshop = 2131298752;
    public static final int swiperefresh_home = 2131298753;
    public static final int switchView = 2131298754;
    public static final int synopsis = 2131298755;
    public static final int t = 2131298756;
    public static final int tabAliveCourse = 2131298757;
    public static final int tabCourseTool = 2131298758;
    public static final int tabDevice = 2131298759;
    public static final int tabLiveCourse = 2131298760;
    public static final int tabMine = 2131298761;
    public static final int tabMode = 2131298762;
    public static final int tabResource = 2131298763;
    public static final int tabTodo = 2131298764;
    public static final int tab_layout = 2131298765;
    /**
     * tabs comes after tab_layout because 's' (115) is above '_' (95), while the camel-case tab
     * fields precede both.
     */
    public static final int tabs = 2131298766;
    public static final int tag = 2131298767;
    /**
     * tag_1 to tag_3 precede tag_transition_group and the tag_unhandled fields because digits sort
     * before letters. tagfinish comes after all tag_ names since '_' is lower than 'f'.
     */
    public static final int tag_1 = 2131298768;
    public static final int tag_2 = 2131298769;
    public static final int tag_3 = 2131298770;
    public static final int tag_transition_group = 2131298771;
    public static final int tag_unhandled_key_event_manager = 2131298772;
    public static final int tag_unhandled_key_listeners = 2131298773;
    public static final int tagfinish = 2131298774;
    public static final int takePartVedios = 2131298775;
    public static final int take_over = 2131298776;
    public static final int tape = 2131298777;
    public static final int teacherAudioPlayStatus = 2131298778;
    public static final int teacherCommentContent = 2131298779;
    public static final int teacherName = 2131298780;
    public static final int test_custom_message_tv = 2131298781;
    public static final int text = 2131298782;
    public static final int text2 = 2131298783;
    public static final int textContent = 2131298784;
    public static final int textSize = 2131298785;
    public static final int textSpacerNoButtons = 2131298786;
    public static final int textSpacerNoTitle = 2131298787;
    public static final int textStart = 2131298788;
    /**
     * The textView run spans 2131298789 to 2131298836, 48 fields, ordered as strings rather than
     * as numbers. So textView1 (2131298790) is followed by textView10 through textView19 before
     * textView2 appears.
     */
    public static final int textView = 2131298789;
    public static final int textView1 = 2131298790;
    public static final int textView10 = 2131298791;
    public static final int textView11 = 2131298792;
    public static final int textView12 = 2131298793;
    public static final int textView13 = 2131298794;
    public static final int textView14 = 2131298795;
    public static final int textView15 = 2131298796;
    public static final int textView16 = 2131298797;
    public static final int textView17 = 2131298798;
    public static final int textView18 = 2131298799;
    public static final int textView19 = 2131298800;
    /**
     * textView2 is 2131298801, eleven above textView1, because the ten two-digit names starting
     * with 1 sit between them.
     */
    public static final int textView2 = 2131298801;
    public static final int textView20 = 2131298802;
    public static final int textView21 = 2131298803;
    public static final int textView22 = 2131298804;
    public static final int textView23 = 2131298805;
    public static final int textView24 = 2131298806;
    public static final int textView25 = 2131298807;
    public static final int textView26 = 2131298808;
    public static final int textView27 = 2131298809;
    public static final int textView28 = 2131298810;
    public static final int textView29 = 2131298811;
    public static final int textView3 = 2131298812;
    public static final int textView30 = 2131298813;
    public static final int textView31 = 2131298814;
    public static final int textView32 = 2131298815;
    public static final int textView33 = 2131298816;
    public static final int textView34 = 2131298817;
    public static final int textView35 = 2131298818;
    public static final int textView36 = 2131298819;
    public static final int textView37 = 2131298820;
    public static final int textView38 = 2131298821;
    public static final int textView39 = 2131298822;
    public static final int textView4 = 2131298823;
    public static final int textView40 = 2131298824;
    public static final int textView41 = 2131298825;
    public static final int textView42 = 2131298826;
    public static final int textView43 = 2131298827;
    public static final int textView44 = 2131298828;
    public static final int textView45 = 2131298829;
    /**
     * After textView45 (2131298829) comes textView5 (2131298830) and then textView57. No names
     * exist for 46 through 56, so no values are set aside for them.
     */
    public static final int textView5 = 2131298830;
    public static final int textView57 = 2131298831;
    public static final int textView58 = 2131298832;
    public static final int textView6 = 2131298833;
    public static final int textView7 = 2131298834;
    public static final int textView8 = 2131298835;
    public static final int textView9 = 2131298836;
    public static final int textWatcher = 2131298837;
    public static final int text_head = 2131298838;
    public static final int text_input_password_toggle = 2131298839;
    public static final int text_parent = 2131298840;
    public static final int textinput_counter = 2131298841;
    public static final int textinput_error = 2131298842;
    public static final int textinput_helper_text = 2131298843;
    /**
     * textview in lower case is 2131298844, 55 above textView, and is a separate constant despite
     * the matching spelling.
     */
    public static final int textview = 2131298844;
    public static final int thickDivider = 2131298845;
    public static final int third = 2131298846;
    public static final int three = 2131298847;
    public static final int thumb = 2131298848;
    public static final int thursday = 2131298849;
    public static final int time = 2131298850;
    public static final int time1 = 2131298851;
    public static final int times = 2131298852;
    public static final int timestamp = 2131298853;
    public static final int title = 2131298854;
    public static final int title2 = 2131298855;
    public static final int title3 = 2131298856;
    public static final int title4 = 2131298857;
    public static final int titleDividerNoCustom = 2131298858;
    public static final int title_bar = 2131298859;
    public static final int title_template = 2131298860;
    /**
     * titlec follows title_template because '_' (95) sorts below 'c' (99).
     */
    public static final int titlec = 2131298861;
    public static final int titleline = 2131298862;
    public static final int toFcircle = 2131298863;
    public static final int toHistory = 2131298864;
    public static final int toPush = 2131298865;
    public static final int toVoiceProving = 2131298866;
    public static final int toast_image = 2131298867;
    public static final int toast_message = 2131298868;
    public static final int todo_alive = 2131298869;
    public static final int todo_loading = 2131298870;
    public static final int todo_studyvideo = 2131298871;
    public static final int toggleButton = 2131298872;
    public static final int tongxunlu = 2131298873;
    /**
     * toolBar (2131298874) and toolbar (2131298875) differ only in the case of one letter and hold
     * different values.
     */
    public static final int toolBar = 2131298874;
    public static final int toolbar = 2131298875;
    public static final int toolbar_layout = 2131298876;
    public static final int toolbar_title = 2131298877;
    public static final int top = 2131298878;
    public static final int topLayout = 2131298879;
    public static final int topPanel = 2131298880;
    public static final int top_bar = 2131298881;
    public static final int top_guide_line = 2131298882;
    public static final int total = 2131298883;
    public static final int totalclass = 2131298884;
    public static final int touch_outside = 2131298885;
    public static final int toukan = 2131298886;
    /**
     * The five transition_ fields take 2131298887 through 2131298891, ordered by the text after
     * the shared prefix.
     */
    public static final int transition_current_scene = 2131298887;
    public static final int transition_layout_save = 2131298888;
    public static final int transition_position = 2131298889;
    public static final int transition_scene_layoutid_cache = 2131298890;
    public static final int transition_transform = 2131298891;
    public static final int trendingTagsContent = 2131298892;
    public static final int triangle = 2131298893;
    public static final int trtc_layout_manager = 2131298894;
    public static final int trtc_tc_cloud_view = 2131298895;
    public static final int tuesday = 2131298896;
    public static final int tuijian_header_img = 2131298897;
    public static final int tuijian_pager = 2131298898;
    public static final int turn = 2131298899;
    public static final int tv = 2131298900;
    public static final int tv1 = 2131298901;
    public static final int tv2 = 2131298902;
    public static final int tv3 = 2131298903;
    public static final int tv4 = 2131298904;
    /**
     * Highest value in the class, 2131298905, which is 480 above right00 as 481 consecutive fields
     * require. It stays 16184742 below Integer.MAX_VALUE, so every value here is a positive int.
     * tvAccount follows tv4 because 'A' (65) is above '4' (52).
     */
    public static final int tvAccount = 2131298905;
}
