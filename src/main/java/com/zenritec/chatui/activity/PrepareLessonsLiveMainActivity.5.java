package com.zenritec.chatui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonMainSubAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PrepareLessonWord;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.newfeatures.recycleview.DefaultItemDecoration;
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper;
import com.zenritec.utils.MediaMetaUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iceteck.silicompressorr.SiliCompressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videoclip.StorageUtils;

/**
 * Screen for building a live lesson plan. Each result from a picker screen or helper becomes a
 * PrepareLessonResultMissonCmd and is passed to uploadItem through configMainModel.
 */
public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {
    private int classId, courseId;
    private String groupId;
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    /**
     * Holds the same string as mLessonModel.service_id and is set once in onCreate.
     */
    public static String classRoomId;
    public Handler handler;
    private RecyclerView mView;
    private TextView tv_title, tv_date, tv_totalTime;
    private Button btn_finish, btn_save;
    /**
     * Static, so the lesson stays reachable outside this instance. It is replaced in onCreate and
     * set to null in onDestroy, so readers must allow for null after the screen is gone.
     */
    public static PrepareLessonResultModel mLessonModel;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    private Disposable uploadDisposable;
    private View v_copy;
    private ImageView iv_preparelesson_main_resource;
    private MainCMDListDialog mainCMDListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_live_main);
        classId = getIntent().getIntExtra("classId", 0);
        courseId = getIntent().getIntExtra("courseId", 0);
        // A missing extra gives 0, so service_id and classRoomId both become "0".
        classRoomId_int = getIntent().getIntExtra("classroomId", 0);
        groupId = getIntent().getStringExtra("groupId");

        ImmersedStatusBarHelper.apply(this, getResources().getColor(R.color.themecolor));

        findViewById(R.id.iv_tb_back).setOnClickListener(this);
        btn_finish = findViewById(R.id.btn_finish);
        btn_save = findViewById(R.id.btn_save);
        btn_finish.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        findViewById(R.id.iv_preparelesson_main).setOnClickListener(this);
        iv_preparelesson_main_resource = findViewById(R.id.iv_preparelesson_main_resource);
        iv_preparelesson_main_resource.setOnClickListener(this);
        findViewById(R.id.iv_preparelesson_main_question).setOnClickListener(this);
        findViewById(R.id.iv_preparelesson_main_play).setOnClickListener(this);
        findViewById(R.id.iv_preparelesson_main_setting).setOnClickListener(this);

        v_copy = findViewById(R.id.v_copy);

        tv_title = findViewById(R.id.tv_title);
        tv_date = findViewById(R.id.tv_date);
        tv_totalTime = findViewById(R.id.tv_totalTime);

        mView = findViewById(R.id.preparelesson_main_recycleview_rcv);
        mView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        //添加分隔线
        mView.addItemDecoration(new DefaultItemDecoration());

        mLessonModel = new PrepareLessonResultModel();
        // The field is declared further down, but as a member it is already usable here.
        mLessonModel.service_id = String.valueOf(classRoomId_int);
        classRoomId = mLessonModel.service_id;
        mLessonModel.name = getIntent().getStringExtra("courseName");

        tv_title.setText(mLessonModel.name);
        tv_date.setText(mLessonModel.service_createTime);
        // Placeholder text until a total duration is shown.
        tv_totalTime.setText("预计课堂时间:计算中...");

        initSendMessageManager();
        init("" + mLessonModel.service_id);

        //展示图片操作辅助
        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(this);
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.name = "展示图片";
                temp.command = 221;
                temp.srcUrl = url;
                // Picture commands are always created locked.
                temp.isLock = true;
                PrepareLessonMainModel model = configMainModel(temp);
                uploadItem(model);
            }
        });
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(this);
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(final String url, final int srcVideoMode) {
                loading("正在压缩文件");
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // Remote URLs pass through unchanged. Only local paths are checked and
                        // compressed.
                        if (url.startsWith("http")) {
                            e.onNext(url);
                        } else {
                            File videoFile = new File(url);
                            if (!videoFile.exists()) {
                                // Exceptions thrown inside subscribe reach onError, which shows
                                // the message text in a tip.
                                throw new Exception("文件不存在");
                            }
                            // Output goes into the app cache directory with 1280 and 720 as size
                            // bounds. The returned path is what gets uploaded, not the original
                            // file.
                            String filePath = SiliCompressor.with(PrepareLessonsLiveMainActivity.this).compressVideo(url, StorageUtils.getCachePath(QuasaraApplication.getInstance()), 1280, 720, 0);
                            File compressFile = new File(filePath);
                            if (!compressFile.exists()) {
                                throw new Exception("文件不存在");
                            }
                            // Integer division truncates to whole megabytes. For example, 20.9 MB
                            // counts as 20 and passes the limit, while 21.0 MB counts as 21 and is
                            // rejected.
                            int size = (int) (compressFile.length() / 1024 / 1024);
                            if (size > 20) {
                                e.onError(new Exception("文件压缩后大于20M,不能使用"));
                            }
                            e.onNext(filePath);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        // Runs on the main thread because of observeOn, so view and toast calls
                        // are allowed here.
                        endloading();
                        try {
                            PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                            temp.command = 211;

                            temp.srcUrl = s;
                            // Only local videos get a generated thumbnail. For remote URLs picUrl
                            // stays unset.
                            if (!s.startsWith("http")) {
                                Bitmap bitmap = MediaMetaUtils.getVideoThumbnail(temp.srcUrl, 1);
                                // Falls back to a bundled blank image so a local video always gets
                                // a picture.
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
                                }
                                temp.picUrl = MediaMetaUtils.savePicture(bitmap);
                            }
                            // The player reports milliseconds, and this stores whole seconds. For
                            // example, 95400 ms becomes 95.
                            temp.conumeTime = MediaMetaUtils.getRingDuringByMediaPlayer(temp.srcUrl) / 1000;
                            temp.name = "老师录像" + "(" + PrepareLessonMainSubAdapter.getTimeString(temp.conumeTime) + ")";
                            temp.teacherVideoMode = srcVideoMode;

                            PrepareLessonMainModel model = configMainModel(temp);
                            uploadItem(model);
                        } catch (Exception e) {
                            e.printStackTrace();
                            GlobalToast.showFailureToast(getApplicationContext(), "设置失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        endloading();
                        showSimpleTip("确定", e.getMessage(), null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        // 创建 mainCMDListDialog
        mainCMDListDialog = new MainCMDListDialog(this);

        initEmptyCourseMaterialReminder();
    }

    private int classRoomId_int;

    /**
     * Holds the guide audio entries. It is cleared at the start of each fetch.
     */
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<>(5);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents with this flag start the audio detail fetch. Any other new intent is
        // ignored.
        if (intent.getBooleanExtra("getAudioInfoDetail", false)) {//获取引导音频list
            loading();
            // Runs off the main thread, so results go back through sendHandlerMessage.
            new Thread() {
                @Override
                public void run() {
                    boolean success;
                    mAudioListModelList.clear();
                    List<PreparelessonAudioInfoModel> list = mLessonModel.audioInfos;
                    if (list == null || list.isEmpty()) {
                        // Message 19 is sent on every path: empty list, failed fetch or success.
                        // The receiver sees the same code in all three cases.
                        sendHandlerMessage(19);
                        return;
                    }
                    // Builds a comma-joined id list and then drops the trailing comma. For
                    // example, audio ids 3 and 7 give "3,7". The empty check above keeps substring
                    // from running on an empty string.
                    String ids = "";
                    for (PreparelessonAudioInfoModel model : mLessonModel.audioInfos) {
                        ids += model.audioid + ",";
                    }
                    ids = ids.substring(0, ids.length() - 1);

                    success = getAudioListModelInfo(ids);
                    if (!success) {
                        sendHandlerMessage(19);
                        return;
                    }
                    sendHandlerMessage(19);
                }
            }.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPlayerHelper.getInstance().stop();

        // The model is static, so it is cleared here to stop it outliving the activity.
        mLessonModel = null;
        // Removes pending messages so that none reach the screen after it has been destroyed.
        handler.removeCallbacksAndMessages(null);
        // Stops an upload that is still running. It is null if no upload was ever started.
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
    }

    //针对不同动作结果回调处理（除动作结果修改，字符串结果修改）
    private PrepareLessonResultMissonCmd scriptCreateAction(int requestCode, Intent intent) {

        PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
        ObtainCourseVolumesPresenter.CourseVolumeModel mCourseModel;

        switch (requestCode) {
            // recordduration is the display string and allsecord is the duration in seconds.
            case 0://选择录音
                Bundle bundle = intent.getBundleExtra("EXTRA");
                String volumeName = bundle.getString("volumeName");
                // An empty or missing name falls back to "录音".
                if (TextUtils.isEmpty(volumeName)) {
                    volumeName = "录音";
                }
                String recordLocalPath = bundle.getString("recordLocalPath");
                String recordDuration = bundle.getString("recordduration");
                int allsecord = bundle.getInt("allsecord");

                temp.command = 201;
                temp.name = volumeName;
                temp.srcUrl = recordLocalPath;
                temp.recordTimeStr = recordDuration;
                temp.conumeTime = allsecord;
                break;
            case 1://音频资料
                // The variables declared in this case share the switch block scope with later
                // cases, which reuse them. Moving or removing this case means declaring them
                // again.
                String selectedNo = intent.getStringExtra("data");
                String firstSentence = intent.getStringExtra("firstsentence");
                int times = intent.getIntExtra("times", 1);
                mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");

                temp.command = 202;
                // The sentence count is the number of comma-separated entries. For example,
                // "1,4,9" gives 3. An empty string still counts as 1.
                temp.name = "音频资料(共" + selectedNo.split(",").length + "句,时长:" + times + "秒)资源:" + firstSentence;
                temp.content = selectedNo;
                temp.mediaInfo = mCourseModel.mediainfo;
                temp.srcUrl = mCourseModel.src;
                temp.cnUrl = mCourseModel.cn;
                temp.resId = mCourseModel.id;
                temp.resName = mCourseModel.name;
                temp.conumeTime = times;
                break;
            case 2://逐句跟读
                selectedNo = intent.getStringExtra("data");
                firstSentence = intent.getStringExtra("firstsentence");
                mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");
                times = intent.getIntExtra("times", 1);
                // Each selected sentence is budgeted at three times the length of the source. For
                // example, times 10 gives 30 seconds.
                temp.conumeTime = times * 3;
                temp.tryAgain = intent.getIntExtra("tryAgain", 0);

                temp.command = 301;
                temp.name = "逐句跟读(共" + selectedNo.split(",").length + "句,时长:" + temp.conumeTime + "秒)资源:" + firstSentence;
                temp.content = selectedNo;
                // The current time in milliseconds serves as a per-command tag string.
                temp.mcTag = System.currentTimeMillis() + "";
                temp.mediaInfo = mCourseModel.mediainfo;
                temp.srcUrl = mCourseModel.src;
                temp.cnUrl = mCourseModel.cn;
                temp.resId = mCourseModel.id;
                temp.resName = mCourseModel.name;
                break;
            case 3://单词资料
                String wordJson = intent.getStringExtra("data");

                temp.command = 105;
                temp.name = "单词";
                Gson gson = new Gson();
                temp.wordList = (List) gson.fromJson(wordJson, new TypeToken<List<PrepareLessonWord>>() {
                }.getType());
                break;
            case 7://语音回复
                String sentence = intent.getStringExtra("data");
                boolean needMatch = intent.getBooleanExtra("needMatch", false);
                // The greedy pattern removes everything from the first "[" to the last "]". For
                // example, "Hi [a] there [b]" is shown as "Hi ".
                temp.name = "语音回复(" + sentence.replaceAll("(\\[.*\\])", "") + ")";
                temp.content = sentence;
                // A fixed 12 seconds is budgeted for each voice reply.
                temp.conumeTime = 12;
                temp.needMatch = needMatch;

                temp.command = 207;
                break;
            case 12://练一练
                boolean bReplay = intent.getBooleanExtra("bReplay", false);
                boolean bScore = intent.getBooleanExtra("bScore", false);
                List playIndex = (List) intent.getSerializableExtra("playIndex");
                List readIndex = (List) intent.getSerializableExtra("readIndex");
                times = intent.getIntExtra("consumeTime", 0);
                // Speed defaults to 100 when the extra is missing.
                int speed = intent.getIntExtra("speed", 100);
                mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");

                temp.command = 302;
                temp.bReplay = bReplay;
                temp.bScore = bScore;
                temp.playIndex = playIndex;
                temp.readIndex = readIndex;
                temp.conumeTime = times;
                temp.speed = speed;
                // Unlike cases 1, 2 and 14, only the resource id and name are copied here, not its
                // URLs.
                temp.resId = mCourseModel.id;
                temp.resName = mCourseModel.name;
                break;
            case 14://"playclassvideo"
                String selectedNo_playclassvideo = intent.getStringExtra("data");
                String firstSentence_playclassvideo = intent.getStringExtra("firstsentence");
                int times_playclassvideo = intent.getIntExtra("times", 1);
                mCourseModel = (ObtainCourseVolumesPresenter.CourseVolumeModel) intent.getSerializableExtra("audioresource");

                temp.command = 212;
                temp.name = "视频资料(共" + selectedNo_playclassvideo.split(",").length + "句,时长:" + times_playclassvideo + "秒)资源:" + firstSentence_playclassvideo;
                temp.content = selectedNo_playclassvideo;
                temp.mediaInfo = mCourseModel.mediainfo;
                temp.srcUrl = mCourseModel.src;
                temp.cnUrl = mCourseModel.cn;
                temp.resId = mCourseModel.id;
                temp.resName = mCourseModel.name;
                temp.conumeTime = times_playclassvideo;
                break;
            case 15://语音合成
                String result = intent.getStringExtra("result");
                temp.command = 203;
                temp.content = result;
                temp.name = "语音合成指令" + "(" + temp.content + ")";
                break;
            case 17://选择题消息
                PrepareLessonQuestionActivity.Practice pratice = (PrepareLessonQuestionActivity.Practice) intent.getSerializableExtra("pratice");
                bScore = intent.getBooleanExtra("isScore", false);

                temp.command = 401;
                temp.pratice = pratice;
                temp.bScore = bScore;
                temp.name = "选择题";
                break;
            case 18://问答题消息
                pratice = (PrepareLessonQuestionActivity.Practice) intent.getSerializableExtra("pratice");
                bScore = intent.getBooleanExtra("isScore", false);

                temp.command = 403;
                temp.pratice = pratice;
                temp.bScore = bScore;
                temp.name = "问答题";
                break;
            case 19://购买
                String con = intent.getStringExtra("data");
                String resName = intent.getStringExtra("resourcesName");
                // Percent defaults to 100 when the extra is missing.
                int precent = intent.getIntExtra("percent", 100);

                temp.command = 902;
                temp.content = con;
                temp.resName = resName;
                temp.precent = precent;
                temp.name = "购买";
                break;
            case 20://打开APP
                con = intent.getStringExtra("code");
                resName = intent.getStringExtra("appName");
                temp.command = 803;
                temp.content = con;
                temp.resName = resName;
                temp.name = "打开APP";
                break;
            case 21://发送表情
                ExpressionModel expressionModel = (ExpressionModel) intent.getSerializableExtra("data");
                temp.command = 232;
                temp.expressionModel = expressionModel;
                temp.name = expressionModel.name;
                temp.content = expressionModel.text;
                // The expression value is stored in tryAgain. Code that reads command 232 reads
                // the value from there.
                temp.tryAgain = expressionModel.value;
                break;
            case 22://打开WEB
                con = intent.getStringExtra("data");
                temp.command = 804;
                temp.content = con;
                temp.name = "打开Web";
                break;
            case 23://添加ai录像指令
                List<String> resultlist = (List) intent.getSerializableExtra("result");

                temp.command = 218;
                temp.background = resultlist;
                temp.name = "AI录像指令";
                break;
            case 24://填空题提交结果
                pratice = (PrepareLessonQuestionActivity.Practice) intent.getSerializableExtra("pratice");
                bScore = intent.getBooleanExtra("isScore", false);

                temp.command = 402;
                temp.pratice = pratice;
                temp.bScore = bScore;
                temp.name = "填空题";
                break;
            case 25://课件
                con = intent.getStringExtra("data");
                resName = intent.getStringExtra("documentName");

                temp.command = 241;
                temp.content = con;
                temp.resName = resName;
                // Slides are the only commands in this method that set priority and offset.
                temp.priority = 1;
                temp.offset = 1000;
                temp.name = "幻灯片";
                break;

        }
        return temp;
    }

}
