/*
 * Collects shared constants in one static holder: boxed Integer codes and amounts, arrays of
 * Chinese display labels, and server endpoint URLs. Every URL is built during class initialization
 * by appending a relative path to QuasaraApplication.DOMIAN, so all endpoints share that one
 * prefix. Several codes are assigned from earlier fields rather than from literals. That links
 * their values and makes the declaration order matter.
 */
package com.velnoro.constant;

import com.zenritec.chatui.QuasaraApplication;

/**
 * Declares only static fields, so no instance is needed to read any of them, and final keeps the
 * class from being subclassed.
 */
public final class C {
    /**
     * Holds 1 as a boxed Integer; it has the same number as MEMTYPE_TYPE_DIAMONDCARD but is a
     * separate field, so changing one does not change the other.
     */
    public static final Integer PRORECOMMAND = 1;
    /**
     * Any arithmetic with this field auto-unboxes the Integer, giving the plain int 100.
     */
    public static final Integer VC_RATIO = 100;

    /**
     * Value 0 flows on: BOOK_STATUS_CODE_OWN is assigned from this field and ADDRESS_DEFAULT from
     * that one, so editing this changes both.
     */
    public static final Integer MEMTYPE_TYPE_GOLDCARD = 0;  //金卡会员
    /**
     * Value 1 likewise feeds BOOK_STATUS_CODE_RETURN, ADDRESS_NOMAL, AUDIO_LANGUAGEVALUES index 0,
     * and AUDIO_LANGUAGEIDS indices 1 and 3.
     */
    public static final Integer MEMTYPE_TYPE_DIAMONDCARD = 1;   //钻石卡会员
    /**
     * 688 lies outside the Integer cache of -128 to 127, so two separately boxed 688 values can
     * fail an == test even though equals returns true.
     */
    public static final Integer MEMTYPE_MEMBER_GOALCARD_PRICE = 688;    //金卡会员价格
    public static final Integer MEMTYPE_MEMBER_DIAMONDCARD_PRICE = 888; //钻石卡价格
    public static final Integer MEMTYPE_MEMBER_DEPOSIT = 200;       //会员押金价格

    /**
     * The concatenation runs once, during static initialization, and the resulting string keeps
     * whatever DOMIAN held at that moment.
     */
    public static final String REST_API_HIMALAYA_V2 = QuasaraApplication.DOMIAN + "wechat/api/sound/search";

    /**
     * Unlike the arrays below, this field is not final: the reference itself can be reassigned at
     * runtime. Like every array here, its three elements can also be overwritten in place.
     */
    public static String[] general = new String[]{"语言", "级别", "标签"};

    /**
     * final fixes only the reference; the two entries can still be replaced by index.
     */
    public static final String[] languages = new String[]{"中文", "英文"};

    /**
     * Six labels: three age ranges followed by three levels, from beginner to advanced.
     */
    public static final String[] sub_cn_en = new String[]{"0-3岁", "3-6岁", "6-12岁", "初级", "中级", "高级"};
    /**
     * The numeric suffix does not equal the value: _10 holds 10, _20 holds 15 and _30 holds 20.
     */
    public static final Integer BORROW_POSTCOST_10 = 10; //邮寄价格1本书
    public static final Integer BORROW_POSTCOST_20 = 15; //邮寄价格2本书
    public static final Integer BORROW_POSTCOST_30 = 20; //邮寄价格3本书

    /**
     * Assigned from MEMTYPE_TYPE_DIAMONDCARD rather than a literal, so this field must stay
     * declared after that one, because a forward reference by simple name in a static initializer
     * does not compile.
     */
    public static final Integer BOOK_STATUS_CODE_RETURN = MEMTYPE_TYPE_DIAMONDCARD; //1   可以点阅读还书
    public static final Integer BOOK_STATUS_CODE_OWN = MEMTYPE_TYPE_GOLDCARD;  //0   可以再次购买
    //音频语言分类
    public static final String[] AUDIO_LANGUAGES = new String[]{"中文", "英文", "粤语", "中英双语"};
    /**
     * Same length, four, as AUDIO_LANGUAGES, so one index from 0 to 3 reads all three arrays. The
     * entries resolve to 1, 2, 4, 8; for example, index 3 gives 8.
     */
    public static final Integer[] AUDIO_LANGUAGEVALUES = new Integer[]{BOOK_STATUS_CODE_RETURN, 2, 4, 8};
    /**
     * Resolves to 0, 1, 3, 1. The id 1 appears at both index 1 and index 3, so finding an index
     * from an id does not give a single answer.
     */
    public static final Integer[] AUDIO_LANGUAGEIDS = new Integer[]{BOOK_STATUS_CODE_OWN, BOOK_STATUS_CODE_RETURN, 3, BOOK_STATUS_CODE_RETURN};

    /**
     * Resolves through BOOK_STATUS_CODE_OWN to MEMTYPE_TYPE_GOLDCARD, hence 0; ADDRESS_NOMAL
     * resolves the same way, through BOOK_STATUS_CODE_RETURN, to 1.
     */
    public static final Integer ADDRESS_DEFAULT = BOOK_STATUS_CODE_OWN; //0  默认地址
    public static final Integer ADDRESS_NOMAL = BOOK_STATUS_CODE_RETURN; //1 非默认地址

    /**
     * Some endpoints from here on repeat a path under another name, for example HTTP_SEARCHBOOK
     * and HTTP_BOOKSHOP_CATALOG, or REST_API_GET_ALBUM_BY_CHANNEL_ID and
     * REST_API_ALBUMS_IN_CHANNEL. Editing one field leaves its twin unchanged.
     */
    public static final String HTTP_BOOKINFO = QuasaraApplication.DOMIAN + "wechat/bookApi/bookMobileView";
    //获取搜索接口返回数据
    public static final String HTTP_HOME_SEARCH = QuasaraApplication.DOMIAN + "wechat/bookApi/searchBooksByLabelIdAndKeyWord";
    //搜索图书接口
    public static final String HTTP_SEARCHBOOK = QuasaraApplication.DOMIAN + "wechat/bookApi/searchBooksByLabel";
    //专题
    public static final String HTTP_TOPIC = QuasaraApplication.DOMIAN + "wechat/bookApi/specialManagerView";
    //4个固定的分类标签
    public static final String HTTP_TAB = QuasaraApplication.DOMIAN + "wechat/bookApi/searchIndexLabel";
    //图书城目录
    public static final String HTTP_BOOKSHOP_CATALOG = QuasaraApplication.DOMIAN + "wechat/bookApi/searchBooksByLabel";
    //图书音频资源固定前缀
    public static final String HTTP_AUDIORESOURCE_PRE = QuasaraApplication.DOMIAN + "wechat/wechatImages/book/mp3/";
    //删除图书车某本图书
    public static final String HTTP_BOOKCAR_DELETE = QuasaraApplication.DOMIAN + "wechat/bookApi/deleteShoppingCart";
    //获取邮寄地址接口 修改地址接口
    public static final String HTTP_ADDRESS_GET = QuasaraApplication.DOMIAN + "wechat/api/addressManager";
    //添加邮寄地址接口
    public static final String HTTP_ADDRESS_ADD = QuasaraApplication.DOMIAN + "wechat/api/saveAddress";
    //删除邮寄地址接口
    public static final String HTTP_ADDRESS_DEL = QuasaraApplication.DOMIAN + "wechat/api/deleteAddress";
    //--获取账户类型  vc的消费记录
    public static final String HTTP_ACCOUNTTYPE_GET = QuasaraApplication.DOMIAN + "wechat/bookApi/searchMemberInfo";
    //购买vc
    public static final String HTTP_PURCHASEVC = QuasaraApplication.DOMIAN + "wechat/memberApi/saveMemberPayment";
    //购买会员
    public static final String HTTP_PURCHASEMEMBER = QuasaraApplication.DOMIAN + "wechat/bookApi/saveMemberBook";
    //获取vc充值记录接口
    public static final String HTTP_VCRECHARGE_RECORD_GET = QuasaraApplication.DOMIAN + "wechat/memberApi/searchMemberIntegral";
    //获取vc消费记录接口
    public static final String HTTP_CONSUME_VC = QuasaraApplication.DOMIAN + "wechat/memberApi/consumptionMemberPayment";
    //图书挑选下单接口
    public static final String HTTP_BOOKORDER = QuasaraApplication.DOMIAN + "wechat/bookApi/saveBookOrder";
    //图书库存接口
    public static final String HTTP_BOOKSTOCK = QuasaraApplication.DOMIAN + "wechat/bookApi/searchBookCount";
    //拥有的图书
    public static final String HTTP_OWNBOOK_GET = QuasaraApplication.DOMIAN + "wechat/bookApi/searchMemberBook";
    //图书归还
    public static final String HTTP_BOOK_RETURN = QuasaraApplication.DOMIAN + "wechat/bookApi/saveMemberBookInfo";

    /************** apis related to Epal *********/
    //上传 ISBN 和绘本名称之间的映射关系
    public static final String REST_API_SAVE_ISBN_BOOKNAME_MAPPING_IN_LOCAL_SERVER = QuasaraApplication.DOMIAN + "wechat/api/saveLibrary";
    //在本地服务器端查询映射关系
    public static final String REST_API_QUERY_BOOK_IN_LOCAL_SERVER = QuasaraApplication.DOMIAN + "wechat/api/getBookNameFromISBN";
    //保存epal已上传到网盘的图片url
    public static final String REST_API_UPDATE_UPLOADED_FILE = QuasaraApplication.DOMIAN + "wechat/api/uploadDeviceFileUrl";
    //查询已上传的图片与绘本之间的映射关系
    public static final String REST_API_QUERY_UPLOADED_FILE = QuasaraApplication.DOMIAN + "wechat/api/searchDeviceFile";
    //删除图片与绘本的映射关系中
    public static final String REST_API_DELETE_FILE = QuasaraApplication.DOMIAN + "wechat/api/deleteDeviceFile";
    //通过mac地址查询频道
    public static final String REST_API_OBTAIN_CHANNELS = QuasaraApplication.DOMIAN + "wechat/api/channel/getChannelList";
    //通过频道Id获取音频
    public static final String REST_API_GET_VOLUME_BY_CHANNEL_ID = QuasaraApplication.DOMIAN + "wechat/api/channel/getSoundFromChannel";
    //通过频道Id获取专辑
    public static final String REST_API_GET_ALBUM_BY_CHANNEL_ID = QuasaraApplication.DOMIAN + "wechat/api/channel/getAlbumsFromChannel";
    //查询 Epal 播放过的歌曲
    public static final String REST_API_QUERY_EPAL_PLAY_HISTORY = QuasaraApplication.DOMIAN + "wechat/api/getSoundPlayHistoryFromDevice";
    //通过专辑id获取音频列表
    public static final String REST_API_GET_VOLUME_BY_ALBUM_ID = QuasaraApplication.DOMIAN + "wechat/api/channel/getSoundFromAlbum";
    /****************************************** End *******************************************/
    /*************************************** quasara live class related apis *************************/
    //获取课程音频列表
    public static final String REST_API_COURSE_VOLUMES = QuasaraApplication.DOMIAN + "wechat/app/audioManager";
    //查询课程脚本
    public static final String REST_API_NORMAL_COURSE_SCRIPT = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomNormalScriptTemp";
    /**
     * The path differs from REST_API_NORMAL_COURSE_SCRIPT only by lacking the Temp suffix, so the
     * two fields reach different server paths. REST_API_COURSE_TEMPLATE and
     * REST_API_OBTAIN_COURSE_TEMPLATE share a path, as do REST_API_REGISTER_STU_ACCOUNT and
     * REST_API_SAVE_STUDENT_NAME.
     */
    public static final String FIND_CLASSROOM_NORMAL_SCRIPT = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomNormalScript";
    //查询多少种类型的课程脚本
    public static final String REST_API_COURSE_SCRIPT_TYPE = QuasaraApplication.DOMIAN + "wechat/api/findClassScriptTypes";
    //检测学生已注册绑定账号
    public static final String REST_API_REGISTERED_STUDENT = QuasaraApplication.DOMIAN + "wechat/api/findClassStudentByEpalId";
    //注册学生账号
    public static final String REST_API_REGISTER_STU_ACCOUNT = QuasaraApplication.DOMIAN + "wechat/v2/student/saveStudent";
    //获取已绑定的课程
    public static final String REST_API_BINDED_COURSES = QuasaraApplication.DOMIAN + "wechat/api/findStudiedClassRooms";
    //生成课程
    public static final String REST_API_GENERATE_COURSE = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassRoom";
    //获取music标签
    public static final String REST_API_MUSIC_TAG = QuasaraApplication.DOMIAN + "wechat/api/channel/getTagListFromGroup";
    //获取标签下的分类
    public static final String REST_API_MUSIC_TAG_DETAIL = QuasaraApplication.DOMIAN + "wechat/api/channel/getSourceFromTag";
    //获取频道下的专辑
    public static final String REST_API_ALBUMS_IN_CHANNEL = QuasaraApplication.DOMIAN + "wechat/api/channel/getAlbumsFromChannel";
    //获取音频列表
    public static final String REST_API_VOLUMES_IN_ALBUM = QuasaraApplication.DOMIAN + "wechat/api/channel/getSoundFromAlbum";

    //获取课室课标
    public static final String REST_API_BEHAVIOURS = QuasaraApplication.DOMIAN + "wechat/api/findClassSlots";
    //修改行为标签
    public static final String REST_API_MODIFY_BEHAVIOURS = QuasaraApplication.DOMIAN + "wechat/api/saveClassSlot";
    //查询课程模板
    public static final String REST_API_COURSE_TEMPLATE = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomTemps";
    //查询课程回复
    public static final String REST_API_COURSE_REPLY = QuasaraApplication.DOMIAN + "wechat/api/getClassCourseComment";
    //保存课程模板
    public static final String REST_API_POPULATE_COURSE_TEMPLATE = QuasaraApplication.DOMIAN + "wechat/api/saveClassRoomTemp";
    //获取课程模板
    public static final String REST_API_OBTAIN_COURSE_TEMPLATE = QuasaraApplication.DOMIAN + "wechat/api/findClassRoomTemps";
    //退掉虚拟直播课程内的班级
    public static final String REST_API_QUIT_VIRTUAL_GRADE = QuasaraApplication.DOMIAN + "wechat/api/quitGradesByStudentId";
    //根据条件搜索学生
    public static final String REST_API_STUDENTS = QuasaraApplication.DOMIAN + "wechat/api/findClassStudentsByClassGradesId";
    //提交课程回复
    public static final String REST_API_COMMIT_COMMENT = QuasaraApplication.DOMIAN + "wechat/api/saveOnlineClassComment";
    //查询评价模版
    public static final String REST_API_COMMENT_TEMPALTE = QuasaraApplication.DOMIAN + "wechat/api/getOnlineClassCommentModel";
    //保存评价模板
    public static final String REST_API_SAVE_COMMENT_TEMPLATE = QuasaraApplication.DOMIAN + "wechat/api/saveOnlineClassCommentModel";
    //删除评价模板
    public static final String REST_API_DELETE_COMMENT_TEMPLATE = QuasaraApplication.DOMIAN + "wechat/api/deleteOnlineClassCommentModel";
    //获取所有已签退的班级
    public static final String REST_API_ALL_JOINED_CLASSES = QuasaraApplication.DOMIAN + "wechat/api/getSignOutClassGradesListBystudentId";
    //更新学生昵称
    public static final String REST_API_SAVE_STUDENT_NAME = QuasaraApplication.DOMIAN + "wechat/v2/student/saveStudent";


    //修改用户信息
    public static final String HTTP_MODIFYMEMBERINFO = QuasaraApplication.DOMIAN + "wechat/memberApi/saveMember";
}
