/*
 * Sets up process-wide state when the app starts: onCreate publishes this object as
 * applicationContext and instance, initialises the layout, crash, chat, emoji and WeChat libraries
 * and the Hyphenate client, loads robotList and builds cataMap. Static fields hold session data
 * such as user, JSESSIONID and order details for other screens to read and write. Username, member
 * id, user model, schedule, robot map and old version codes live in SharedPreferences, with
 * objects stored as URL-encoded Java serialization that each deSerialization method reverses.
 * Contacts load lazily from UserDao, and static activity lists let a whole flow be finished at
 * once.
 */
package com.zenritec.chatui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.multidex.MultiDex;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.db.DbOpenHelper;
import com.zenritec.chatui.db.UserDao;
import com.zenritec.chatui.login.EpalInfo;
import com.zenritec.chatui.model.AppVerisonModel;
import com.zenritec.chatui.model.ContacterModel;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.receiver.VoiceCallReceiver;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.InitHelpClass;
import com.zenritec.chatui.utils.WechatShareUtil;
import com.zenritec.chatui.utils.im.TimConfigurationKt;
import com.zenritec.function.login.view.LoginActivity;
import com.velnoro.constant.C;
import com.velnoro.model.CatelogModel;
import com.sydedex.utils.HXPreferenceUtils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.NetUtils;
import com.ixrotix.fdmall.util.HttpUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.lanlevio.helper.ConfigHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class QuasaraApplication extends Application {

    /**
     * In this class it is set only by modifyDefaultSchedule from the "DefaultSchedule"
     * preferences, and it stays null until that is called.
     */
    public Map<String, String> defaultSchedule;
    /**
     * Loaded by modifyRobotList during onCreate. It is null when no "epalList" string is stored or
     * when loading threw, and an empty map when the stored string is empty. Otherwise it holds the
     * deserialized map, keyed by the number that getRobotInfo looks up.
     */
    public Map<String, EpalInfo> robotList;

    public QuasaraApplication() {
        new HttpUtil.HttpListener() {
            @Override
            public void httpCallback() {
                // Only posts the message; handler turns code 400 into the short login-failure
                // toast on its own thread.
                handler.sendEmptyMessage(400);
            }
        };
    }

    public void listener(long Id, AppVerisonModel appVerisonModel) {

    }


    /**
     * Offers installation only when all of these hold: the installed versionCode is below
     * appVerisonModel.version, external storage is mounted, QuasaraPal exists as a directory, and
     * the file named by the "apkName" preference parses as this package at a version no lower than
     * the server's. A missing folder is created and nothing else happens on that call.
     */
    public void checkIfNessaryToUpdate(AppVerisonModel appVerisonModel) {
        // 判断此app是否是最新的，如果已下载了最新的安装包则提示安装
        try {
            // versionCode of the installed build. A NameNotFoundException here is caught at the
            // end and only printed, so no prompt is shown.
            int verisonCode = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
            // 当前的版本小于最新版本
            if (verisonCode < appVerisonModel.version) {
                // Without mounted external storage the folder can't be read, so the method ends
                // with no prompt.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    File folder = new File(Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()
                            + File.separator + "QuasaraPal");
                    if (folder.exists() && folder.isDirectory()) {
                        // 文件夹存在，则直接去搜索对应的apk安装包，如果搜索到最新的apk安装包了，则提示安装
                        int newestVersionCode = 0;
                        // Stays null, with newestVersionCode at 0, unless the archive named by
                        // apkName parses as this package. The later check against the server
                        // version then decides whether it is used.
                        String newestFilePath = null;
                        PackageManager manager = getPackageManager();
                        File[] files = folder.listFiles();
                        SharedPreferences sharedPreferences = PreferenceManager
                                .getDefaultSharedPreferences(this);

                        // Only the file whose name equals this stored value is examined; any other
                        // archives in the folder are ignored, whatever their version.
                        String apkName = sharedPreferences.getString(
                                "apkName", "");
                        for (int i = 0; i < files.length; i++) { // 查找已下载完成的最新apk包
                            if (files[i].isFile()) {
                                String filePath = files[i].getAbsolutePath();
                                String fileName = files[i].getName();
                                if (fileName.equals(apkName)) {
                                    // 用android自身提供api检测apk是否完整
                                    PackageInfo packInfo = manager
                                            .getPackageArchiveInfo(filePath,
                                                    PackageManager.GET_ACTIVITIES);
                                    // getPackageArchiveInfo returns null when the file can't be
                                    // parsed as an APK, as with a partly downloaded file, so such
                                    // a file is skipped.
                                    if (packInfo == null) {
                                        continue;
                                    }
                                    ApplicationInfo appInfo = packInfo.applicationInfo;
                                    // 只考虑本应用的安装包
                                    if (appInfo.packageName
                                            .equals(getPackageName())) {
                                        // File names in one folder are unique, so at most one file
                                        // reaches this test, and it records that file's version
                                        // and path.
                                        if (packInfo.versionCode >= newestVersionCode) {
                                            newestVersionCode = packInfo.versionCode;
                                            newestFilePath = files[i]
                                                    .getAbsolutePath();
                                        }
                                    }
                                }
                            }
                        }
                        // Example: installed 10, server 12 and stored archive 12 gives 12 >= 12,
                        // so the installer opens. An archive of 11 gives 11 < 12, and the method
                        // ends without a prompt, leaving the file in place.
                        if (newestVersionCode >= appVerisonModel.version) {
                            // 说明存在最新的安装包
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // From Android 7 a file:// address may not leave the app; the
                            // FileProvider shares the package.
                            intent.setDataAndType(Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(
                                            newestFilePath)) : FileProvider.getUriForFile(this,
                                            "com.zenritec.chatui.fileprovider", new File(newestFilePath)),
                                    "application/vnd.android.package-archive");
                            // NEW_TASK is needed because this starts an activity from the Application
                            // context, which has no task of its own; the grant lets the installer read it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                            return;
                        }
                    } else {
                        // Also reached when QuasaraPal exists as a plain file; mkdir then creates
                        // nothing and the next call takes this branch again.
                        folder.mkdir();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with no Looper argument while the Application object is constructed, which happens on
     * the main thread, so its toasts show there. Code 400 is the only message it acts on; any
     * other is ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 400:
                    Toast.makeText(getApplicationContext(), "网络不给力,登录失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static boolean hasUpdateEnshrineList;

    public static String currentUserNick = "";
    /**
     * In this class it is only ever cleared to null, by clearUser.
     */
    public static String JSESSIONID;
    public static String DOMIAN;
    public static String key;
    public static boolean robotIsOnline;
    public static String robotVersion;
    /**
     * Read in onCreate from the preferences file named by getOnlyUserName, under "ePalname". It
     * stays empty if nothing is stored or the read throws.
     */
    public static String boundmachine = "";
    public static int payment;
    /**
     * Built once by configCatalogMap during onCreate; null before that.
     */
    public static Map<String, List<CatelogModel>> cataMap;
    /**
     * Null until onCreate assigns it; the default-preference helpers here and Chat_C's static
     * block read it.
     */
    public static Context applicationContext;
    private static QuasaraApplication instance;
    /**
     * The six lists group screens by flow. The add methods append entries, and the finish methods
     * call finish on them without removing them, so a later finish call reaches the same
     * activities again.
     */
    private static List<Activity> shopActivities = new LinkedList<>();
    private static List<Activity> scheduleActivities = new LinkedList<>();
    private static List<Activity> modifyScheduleActivities = new LinkedList<>();
    private static List<Activity> createCourseFromFindActivities = new LinkedList<>();
    private static List<Activity> bookSopActivities = new LinkedList<>();
    private static List<Activity> configNetWorkActivities = new LinkedList<>();
    public static int code = 1;
    public static double integral = 0.0;
    public static String orderNumber = "";
    public static String orderId = "";
    /**
     * Cache for the "username" preference, filled by getUserName and setUserName. logout sets it
     * to an empty string rather than null.
     */
    private String userName = null;
    /**
     * Cleared by logout and clearUser. saveUserModel writes a serialized form to preferences
     * without assigning this field.
     */
    public static UserModel user = null;
    /**
     * Created on demand by getContactList and getContacterModel.
     */
    public UserDao dao;
    public boolean haveMoreData = true;
    public static boolean isNeedUpdateSchedule = false;
    public String EDITION_TYPE = "formalEdition";
    public static UserModel.Student curStudent;
    // 保存订单信息
    public static String saveOrder = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any library setup so that getOnlyUserName, called a few steps below, and
        // getInstance find a value.
        applicationContext = this;
        instance = this;
        AutoLayoutConifg.getInstance().init(this);
        //Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        DOMIAN = "https://server.example/";
        EDITION_TYPE = "formalEdition";
        //会话+TRTC
        TUIKit.init(this, TimConfigurationKt.getAPPID(), new ConfigHelper().getConfigs());
        // 初始化表情配置
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this.getApplicationContext());
        EmojiCompat.init(config);
        //Wechat
        WechatShareUtil.registerToWechat(this);
        // getOnlyUserName falls back to an empty string, so before any save this reads a
        // preferences file of that name. Any exception is swallowed with a console line, leaving
        // boundmachine empty.
        try {
            SharedPreferences sh = getSharedPreferences(getOnlyUserName(),
                    0);
            boundmachine = sh.getString("ePalname", "");
        } catch (Exception e) {
            System.out.println("dd");
        }
        // 初始化环信SDK
        EMOptions options = new EMOptions();
        // 取消自动接受邀请
        options.setAcceptInvitationAlways(false);
        // 开启已读回执
        options.setRequireAck(true);
        // 开启送达回执
        options.setRequireDeliveryAck(true);
        // 取消自动登录
        options.setAutoLogin(false);
        // With auto-login turned off, the client does not resume an earlier session on its own, so
        // a login must be made after this before messages flow.
        EMClient.getInstance().init(applicationContext, options);
        // debug mode, you'd better set it to false, if you want release
        // your App officially.
        EMClient.getInstance().setDebugMode(true);
        //注册一个连接监听
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                // Code 207 clears no local state here and only opens LoginActivity; code 206
                // reopens MainActivity with the "conflict" extra set to true.
                if (error == 207) {
                    // 帐号已经被移除，回到登录页
                    Intent intent = new Intent(applicationContext, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } else if (error == 206) {
                    // 帐号在其他设备登录
                    Intent intent = new Intent(applicationContext, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("conflict", true);
                    startActivity(intent);
                } else {
                    // Any other code only queries network state and drops the result, so no screen
                    // is opened.
                    NetUtils.hasNetwork(applicationContext);
                }
            }

            @Override
            public void onConnected() {
                System.out.println();
            }
        });

        // A failed load only prints, leaving robotList null while startup continues.
        try {
            modifyRobotList();
        } catch (ClassNotFoundException | NullPointerException | IOException e) {
            e.printStackTrace();
        }

        // 注册一个语音电话的广播
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance()
                .callManager().getIncomingCallBroadcastAction());
        // The receiver is registered on the Application, so it lasts for the process; nothing here
        // unregisters it.
        registerReceiver(new VoiceCallReceiver(), callFilter);
        // Runs on every start, so the "pref_temp_images" entry in "myApp" is cleared at each
        // process start.
        removeTempFromPref();
        // 初始化 图片加载工具类
        ImageUtils.initImageLoader(getApplicationContext());
        configCatalogMap();
        HXPreferenceUtils.init(applicationContext);

        InitHelpClass.getInstance().init(applicationContext);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before onCreate loads classes from secondary dex files, which
        // is why it runs here.
        MultiDex.install(QuasaraApplication.this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static QuasaraApplication getInstance() {
        return instance;
    }


    private void removeTempFromPref() {
        SharedPreferences sp = getSharedPreferences("myApp",
                MODE_PRIVATE);
        // commit writes synchronously on the calling thread, which during startup is the main
        // thread.
        sp.edit().remove("pref_temp_images").commit();
    }

    public Map<String, ContacterModel> getContactList() {
        // Reloads only when a username is known and the cache is null or empty, so an empty
        // contact table is queried again on every call, each time through a new UserDao. With no
        // username and no cache it returns null. After logout the username is an empty string, not
        // null, so the next call reloads.
        if (getUserName() != null && (contactList == null || contactList.size() == 0)) {
            dao = new UserDao(applicationContext);

            // get current user's contact list
            contactList = dao.getContactList();
        }

        return contactList;
    }

    /**
     * @param userId ---对方的username
     * @return ---
     */
    public ContacterModel getContacterModel(String userId) {
        // Unlike getContactList, this loads whenever the cache is null, with no username check,
        // and never reloads an empty map. It returns null when userId is not a key, including when
        // the map is empty.
        if (dao == null) {
            dao = new UserDao(applicationContext);
        }
        if (contactList == null) {
            contactList = dao.getContactList();
        }

        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.containsKey(userId)) {
                return contactList.get(userId);
            }
        }
        return null;
    }

    /**
     * 返回nick字段
     */
    public String getNickName(String username) {
        // Called for its side effect: it fills contactList and, through getUserName, the userName
        // field compared on the next line.
        getContactList();
        if (userName.equals(username)) {
            return ("我");
        }
        ContacterModel curUser = contactList.get(username);
        // Checked after the lookup but before its result is used, so this fixed name wins even
        // when a contact with that username has a nick.
        if (username.equals("doctorfandou")) {
            return "凡豆博士";
        }
        // Example: a contact with an empty nick returns the username, and an unknown username also
        // returns itself.
        if (curUser == null) {
            return username;
        }

        String nick = curUser.getNick();
        if (nick != null && nick.length() > 0) {
            return nick;
        } else {
            return username;
        }
    }

    /**
     * 返回remarks字段
     */
    public String getRemarks(String username) {
        getContactList();
        if (userName.equals(username)) {
            return ("我");
        }
        ContacterModel curUser = contactList.get(username);
        if (username.equals("doctorfandou")) {
            return "凡豆博士";
        }
        if (curUser == null) {
            return username;
        }
        String remarks = curUser.getRemarks();
        String nick = curUser.getNick();

        // TextUtils.isEmpty treats null and "" alike. Example: empty remarks with a nick set gives
        // the nick; both empty gives the username.
        if (!TextUtils.isEmpty(remarks)) {
            return remarks;
        } else if (!TextUtils.isEmpty(nick)) {
            return nick;
        } else {
            return username;
        }
    }

    public String getUserName() {
        // Caches the first non-null read. While the preference is absent, the field stays null and
        // each call reads preferences again.
        if (userName == null) {
            userName = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(
                    "username", null);
        }
        return userName;
    }

    /**
     * Not cached, unlike getUserName; returns an empty string when nothing was saved.
     */
    public String getOnlyUserName() {
        String onlyUserName = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(
                "OnlyUserName", "");

        return onlyUserName;
    }

    /**
     * A null name is ignored, leaving any earlier value in place.
     */
    public void saveOnlyUserName(String userName) {
        if (userName != null) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(applicationContext);
            preferences.edit().putString("OnlyUserName", userName).commit();
        }
    }

    /**
     * Returns 1 when no id is stored. setMemberId refuses values below 1, so through this class
     * the result is always 1 or more.
     */
    public int getMemberId() {
        final SharedPreferences sp = getSharedPreferences("memberId",
                Context.MODE_PRIVATE);
        int id = sp.getInt("id", 1);
        return id;
    }

    public void setUserName(String username) {

        if (username != null) {

            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(applicationContext);
            // The cache changes only if commit reports success, which keeps the field and the
            // stored value equal. A null argument changes neither.
            if (preferences.edit().putString("username", username).commit()) {
                userName = username;
            }

        }
    }

    public void setMemberId(int id) {
        if (id < 1) {
            return;
        }

        final SharedPreferences sp = getSharedPreferences("memberId",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("id", id);
        editor.commit();
    }

    /**
     * Stored as given under "pwd" in the default preferences; the commit result is not acted on.
     */
    public void setPassword(String pwd) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(applicationContext);
        if (preferences.edit().putString("pwd", pwd).commit()) {

        }
    }

    /**
     * Order matters: the chat client logs out first, then the database closes when asked, then the
     * cached contacts, static user and stored username are reset. JSESSIONID is left as is;
     * clearUser handles that.
     */
    public void logout(boolean isCloseDB) {
        // 退出登陆huanxin
        EMClient.getInstance().logout(true);
        if (isCloseDB) {
            // close db
            DbOpenHelper.getInstance(applicationContext).closeDB();
        }
        contactList = null;
        user = null;
        setUserName("");
    }

    /**
     * No check for duplicates or null; the finish methods skip null entries.
     */
    public static void addShopActivities(Activity activity) {
        shopActivities.add(activity);
    }

    public static void addScheduleActivities(Activity activity) {
        scheduleActivities.add(activity);
    }

    public static void addModifyScheduleActivity(Activity activity) {
        modifyScheduleActivities.add(activity);
    }

    public static void addCreateCourseFromFindActivities(Activity activity) {
        createCourseFromFindActivities.add(activity);
    }

    public static void addBookSopActivities(Activity activity) {
        bookSopActivities.add(activity);
    }

    public static void addConfigNetWorkActivities(Activity activity) {
        configNetWorkActivities.add(activity);
    }

    /**
     * Despite the general name, this finishes only the shop list. This method and
     * finishScheduleActivities print exceptions; the other finish methods drop them silently.
     */
    public static void finishActivities() {
        try {
            for (Activity activity : shopActivities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finishScheduleActivities() {
        try {
            for (Activity activity : scheduleActivities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void finishModifyScheduleActivity() {
        try {
            for (Activity activity : modifyScheduleActivities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {

        }
    }

    public static void finishBookSopActivities() {
        try {
            for (Activity activity : bookSopActivities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {

        }
    }

    public static void finishConfigNetWorkActivities() {
        try {
            for (Activity activity : configNetWorkActivities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears in-memory session state only. Unlike logout, it leaves the chat client, the database
     * and the stored username as they are.
     */
    public void clearUser() {
        user = null;
        JSESSIONID = null;
        contactList = null;
    }

    /**
     * Keyed by username; null until loaded, and reset to null by logout and clearUser.
     */
    private Map<String, ContacterModel> contactList;

    /**
     * 配置catalog的map
     */
    private void configCatalogMap() {
        // Row i of set fills the list under C.general[i], so C.general needs at least two entries,
        // and any further general keys get empty lists. Ids are 1-based positions: if C.languages
        // held two items, they would become ids 1 and 2 under C.general[0].
        String[][] set = {C.languages, C.sub_cn_en};
        // LinkedHashMap keeps the keys in C.general's order.
        cataMap = new LinkedHashMap<String, List<CatelogModel>>();
        for (String gen : C.general) {
            cataMap.put(gen, new ArrayList<>());
        }

        for (int i = 0; i < set.length; i++) {
            String[] temp = set[i];
            for (int j = 0; j < temp.length; j++) {
                cataMap.get(C.general[i]).add(new CatelogModel(j + 1, temp[j]));
            }
        }
    }

    /**
     * 保存user信息到对象
     *
     * @param user
     */
    public void saveUserModel(UserModel user) {
        // Any failure, such as a part of UserModel that isn't serializable, is printed and nothing
        // is stored.
        try {
            saveToSP(serialize(user));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Java serialization bytes are turned into a String with ISO-8859-1, which maps each byte to
     * one char, then URL-encoded so the text holds only ASCII; reading reverses both steps.
     * Example: byte 0xAC becomes char U+00AC, which encodes as %C2%AC, and decoding followed by
     * getBytes("ISO-8859-1") gives 0xAC back.
     */
    private String serialize(UserModel user) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(user);
        String serStr = java.net.URLEncoder.encode(byteArrayOutputStream.toString(
                "ISO-8859-1"), "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }

    /**
     * 保存到sp中
     *
     * @param strObject
     */
    void saveToSP(String strObject) {
        SharedPreferences sp = getSharedPreferences("UserModel",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("userModel", strObject);
        edit.commit();
    }

    /**
     * 从sp中取出schedule对象
     */
    String getDefaultScheduleFromSp() {
        // Null when nothing is stored. modifyDefaultSchedule passes that straight on,
        // deSerializationForSchedule has no null check, and NullPointerException is in both throws
        // lists.
        return getSharedPreferences("DefaultSchedule",
                Context.MODE_PRIVATE).getString("defaultSchedule", null);
    }

    public void modifyDefaultSchedule() throws ClassNotFoundException, NullPointerException,
            IOException {
        defaultSchedule = deSerializationForSchedule(getDefaultScheduleFromSp());
    }

    /**
     * Same encoding as serialize; its output is the format deSerializationForSchedule reads.
     */
    public String serializeforSchedule(Map<String, String> map) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(map);
        String serStr = java.net.URLEncoder.encode(byteArrayOutputStream.toString(
                "ISO-8859-1"), "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }

    public Map<String, String> deSerializationForSchedule(String str) throws IOException,
            ClassNotFoundException, NullPointerException {

        // Reverses serializeforSchedule: URL-decode, turn each char back into one byte with
        // ISO-8859-1, then read the object. The cast is unchecked, so wrong entry types surface
        // only when entries are used.
        String redStr = java.net.URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        @SuppressWarnings("unchecked")
        Map<String, String> map = (Map<String, String>) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();

        return map;
    }

    public String serializeforRobot(Map<String, EpalInfo> map) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(map);
        String serStr = java.net.URLEncoder.encode(byteArrayOutputStream.toString(
                "ISO-8859-1"), "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }

    public Map<String, EpalInfo> deSerializationForRobot(String str) throws IOException,
            ClassNotFoundException, NullPointerException {

        // Three cases: null gives null, an empty string gives a new empty HashMap, and anything
        // else is decoded as serializeforRobot wrote it.
        if (str == null)
            return null;
        if (str.equals("")) {
            return new HashMap<String, EpalInfo>();
        } else {
            String redStr = java.net.URLDecoder.decode(str, "UTF-8");
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    redStr.getBytes("ISO-8859-1"));
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            @SuppressWarnings("unchecked")
            Map<String, EpalInfo> map = (Map<String, EpalInfo>) objectInputStream
                    .readObject();
            objectInputStream.close();
            byteArrayInputStream.close();

            return map;
        }

    }

    /**
     * 将机器人list保存到SP
     *
     * @param str
     */
    void saveRobotListTosp(String str) {
        SharedPreferences sp = getSharedPreferences("robotList",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("epalList", str);
        edit.commit();
    }

    /**
     * 从sp中取出机器人list
     */
    String getRobotListFromSp() {
        return getSharedPreferences("robotList",
                Context.MODE_PRIVATE).getString("epalList", null);
    }

    public void saveRobotList(Map<String, EpalInfo> epalNumList) {
        try {
            // Writes only to preferences; robotList keeps its old value until modifyRobotList
            // reloads it. An IOException is printed and nothing is saved.
            saveRobotListTosp(serializeforRobot(epalNumList));

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    public void modifyRobotList() throws ClassNotFoundException, NullPointerException, IOException {
        robotList = deSerializationForRobot(getRobotListFromSp());
    }

    public String getRobotInfo(String number) {
        // Needs robotList loaded. Returns the device type of the matching EpalInfo, or an empty
        // string for an unknown number.
        if (robotList.containsKey(number)) {
            EpalInfo epalInfo = robotList.get(number);
            return epalInfo.getDeviceType();
        }
        return "";
    }

    /**
     * 保存测试版的旧code到SP
     *
     * @param code
     */
    public void saveOldCodeForTest(int code) {
        // Test and formal codes use separate files with the same "oldCode" key, so each edition
        // keeps its own value.
        SharedPreferences sp = getSharedPreferences("testEdition",
                Context.MODE_PRIVATE);
        sp.edit().putInt("oldCode", code).commit();
    }

    /**
     * 从SP取出测试版的旧code
     */
    public int getOldCodeForTest() {
        // Returns 0 when no code has been saved for the test edition.
        int oldCode = getSharedPreferences("testEdition",
                Context.MODE_PRIVATE).getInt("oldCode", 0);
        return oldCode;
    }

    /**
     * 保存正式版的旧code到SP
     *
     * @param code
     */
    public void saveOldCodeForFormal(int code) {
        SharedPreferences sp = getSharedPreferences("formalEdition",
                Context.MODE_PRIVATE);
        sp.edit().putInt("oldCode", code).commit();
    }

    /**
     * 从SP取出正式版的旧code
     */
    public int getOldCodeForFormal() {
        // Returns 0 when no code has been saved for the formal edition.
        int oldCode = getSharedPreferences("formalEdition",
                Context.MODE_PRIVATE).getInt("oldCode", 0);
        return oldCode;
    }

    /**
     * 序列化学生常常学的课程（list）
     *
     * @param enshrineList
     * @throws IOException
     */
    public String serializeList(List<CourseOnLineModel> enshrineList) throws IOException {
        // Same encoding as serialize; every CourseOnLineModel in the list must be serializable, or
        // writeObject throws.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(enshrineList);
        String serStr = java.net.URLEncoder.encode(byteArrayOutputStream.toString(
                "ISO-8859-1"), "UTF-8");

        objectOutputStream.close();
        byteArrayOutputStream.close();

        return serStr;
    }

    /**
     * 反序列化学生常常学的课程（list）
     *
     * @param cookieEnshrineListStr
     * @throws Exception
     */
    public List<CourseOnLineModel> deSerializationList(String cookieEnshrineListStr) throws Exception {
        String redStr = java.net.URLDecoder.decode(cookieEnshrineListStr, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // Unchecked cast: the list's element type isn't verified here, so a mismatch shows up only
        // when an element is read as CourseOnLineModel.
        List<CourseOnLineModel> list = (List<CourseOnLineModel>) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return list;
    }
}
