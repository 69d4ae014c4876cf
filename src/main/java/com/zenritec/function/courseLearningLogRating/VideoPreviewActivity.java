/*
 * Previews a recorded video, given by the "localPath" extra, with its first frame as the
 * thumbnail, and lets the user delete it or continue. Delete asks for confirmation, removes the
 * file if it exists and closes the screen. Continue pulls the first frame again on an IO thread,
 * saves it as a JPEG and then, on the main thread, opens CourseCommandFeedBacksActivity. That
 * screen receives the video path, the cover path (empty if saving failed) and any Payload extra.
 * The subscription is kept so onDestroy can cancel it, and onPause releases every player.
 */
package com.zenritec.function.courseLearningLogRating;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.kotlin.util.TipDialogUtilKt;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.VedioRecordActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.AppUtils;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.view.LoadingView;
import com.velnoro.view.TipDialog;

import filePicker.Payload;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * 视频预览
 */
public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private TipDialog mAlertDialog;
    private TextView tv_commit, tv_delete;
    private String localPath;
    private LoadingView loadingView;
    /**
     * Set in onSubscribe and disposed in onDestroy, so a cover save still running does not deliver
     * callbacks to a destroyed activity.
     */
    private Disposable disposable;
    /**
     * The frame read in onCreate serves only as the player thumbnail; saveVideoCover extracts its
     * own frame again.
     */
    private Bitmap firstbitmap;

    public VideoPreviewActivity() {
        new SimpleDateFormat("MM月dd日");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        configSideBar("返回", "视频预览");
        loadingView = new LoadingView(this);
        mAlertDialog = TipDialogFactory.createExtraDialog(this);

        Intent intent = getIntent();
        localPath = intent.getStringExtra("localPath");
        intent.getStringExtra("vedioTime");

        jzVideoPlayerStandard = findViewById(R.id.videoplayer);
        tv_delete = findViewById(R.id.course_log_feedback_delete);
        tv_commit = findViewById(R.id.course_log_feedback_save);


        tv_delete.setOnClickListener(this);
        tv_commit.setOnClickListener(this);


        jzVideoPlayerStandard.setUp(localPath, 0, "");
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The finally block frees the retriever even when setDataSource throws, but that exception
        // still propagates out of onCreate.
        try {
            mmr.setDataSource(localPath);
            firstbitmap = mmr.getFrameAtTime();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If no frame could be read, firstbitmap is null and the thumbnail is left empty.
        jzVideoPlayerStandard.thumbImageView.setImageBitmap(firstbitmap);

        // No separator is added between the user name and the file name, e.g. vedioLocalPath +
        // "user1" + "vedioInfo.txt".
        String saveFilePath = VedioRecordActivity.vedioLocalPath + QuasaraApplication.getInstance().getUserName() + "vedioInfo.txt";

        AppUtils.readFileSdcardFile(saveFilePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_log_feedback_delete:
                // The callback runs on confirmation. It finishes the screen even when the file is
                // missing or delete returns false.
                TipDialogUtilKt.showAlertDialog(mAlertDialog, "是否删除文件?", new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    boolean delete = file.delete();
                                    System.out.print(delete);
                                }
                                finish();
                                return null;
                            }
                        },
                        null
                );
                break;
            case R.id.course_log_feedback_save:
                saveVideoCover(localPath);
                break;
        }

    }

    /**
     * Writes a JPEG at quality 90 to Pictures/QuasaraVideoCover, named IMG_<millis>.jpg, e.g.
     * IMG_1700000000000.jpg. Returns its absolute path, or null on any exception. A null bitmap
     * makes compress throw, which is caught and also yields null.
     */
    private String saveBitmapInLocal(Bitmap bitmap) {
        boolean saveOk = true;
        String vedioCoverLocalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "QuasaraVideoCover";
        // If the folder is still absent, new FileOutputStream throws FileNotFoundException, which
        // is caught below and makes the method return null.
        AppUtils.isFolderExists(vedioCoverLocalPath);
        File file = new File(new File(vedioCoverLocalPath), "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG,
                    90, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            saveOk = false;
            e.printStackTrace();
        } finally {
            // The stream is closed whether the write succeeded or not; a close failure is only
            // logged and does not change saveOk.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (saveOk) {
            return file.getAbsolutePath();
        }
        return null;
    }

    private void saveVideoCover(String videoLocalPath) {
        // subscribe runs on the IO scheduler, and the observer callbacks run on the main thread
        // because of observeOn.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                Bitmap bitmap;
                // If setDataSource throws, the exception leaves subscribe and Observable.create
                // routes it to onError, which still opens the next screen.
                try {
                    mediaMetadataRetriever.setDataSource(videoLocalPath);
                    bitmap = mediaMetadataRetriever.getFrameAtTime();
                } finally {
                    mediaMetadataRetriever.release();
                }
                String displayName = saveBitmapInLocal(bitmap);
                // A null path from saveBitmapInLocal counts as empty and goes to onError.
                if (!TextUtils.isEmpty(displayName)) {
                    emitter.onNext(displayName);
                } else {
                    emitter.onError(new IllegalStateException("save cover fail"));
                }
                // After onError the emitter ignores this call; after onNext it ends the stream.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe runs at once on the subscribing main thread, so the blocking loading
                // view appears before the IO work begins.
                disposable = d;
                loadingView.loadingNoCancel("正在处理视频封面");
            }

            @Override
            public void onNext(String displayName) {
                loadingView.endloading();
                Intent intent = new Intent(VideoPreviewActivity.this, CourseCommandFeedBacksActivity.class)
                        .putExtra("videoLocalPath", localPath)
                        .putExtra("coverLocalPath", displayName);
                Serializable payload = getIntent().getSerializableExtra("payload");
                // Only a Payload is forwarded, under the same "payload" key.
                if (payload != null && payload instanceof Payload) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payload", payload);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                loadingView.endloading();
                // A failed cover still lets the user go on with the video, passing an empty cover
                // path instead.
                Intent intent = new Intent(VideoPreviewActivity.this, CourseCommandFeedBacksActivity.class)
                        .putExtra("videoLocalPath", localPath)
                        .putExtra("coverLocalPath", "");
                Serializable payload = getIntent().getSerializableExtra("payload");
                if (payload != null && payload instanceof Payload) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payload", payload);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }

            @Override
            public void onComplete() {
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees playback whenever the screen leaves the foreground, including when the
        // feedback screen opens on top of it.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
