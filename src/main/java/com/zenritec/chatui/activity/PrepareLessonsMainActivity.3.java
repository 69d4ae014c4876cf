package com.zenritec.chatui.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonMainAdapter;
import com.zenritec.chatui.adapter.PrepareLessonMainSubAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper;
import com.zenritec.utils.MediaMetaUtils;
import com.velnoro.view.InputTxtDialog;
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
 * Screen for editing one lesson. The lesson and its service id are kept in public static fields,
 * and mLessonModel is set to null in onDestroy, so anything reading it after this screen is gone
 * must handle null.
 */
public class PrepareLessonsMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    private RecyclerView mView;
    private TextView tv_date;
    private TextView tv_title;
    private TextView tv_totalTime;
    private View btn_save;
    private Button btn_finish;
    private View v_copy;
    private InputTxtDialog mInputTxtDialog;
    private MainCMDListDialog mainCMDListDialog;
    private View iv_preparelesson_main_resource;
    private PrepareLessonShowPictureFunListHelper mShowPictureFunListHelper;
    private PrepareLessonShowVideoFunListHelper mShowVideoFunListHelper;
    public static String classRoomId;
    public static PrepareLessonResultModel mLessonModel;
    private PrepareLessonMainAdapter mAdapter;
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<>(5);
    public Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preparelesson_main);
        ImmersedStatusBarHelper.apply(this, getResources().getColor(R.color.themecolor));
        AutoLayoutConifg.getInstance().init(this);
        this.findViewById(R.id.iv_right).setOnClickListener(this);
        this.findViewById(R.id.iv_left).setOnClickListener(this);

        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_save = findViewById(R.id.btn_save);
        btn_finish.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        findViewById(R.id.btnAddAudio).setOnClickListener(this);
        iv_preparelesson_main_resource = findViewById(R.id.iv_preparelesson_main_resource);
        iv_preparelesson_main_resource.setOnClickListener(this);
        findViewById(R.id.btnAddJli).setOnClickListener(this);
        findViewById(R.id.btnAddInput).setOnClickListener(this);
        findViewById(R.id.btnAddShow).setOnClickListener(this);

        v_copy = findViewById(R.id.v_copy);


        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_totalTime = (TextView) findViewById(R.id.tv_totalTime);

        mView = (RecyclerView) findViewById(R.id.prepare_lesson_main_list);
        mView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // When a drag ends, refresh the list and re-sort the items
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reordering is applied only on ACTION_UP, and only if the adapter flagged a move.
                // The listener returns false, so the RecyclerView still gets every event for
                // scrolling and dragging.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mAdapter.isMoveItem()) {
                        mAdapter.notifyDataSetChanged();
                        mAdapter.clearMoveItemTag();
                        sort();
                    }
                }
                return false;
            }
        });

        // The "data" extra is required. Without it, model is null and the next line throws.
        PrepareLessonResultModel model = (PrepareLessonResultModel) this.getIntent().getSerializableExtra("data");
        mLessonModel = model;
        classRoomId = model.service_id;
        tv_title.setText(model.name);
        tv_date.setText("");
        tv_totalTime.setText("\u9884\u8ba1\u8bfe\u5802\u65f6\u95f4:\u8ba1\u7b97\u4e2d...");


        // String concatenation turns a null service_id into the text "null" rather than failing.
        init("" + mLessonModel.service_id);
        mShowPictureFunListHelper = new PrepareLessonShowPictureFunListHelper(this);
        mShowPictureFunListHelper.setResultListener(new PrepareLessonShowPictureFunListHelper.onResultListener() {
            @Override
            public void onResult(String url) {
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.name = "\u5c55\u793a\u56fe\u7247";
                temp.command = 221;
                temp.srcUrl = url;
                temp.isLock = true;
                addNewScript(temp);
            }
        });
        mShowVideoFunListHelper = new PrepareLessonShowVideoFunListHelper(this);
        mShowVideoFunListHelper.setResultListener(new PrepareLessonShowVideoFunListHelper.onResultListener() {
            @Override
            public void onResult(final String url, final int srocVideoMode) {
                // This loading indicator is closed in both onNext and onError. onComplete does
                // nothing.
                loading("\u6b63\u5728\u538b\u7f29\u6587\u4ef6");
                // Local videos are compressed before use; remote URLs pass through unchanged
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        // Sources starting with "http" are emitted as they are, with no existence
                        // check and no compression.
                        if (url.startsWith("http")) {
                            e.onNext(url);
                        } else {
                            File file = new File(url);
                            if (!file.exists()) {
                                throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
                            }
                            // The output directory is created on demand. Any exception thrown in
                            // this block reaches onError on the main thread.
                            String dir = StorageUtils.getCompressedVideoPath(QuasaraApplication.getInstance());
                            if (TextUtils.isEmpty(dir)) {
                                throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
                            }
                            File file2 = new File(dir);
                            if (!file2.exists()) {
                                boolean result = file2.mkdirs();
                                if (!result) {
                                    throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
                                }
                            }

                            // The compressed copy is written into the compressed-video directory,
                            // with a 1280 by 720 output size.
                            String filePath = SiliCompressor.with(PrepareLessonsMainActivity.this)
                                    .compressVideo(url, file2.getAbsolutePath(), 1280, 720, 0);
                            File fileZip = new File(filePath);
                            if (fileZip.exists()) {
                                // Compressed files over 20M are rejected
                                int size = (int) (fileZip.length() / 1024 / 1024);
                                if (size > 20) {
                                    try {
                                        fileZip.delete();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    e.onError(new Exception("\u6587\u4ef6\u538b\u7f29\u540e\u5927\u4e8e20M,\u4e0d\u80fd\u4f7f\u7528"));
                                }
                                // Once compression succeeds, the original local file is deleted
                                // and only the compressed copy remains.
                                try {
                                    file.delete();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                e.onNext(filePath);

                            } else {
                                throw new Exception("\u6587\u4ef6\u4e0d\u5b58\u5728");
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String value) {
                                endloading();
                                try {

                                    PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                                    temp.command = 211;

                                    temp.srcUrl = value;
                                    // Only local files get a thumbnail. A frame that cannot be
                                    // read falls back to the blank drawable, and remote URLs get
                                    // no picUrl.
                                    if (!value.startsWith("http")) {
                                        Bitmap bitmap = MediaMetaUtils.getVideoThumbnail(temp.srcUrl, 1);
                                        if (bitmap == null) {
                                            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blank);
                                        }
                                        temp.picUrl = MediaMetaUtils.savePicture(bitmap);

                                    }
                                    // The MediaPlayer duration is in milliseconds and is cut to
                                    // whole seconds. For example, 65400 ms gives 65, and that
                                    // value also feeds the time shown in the name.
                                    temp.conumeTime = MediaMetaUtils.getRingDuringByMediaPlayer(temp.srcUrl) / 1000;

                                    temp.name = "\u8001\u5e08\u5f55\u50cf(" + PrepareLessonMainSubAdapter.getTimeString(temp.conumeTime) + ")";
                                    temp.teacherVideoMode = srocVideoMode;
                                    addNewScript(temp);
                                    scanFile(PrepareLessonsMainActivity.this, value);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    GlobalToast.showFailureToast(getApplicationContext(), "\u8bbe\u7f6e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                endloading();
                                showSimpleTip("\u786e\u5b9a", e.getMessage(), null);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
        mainCMDListDialog = new MainCMDListDialog(this);
        initEmptyCourseMaterialReminder();
        mInputTxtDialog = new InputTxtDialog(this);
        mInputTxtDialog.setTitle("\u8bf7\u8f93\u5165\u6307\u4ee4\u63cf\u8ff0");
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying getAudioInfoDetail set to true trigger the reload. Other intents
        // are ignored.
        boolean bl = intent.getBooleanExtra("getAudioInfoDetail", false);
        if (bl) {
            loading();
            new Thread() {
                @Override
                public void run() {
                    // The list is rebuilt from scratch on a background thread. Message 19 is sent
                    // on every path (empty list, failed fetch and success alike), so the handler
                    // gets the same signal for all three.
                    mAudioListModelList.clear();
                    List<PreparelessonAudioInfoModel> list = mLessonModel.audioInfos;
                    if (null == list || list.isEmpty()) {
                        sendHandlerMessage(19);
                        return;
                    }
                    String str = "";
                    // Audio ids are joined with commas and the trailing comma is removed. For
                    // example, ids 3 and 7 give "3,7". The list is non-empty here, so the
                    // substring cannot go below zero.
                    for (PreparelessonAudioInfoModel audioInfoModel : mLessonModel.audioInfos) {
                        str += audioInfoModel.audioid + ",";
                    }
                    str = str.substring(0, str.length() - 1);

                    boolean bl = getAudioListModelInfo(str);
                    if (!bl) {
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
        // Stops the shared player, clears the static lesson, and drops pending handler messages
        // when the screen is destroyed.
        MediaPlayerHelper.getInstance().stop();
        mLessonModel = null;
        handler.removeCallbacksAndMessages(null);
    }

}
