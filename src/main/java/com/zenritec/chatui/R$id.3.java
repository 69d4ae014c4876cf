/*
 * Holds a fixed table of int identifiers, one public static final field per name, all of them
 * distinct. In declaration order the values rise by exactly one, from 2131298906 for the first
 * field to 2131299341 for the last. So each of the 436 fields equals 2131298906 plus its
 * zero-based position. Most fields get their value where they are declared. The rest are blank
 * finals that get their value in the static block at the end, which runs once when the class is
 * initialized. Nothing reads or changes shared state afterwards, so callers can use any field in
 * any order.
 */
package com.zenritec.chatui;

/**
 * No constructor is declared, so Java supplies an implicit public no-argument one, but an instance
 * would carry no state because every member is static. Being final, the class cannot be
 * subclassed, so a field cannot be hidden by a subclass field of the same name.
 */
public final class R$id {
    /**
     * The first value in the run. A field that is final, of type int and initialized with a
     * literal is a constant variable. Code that names it has 2131298906 copied in when that code
     * is compiled, so changing the value here has no effect on callers until they are recompiled
     * too. Reading a constant variable also does not cause this class to be initialized.
     */
    public final static int tvAdd = 2131298906;
    /**
     * A blank final: it has no initializer, and its only assignment is in the static block, which
     * sets it to 2131298907, one past tvAdd. Because it is not a constant variable, callers read
     * the field when they run, and the first such read initializes the class. It also cannot
     * appear as a case label in a switch statement, which needs constant expressions.
     */
    public final static int tvAddAudioNav;
    public final static int tvAddCourseNav;
    /**
     * The first initialized field after two blank finals. Its value 2131298909 is 2131298906 plus
     * position 3, the same as if the two fields before it had initializers. Blank and initialized
     * fields share one sequence, so a new value must not reuse a number from either kind of
     * declaration.
     */
    public final static int tvAdditionalMsg = 2131298909;
    public final static int tvAgeOptionTxt = 2131298910;
    public final static int tvAliveCourseLabel;
    public final static int tvAnswer = 2131298912;
    public final static int tvAttribute = 2131298913;
    public final static int tvAudioLength = 2131298914;
    /**
     * The static block assigns 2131298915 here, which slots between tvAudioLength at 2131298914
     * and tvBatchModify at 2131298916. To see a blank final's value, a maintainer has to look up
     * its assignment near the end of the class rather than the declaration.
     */
    public final static int tvBack;
    public final static int tvBatchModify;
    public final static int tvBatchRating;
    /**
     * Holds 2131298918 via the static block, while tv_cancel further down holds 2131299238 and
     * tvCancelSearch holds 2131298919. Names that differ only by an underscore, by case or by a
     * suffix are separate entries with separate values. Swapping one for another still compiles
     * but points at a different identifier.
     */
    public final static int tvCancel;
    public final static int tvCancelSearch;
    /**
     * 2131298920, which differs from tv_cancelSearchAction at 2131299240 by 320. That is the
     * distance between their positions, 14 and 334. The camel-case and underscore spellings never
     * share a value.
     */
    public final static int tvCancelSearchAction = 2131298920;
    public final static int tvCancelTaping;
    public final static int tvCancelUploading;
    public final static int tvCity = 2131298923;
    public final static int tvClass = 2131298924;
    public final static int tvClassDescription;
    public final static int tvClassListNav;
    public final static int tvClassManageNav = 2131298927;
    public final static int tvClassName;
    public final static int tvClassPrice = 2131298929;
    public final static int tvClassSet = 2131298930;
    public final static int tvClassShareNav = 2131298931;
    public final static int tvClassStatus = 2131298932;
    public final static int tvClassTeacher = 2131298933;
    public final static int tvClear;
    public final static int tvClearCache = 2131298935;
    public final static int tvCommandFeedBacksNav;
    public final static int tvCommandType = 2131298937;
    public final static int tvCommentAutomatically;
    public final static int tvCommentLabel = 2131298939;
    public final static int tvCommentManually;
    public final static int tvCommentScore = 2131298941;
    public final static int tvCommitDate = 2131298942;
    public final static int tvCompleteLabel = 2131298943;
    public final static int tvConfirm;
    public final static int tvContent = 2131298945;
    public final static int tvCount = 2131298946;
    public final static int tvCounter;
    public final static int tvCourseManageNav = 2131298948;
    public final static int tvCourseName;
    public final static int tvCourseProperty = 2131298950;
    public final static int tvCourseStatistic;
    public final static int tvCourseSummary = 2131298952;
    public final static int tvCourseToolLabel = 2131298953;
    public final static int tvCourseType;
    public final static int tvCourseTypeLabel = 2131298955;
    public final static int tvCreateTime = 2131298956;
    public final static int tvCropNav = 2131298957;
    public final static int tvCurProgress;
    public final static int tvCurrentDate;
    public final static int tvDate = 2131298960;
    public final static int tvDay = 2131298961;
    public final static int tvDefaultScore = 2131298962;
    public final static int tvDelete;
    public final static int tvDeleteAudio = 2131298964;
    public final static int tvDescription = 2131298965;
    public final static int tvDeviceLabel = 2131298966;
    /**
     * 2131298967, distinct from tv_dismiss at 2131299329 and from tv_dimiss at 2131299325. All
     * three names are used as they stand, each with its own number.
     */
    public final static int tvDismiss = 2131298967;
    public final static int tvDivider = 2131298968;
    public final static int tvDividerPlaceHolder = 2131298969;
    public final static int tvDoodle;
    public final static int tvDuration = 2131298971;
    public final static int tvEdit;
    public final static int tvEditClassTagBack;
    public final static int tvEditClassTagSave;
    public final static int tvEditEndTimeNav = 2131298975;
    public final static int tvEditStartTimeNav = 2131298976;
    public final static int tvEditTime = 2131298977;
    public final static int tvEmptyCommentHint = 2131298978;
    public final static int tvEmptyHistoryClassTagsHint;
    public final static int tvEmptyIndicator = 2131298980;
    public final static int tvEmptyLabel = 2131298981;
    public final static int tvEmptyTrendingTagsHint;
    public final static int tvEndTime = 2131298983;
    public final static int tvEpalId = 2131298984;
    public final static int tvEvening = 2131298985;
    public final static int tvExpandStatus = 2131298986;
    public final static int tvExpiredTime;
    public final static int tvExpiredTimeLabel = 2131298988;
    public final static int tvFailReason = 2131298989;
    public final static int tvFailureHint = 2131298990;
    public final static int tvFeatureDescription = 2131298991;
    public final static int tvFeatureName = 2131298992;
    public final static int tvFileDescription = 2131298993;
    public final static int tvFileName = 2131298994;
    public final static int tvFileTransferNav = 2131298995;
    public final static int tvFilm;
    public final static int tvFilter = 2131298997;
    public final static int tvFilterMode;
    public final static int tvFilterName;
    /**
     * Blank final set to 2131299000 in the static block. It sits between tvFilterName at
     * 2131298999 (also blank) and tvFinishRecording at 2131299001 (initialized). Runs of blank
     * finals can lie next to each other without breaking the one-step sequence.
     */
    public final static int tvFinish;
    public final static int tvFinishRecording = 2131299001;
    public final static int tvFinishTaping;
    public final static int tvFridayLabel = 2131299003;
    public final static int tvGenerateDate = 2131299004;
    public final static int tvGuide;
    public final static int tvHint;
    public final static int tvHomework = 2131299007;
    public final static int tvHomeworkLabel = 2131299008;
    public final static int tvHomeworkRecord = 2131299009;
    public final static int tvIcon = 2131299010;
    public final static int tvImageRepository;
    public final static int tvIndex = 2131299012;
    public final static int tvInterestOptionTxt = 2131299013;
    public final static int tvJoinClassDate;
    public final static int tvKeyword = 2131299015;
    public final static int tvLabel = 2131299016;
    public final static int tvLabelAccount = 2131299017;
    public final static int tvLabelComplete = 2131299018;
    public final static int tvLabelCorrectAnswer = 2131299019;
    public final static int tvLabelMaterialList = 2131299020;
    public final static int tvLabelPassword = 2131299021;
    public final static int tvLabelStarRating = 2131299022;
    /**
     * One of three blank finals in this group: tvLaunchAtOnce at 2131299023, tvLaunchViaVoice at
     * 2131299025 and tvLaunchWhenIdle at 2131299026. They bracket the constant tvLaunchTime at
     * 2131299024, so the four names hold four consecutive numbers.
     */
    public final static int tvLaunchAtOnce;
    public final static int tvLaunchTime = 2131299024;
    public final static int tvLaunchViaVoice;
    public final static int tvLaunchWhenIdle;
    public final static int tvLearningDate = 2131299027;
    public final static int tvLearningLog;
    public final static int tvLearningLogLabel = 2131299029;
    public final static int tvLearningProgress = 2131299030;
    public final static int tvLearningScheduleManage = 2131299031;
    public final static int tvLearningSelfLabel = 2131299032;
    public final static int tvLearningStatus = 2131299033;
    public final static int tvLength;
    public final static int tvLiveCourseLabel = 2131299035;
    public final static int tvLiveLabel = 2131299036;
    public final static int tvLocalImage;
    public final static int tvLocalVideo;
    public final static int tvLocation = 2131299039;
    public final static int tvMainCategory = 2131299040;
    public final static int tvMainCategoryName = 2131299041;
    public final static int tvMineLabel = 2131299042;
    public final static int tvMinus = 2131299043;
    public final static int tvMode;
    public final static int tvModifyCourseScheduleNav = 2131299045;
    public final static int tvModifyLaunchTimeNav = 2131299046;
    public final static int tvMoment = 2131299047;
    public final static int tvMondayLabel = 2131299048;
    public final static int tvMorning = 2131299049;
    public final static int tvMsg = 2131299050;
    public final static int tvNeedScoredLabel = 2131299051;
    public final static int tvNext = 2131299052;
    public final static int tvOption = 2131299053;
    public final static int tvOptionPlayOnce = 2131299054;
    public final static int tvOptionPlayRepeatedly = 2131299055;
    public final static int tvOrderNo = 2131299056;
    public final static int tvOriginalAudio;
    public final static int tvPeriod = 2131299058;
    public final static int tvPlatform = 2131299059;
    public final static int tvPlayInfinitely = 2131299060;
    public final static int tvPlayModeStudent = 2131299061;
    public final static int tvPlayModeTeacher = 2131299062;
    public final static int tvPlaybackStatus = 2131299063;
    public final static int tvProgressLabel = 2131299064;
    public final static int tvProperty = 2131299065;
    public final static int tvPropertyLabel = 2131299066;
    public final static int tvPush;
    public final static int tvPushRecordNav;
    public final static int tvQuestion = 2131299069;
    public final static int tvQuitNav;
    /**
     * tvRange2 to tvRange5 hold 2131299071 to 2131299074. Subtracting tvRange2 from tvRange5 gives
     * 3 only because the declarations sit side by side. Inserting a field between them and
     * renumbering would change that difference.
     */
    public final static int tvRange2 = 2131299071;
    public final static int tvRange3 = 2131299072;
    public final static int tvRange4 = 2131299073;
    public final static int tvRange5 = 2131299074;
    public final static int tvRatingLabel = 2131299075;
    public final static int tvReComment;
    public final static int tvReadAfter;
    public final static int tvRecommendLabel = 2131299078;
    public final static int tvRecordIndicator = 2131299079;
    public final static int tvRecordNav = 2131299080;
    public final static int tvRecordProgress = 2131299081;
    public final static int tvRecordStatus = 2131299082;
    public final static int tvReplyNav = 2131299083;
    public final static int tvReplyType = 2131299084;
    public final static int tvResourceDesc = 2131299085;
    public final static int tvResourceLabel = 2131299086;
    public final static int tvResourceName = 2131299087;
    public final static int tvSaturdayLabel = 2131299088;
    public final static int tvSave;
    public final static int tvSaveAudioComment = 2131299090;
    public final static int tvSaveNav = 2131299091;
    public final static int tvScheduleDay = 2131299092;
    public final static int tvScheduleList = 2131299093;
    public final static int tvScheduledCourseType = 2131299094;
    public final static int tvScore = 2131299095;
    public final static int tvScoreLabel = 2131299096;
    public final static int tvScriptType = 2131299097;
    public final static int tvSearch;
    public final static int tvSearchLogsLabel;
    public final static int tvSearchNav = 2131299100;
    public final static int tvSearchNavLabel = 2131299101;
    public final static int tvSelectAll;
    public final static int tvSelectAllStatus = 2131299103;
    public final static int tvSelectedAllStatus = 2131299104;
    public final static int tvSelectedOptions = 2131299105;
    public final static int tvSetLaunchModeNav;
    public final static int tvSetting = 2131299107;
    public final static int tvShade = 2131299108;
    public final static int tvShare;
    public final static int tvShoot;
    public final static int tvSilent = 2131299111;
    public final static int tvSilentTime = 2131299112;
    public final static int tvSkip = 2131299113;
    public final static int tvSort = 2131299114;
    public final static int tvSortByScore = 2131299115;
    public final static int tvSortMode;
    public final static int tvSourceName = 2131299117;
    public final static int tvSourceType = 2131299118;
    public final static int tvStart = 2131299119;
    public final static int tvStartTime = 2131299120;
    public final static int tvStop = 2131299121;
    public final static int tvStopEditing = 2131299122;
    public final static int tvStudentCount;
    public final static int tvStudentName = 2131299124;
    public final static int tvSubCategory = 2131299125;
    public final static int tvSubmit = 2131299126;
    public final static int tvSuccessHint = 2131299127;
    public final static int tvSummary = 2131299128;
    public final static int tvSundayLabel = 2131299129;
    public final static int tvTabLiveHistory;
    public final static int tvTabName = 2131299131;
    public final static int tvTabProfile;
    public final static int tvTag = 2131299133;
    public final static int tvTeacherName;
    public final static int tvText = 2131299135;
    public final static int tvTextPreview = 2131299136;
    public final static int tvThursdayLabel = 2131299137;
    public final static int tvTime;
    public final static int tvTimes;
    public final static int tvTitle;
    public final static int tvTodoLabel = 2131299141;
    public final static int tvTrigger = 2131299142;
    public final static int tvTuesdayLabel = 2131299143;
    public final static int tvUploadingMsg;
    public final static int tvUserAccount = 2131299145;
    public final static int tvVideoRepository;
    public final static int tvWednesdayLabel = 2131299147;
    public final static int tvWeekday = 2131299148;
    public final static int tvWifiName = 2131299149;
    /**
     * The name is used as written. Its value 2131299150 equals 2131298906 plus 244, its position
     * in the sequence. From here to the end, every field except tv_count has an initializer.
     */
    public final static int tv_ = 2131299150;
    public final static int tv_CourseTemplate = 2131299151;
    public final static int tv_LearningPeopleCount = 2131299152;
    public final static int tv_MsgContent = 2131299153;
    public final static int tv_aboutPublisher = 2131299154;
    public final static int tv_aboutus_official = 2131299155;
    public final static int tv_aboutus_post = 2131299156;
    public final static int tv_aboutus_service = 2131299157;
    public final static int tv_aboutus_wechat = 2131299158;
    public final static int tv_abstract = 2131299159;
    public final static int tv_ack = 2131299160;
    public final static int tv_act_me_bevip_lv_price = 2131299161;
    public final static int tv_act_me_bevip_lv_privilege = 2131299162;
    public final static int tv_act_me_bevip_lv_title = 2131299163;
    public final static int tv_actionName = 2131299164;
    public final static int tv_activityName = 2131299165;
    public final static int tv_activityTime = 2131299166;
    public final static int tv_add = 2131299167;
    public final static int tv_addComment = 2131299168;
    public final static int tv_addLable = 2131299169;
    public final static int tv_addToBookCart = 2131299170;
    public final static int tv_addToSchedule = 2131299171;
    public final static int tv_addToShoppingCart = 2131299172;
    public final static int tv_add_to_shopcart = 2131299173;
    public final static int tv_addcontact_pre = 2131299174;
    public final static int tv_addnewgroup_pre = 2131299175;
    public final static int tv_admin = 2131299176;
    public final static int tv_album = 2131299177;
    public final static int tv_albumIntro = 2131299178;
    public final static int tv_albumLabel = 2131299179;
    public final static int tv_albumName = 2131299180;
    public final static int tv_announcement = 2131299181;
    public final static int tv_assign = 2131299182;
    public final static int tv_audio = 2131299183;
    public final static int tv_audioName = 2131299184;
    public final static int tv_audioRecordNav = 2131299185;
    public final static int tv_author = 2131299186;
    public final static int tv_autoRatingNav = 2131299187;
    /**
     * 2131299188, separate from tvBack at 2131298915. A lookup that expects one spelling gets a
     * different identifier from the other.
     */
    public final static int tv_back = 2131299188;
    public final static int tv_bg = 2131299189;
    public final static int tv_book = 2131299190;
    public final static int tv_bookAuthor = 2131299191;
    public final static int tv_bookClassify = 2131299192;
    public final static int tv_bookName = 2131299193;
    public final static int tv_bookTitle = 2131299194;
    public final static int tv_book_author = 2131299195;
    public final static int tv_book_commentcount = 2131299196;
    public final static int tv_book_fraction = 2131299197;
    public final static int tv_book_name = 2131299198;
    public final static int tv_bookcar_category = 2131299199;
    public final static int tv_bookcar_express_tip = 2131299200;
    public final static int tv_bookcar_select_tip = 2131299201;
    public final static int tv_bookcar_total = 2131299202;
    public final static int tv_bookcomment_buzzvalue = 2131299203;
    public final static int tv_bookcomment_commentcount = 2131299204;
    public final static int tv_bookdetail_abstract = 2131299205;
    public final static int tv_bookdetail_author = 2131299206;
    public final static int tv_bookdetail_catalog_tip = 2131299207;
    public final static int tv_bookdetail_cataloglist = 2131299208;
    public final static int tv_bookdetail_more = 2131299209;
    public final static int tv_bookdetail_page = 2131299210;
    public final static int tv_bookdetail_publish = 2131299211;
    public final static int tv_bookdetail_translator = 2131299212;
    public final static int tv_bookinfo_buzz = 2131299213;
    public final static int tv_bookinfo_cost = 2131299214;
    public final static int tv_bookinfo_express = 2131299215;
    public final static int tv_bookinfo_msg_tag = 2131299216;
    public final static int tv_bookinfo_originprice = 2131299217;
    public final static int tv_bookinfo_pre = 2131299218;
    public final static int tv_bookinfo_stock = 2131299219;
    public final static int tv_bookinfo_title = 2131299220;
    public final static int tv_bookinfo_vccost = 2131299221;
    public final static int tv_bookrecord_pretitle = 2131299222;
    public final static int tv_bookrecord_re_record = 2131299223;
    public final static int tv_bookrecord_recordandplay = 2131299224;
    public final static int tv_bookrecord_save = 2131299225;
    public final static int tv_bookrecord_timing = 2131299226;
    public final static int tv_bookrecord_title = 2131299227;
    public final static int tv_bookshop_catelog_tip = 2131299228;
    public final static int tv_borrowImmediately = 2131299229;
    public final static int tv_boundEpal = 2131299230;
    public final static int tv_brightness = 2131299231;
    public final static int tv_broswe = 2131299232;
    public final static int tv_buy_date = 2131299233;
    public final static int tv_buyingStatus = 2131299234;
    public final static int tv_call_state = 2131299235;
    public final static int tv_calling_duration = 2131299236;
    public final static int tv_camera = 2131299237;
    public final static int tv_cancel = 2131299238;
    public final static int tv_cancelCompetition = 2131299239;
    public final static int tv_cancelSearchAction = 2131299240;
    public final static int tv_cancelSearchClassAction = 2131299241;
    public final static int tv_cancelSearchCourseAction = 2131299242;
    public final static int tv_cancel_item_classlist = 2131299243;
    public final static int tv_cancle = 2131299244;
    public final static int tv_catName = 2131299245;
    public final static int tv_catalogue = 2131299246;
    public final static int tv_category = 2131299247;
    public final static int tv_changemodel = 2131299248;
    public final static int tv_channel = 2131299249;
    public final static int tv_channelIntro = 2131299250;
    public final static int tv_channelName = 2131299251;
    public final static int tv_chatcontent = 2131299252;
    public final static int tv_childCourseCount = 2131299253;
    public final static int tv_childCourseName = 2131299254;
    public final static int tv_childCoursePeriodName = 2131299255;
    public final static int tv_childName = 2131299256;
    public final static int tv_childPeriodSummary = 2131299257;
    public final static int tv_classId = 2131299258;
    public final static int tv_classManage = 2131299259;
    public final static int tv_classManagement = 2131299260;
    public final static int tv_className = 2131299261;
    public final static int tv_classOpenDate = 2131299262;
    public final static int tv_classType = 2131299263;
    public final static int tv_classTypeLabel = 2131299264;
    public final static int tv_classdetail = 2131299265;
    public final static int tv_classify = 2131299266;
    public final static int tv_classifyName = 2131299267;
    public final static int tv_classtitle = 2131299268;
    public final static int tv_clear = 2131299269;
    public final static int tv_comfirm = 2131299270;
    public final static int tv_comment = 2131299271;
    public final static int tv_commentContent = 2131299272;
    public final static int tv_commentCounts = 2131299273;
    public final static int tv_commentDate = 2131299274;
    public final static int tv_commentGrade = 2131299275;
    public final static int tv_commentLable = 2131299276;
    public final static int tv_commentMoment = 2131299277;
    public final static int tv_commentTime = 2131299278;
    public final static int tv_commentTitle = 2131299279;
    public final static int tv_commit = 2131299280;
    public final static int tv_commitCommentNav = 2131299281;
    public final static int tv_commodidtyName = 2131299282;
    public final static int tv_commodidtyPrice = 2131299283;
    public final static int tv_competition = 2131299284;
    public final static int tv_completeTime = 2131299285;
    public final static int tv_configTimeNav = 2131299286;
    public final static int tv_configepalnetwork_question = 2131299287;
    public final static int tv_confirm = 2131299288;
    public final static int tv_connectStatus = 2131299289;
    public final static int tv_connect_errormsg = 2131299290;
    public final static int tv_contactlist_pre = 2131299291;
    public final static int tv_content = 2131299292;
    public final static int tv_contentDescription = 2131299293;
    public final static int tv_contribution = 2131299294;
    public final static int tv_copy = 2131299295;
    /**
     * The only blank final among the underscore-named fields. The static block sets it to
     * 2131299296, between tv_copy at 2131299295 and tv_courseCount at 2131299297. Unlike its
     * neighbours, it is read at run time and cannot be a switch case label.
     */
    public final static int tv_count;
    public final static int tv_courseCount = 2131299297;
    public final static int tv_courseCreateDate = 2131299298;
    public final static int tv_courseDuraiton = 2131299299;
    public final static int tv_courseLog = 2131299300;
    public final static int tv_courseName = 2131299301;
    public final static int tv_courseName2 = 2131299302;
    public final static int tv_coursePeriodCount = 2131299303;
    public final static int tv_coursePeriodName = 2131299304;
    public final static int tv_coursePkgMsg = 2131299305;
    public final static int tv_coursePrice = 2131299306;
    public final static int tv_courseSummary = 2131299307;
    public final static int tv_courseTitle = 2131299308;
    public final static int tv_createDate = 2131299309;
    public final static int tv_createdTime = 2131299310;
    public final static int tv_current = 2131299311;
    public final static int tv_curtitle = 2131299312;
    public final static int tv_customizedQuestion = 2131299313;
    public final static int tv_date = 2131299314;
    public final static int tv_day = 2131299315;
    public final static int tv_decibel = 2131299316;
    public final static int tv_default = 2131299317;
    public final static int tv_defaultQuestion = 2131299318;
    public final static int tv_delete = 2131299319;
    public final static int tv_deleteLocal = 2131299320;
    public final static int tv_deliverExpense = 2131299321;
    public final static int tv_delivered = 2131299322;
    public final static int tv_description = 2131299323;
    public final static int tv_detail = 2131299324;
    public final static int tv_dimiss = 2131299325;
    public final static int tv_discount = 2131299326;
    public final static int tv_discovery_choose = 2131299327;
    public final static int tv_discovery_choose_title = 2131299328;
    public final static int tv_dismiss = 2131299329;
    public final static int tv_dot = 2131299330;
    public final static int tv_duration = 2131299331;
    public final static int tv_edit = 2131299332;
    public final static int tv_editNav = 2131299333;
    public final static int tv_editPeriodRule = 2131299334;
    public final static int tv_editTxt = 2131299335;
    public final static int tv_editaddress_choice_area = 2131299336;
    public final static int tv_editor = 2131299337;
    public final static int tv_emptytip = 2131299338;
    public final static int tv_enshrineCount = 2131299339;
    public final static int tv_errorMsg = 2131299340;
    /**
     * The last and largest value, 2131299341, which is 2131298906 plus 435, closing a run of 436
     * distinct values. It sits 16184306 below the largest int, 2147483647. A decimal int literal
     * above that limit would not compile, so the run can keep growing by one well past this point.
     */
    public final static int tv_expandStatusIndicator = 2131299341;

    static {
        // The static block runs once, as part of class initialization, before any read of a blank
        // final can complete. Java requires each blank final to be assigned exactly once. Deleting
        // an assignment here, or adding a second one for the same field, stops the class
        // compiling. No statement in the block reads another field, so reordering these lines
        // changes no value.
        tvAddAudioNav = 2131298907;
        tvAddCourseNav = 2131298908;
        tvAliveCourseLabel = 2131298911;
        // The block has 73 assignments, listed in the same order as the matching declarations
        // above. Each value fills the gap its field leaves between initialized neighbours, so the
        // whole table stays one unbroken run.
        tvBack = 2131298915;
        tvBatchModify = 2131298916;
        tvBatchRating = 2131298917;
        // The value 2131298918 equals 2131298906 plus 12, tvCancel's position among the
        // declarations. The same formula gives every value in this block. A value that does not
        // match its position would break the one-step order.
        tvCancel = 2131298918;
        tvCancelSearch = 2131298919;
        tvCancelTaping = 2131298921;
        tvCancelUploading = 2131298922;
        tvClassDescription = 2131298925;
        tvClassListNav = 2131298926;
        tvClassName = 2131298928;
        tvClear = 2131298934;
        tvCommandFeedBacksNav = 2131298936;
        tvCommentAutomatically = 2131298938;
        tvCommentManually = 2131298940;
        tvConfirm = 2131298944;
        tvCounter = 2131298947;
        tvCourseName = 2131298949;
        tvCourseStatistic = 2131298951;
        tvCourseType = 2131298954;
        tvCurProgress = 2131298958;
        tvCurrentDate = 2131298959;
        tvDelete = 2131298963;
        tvDoodle = 2131298970;
        tvEdit = 2131298972;
        tvEditClassTagBack = 2131298973;
        tvEditClassTagSave = 2131298974;
        tvEmptyHistoryClassTagsHint = 2131298979;
        tvEmptyTrendingTagsHint = 2131298982;
        tvExpiredTime = 2131298987;
        tvFilm = 2131298996;
        tvFilterMode = 2131298998;
        tvFilterName = 2131298999;
        // tvFinish gets 2131299000, two below tvFinishTaping at 2131299002, because
        // tvFinishRecording at 2131299001 sits between their declarations. Names that look paired
        // are not always adjacent numbers.
        tvFinish = 2131299000;
        tvFinishTaping = 2131299002;
        tvGuide = 2131299005;
        tvHint = 2131299006;
        tvImageRepository = 2131299011;
        tvJoinClassDate = 2131299014;
        tvLaunchAtOnce = 2131299023;
        tvLaunchViaVoice = 2131299025;
        tvLaunchWhenIdle = 2131299026;
        tvLearningLog = 2131299028;
        tvLength = 2131299034;
        tvLocalImage = 2131299037;
        tvLocalVideo = 2131299038;
        tvMode = 2131299044;
        tvOriginalAudio = 2131299057;
        tvPush = 2131299067;
        tvPushRecordNav = 2131299068;
        tvQuitNav = 2131299070;
        tvReComment = 2131299076;
        // Back-to-back values 2131299076 and 2131299077 here match tvReComment and tvReadAfter,
        // which are declared side by side. Nothing between them has an initializer.
        tvReadAfter = 2131299077;
        tvSave = 2131299089;
        tvSearch = 2131299098;
        tvSearchLogsLabel = 2131299099;
        tvSelectAll = 2131299102;
        tvSetLaunchModeNav = 2131299106;
        tvShare = 2131299109;
        tvShoot = 2131299110;
        tvSortMode = 2131299116;
        tvStudentCount = 2131299123;
        tvTabLiveHistory = 2131299130;
        tvTabProfile = 2131299132;
        tvTeacherName = 2131299134;
        tvTime = 2131299138;
        tvTimes = 2131299139;
        // tvTitle gets 2131299140, the only value between tvTimes at 2131299139 and the constant
        // tvTodoLabel at 2131299141.
        tvTitle = 2131299140;
        tvUploadingMsg = 2131299144;
        tvVideoRepository = 2131299146;
        // The last assignment in the block, giving tv_count 2131299296. After it runs, all 436
        // fields hold their final values. No field of the class is written again for the life of
        // the class.
        tv_count = 2131299296;
    }
}
