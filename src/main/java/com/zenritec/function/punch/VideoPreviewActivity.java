/*
 * Previews a recorded video whose path arrives as the localPath intent extra, and shows its first
 * frame as the player thumbnail. Delete asks for confirmation, then removes the file and closes
 * the screen. Commit grabs a frame again on an io thread and writes it as a JPEG cover under the
 * public Pictures directory. Then, on the main thread, it opens PunchNavActivity with the video
 * path and the cover path, or with an empty cover path when saving failed. The subscription is
 * kept so that onDestroy can dispose it, and onPause releases every player.
 */
package com.zenritec.function.punch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.kotlin.util.TipDialogUtilKt;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MediaUtils;
import com.zenritec.chatui.activity.VedioRecordActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.AppUtils;
import com.velnoro.factory.TipDialogFactory;
import com.velnoro.view.LoadingView;
import com.velnoro.view.TipDialog;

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
import java.text.SimpleDateFormat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private TextView tv_delete, tv_commit;
    private String localPath;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
    private Bitmap firstbitmap;
    private TipDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        configSideBar("返回", "视频预览");
        // Must exist before saveVideoCover runs, because its onSubscribe shows this loading view.
        loadingView = new LoadingView(this);
        mAlertDialog = TipDialogFactory.createExtraDialog(this);
        Intent intent = getIntent();
        localPath = intent.getStringExtra("localPath");
        intent.getStringExtra("vedioTime");

        jzVideoPlayerStandard = findViewById(R.id.jz_video);
        tv_delete = findViewById(R.id.tv_delete);
        tv_commit = findViewById(R.id.tv_commit);

        tv_delete.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        jzVideoPlayerStandard.setUp(localPath, 0, "");

        firstbitmap = MediaUtils.getFrameFromLocalVideo(localPath);

        jzVideoPlayerStandard.thumbImageView.setImageBitmap(firstbitmap);
        AppUtils.readFileSdcardFile(VedioRecordActivity.vedioLocalPath + QuasaraApplication.getInstance().getUserName() + "vedioInfo.txt");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // The supplied function deletes the video only if it exists and prints the delete
                // result. It finishes the activity either way, and it returns null to satisfy the
                // Unit return type.
                TipDialogUtilKt.showAlertDialog(mAlertDialog, "是否删除文件?", new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        File file = new File(localPath);
                        if (file.exists()) {
                            boolean isSuccess = file.delete();
                            System.out.print(isSuccess);
                        }
                        finish();
                        return null;
                    }
                }, null);
                break;
            case R.id.tv_commit:
                // Cover extraction and writing run off the main thread; see saveVideoCover.
                saveVideoCover(localPath);
                break;
        }
    }

    /**
     * Returns the absolute path of the written JPEG, or null when opening or writing the stream
     * throws; the stream is closed in either case.
     */
    private String saveBitmapInLocal(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        boolean writeSuccess = true;
        String coverDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "QuasaraVideoCover";
        AppUtils.isFolderExists(coverDirPath);

        File coverDir = new File(coverDirPath);
        // Named IMG_ plus the current time in milliseconds, so each save made in a later
        // millisecond gets a new file.
        File coverFile = new File(coverDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            fileOutputStream = new FileOutputStream(coverFile);
            // JPEG quality is 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            writeSuccess = false;
            e.printStackTrace();
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (writeSuccess) {
            return coverFile.getAbsolutePath();
        }
        return null;
    }

    private Disposable disposable;
    private LoadingView loadingView;
    //存储视频封面
    private void saveVideoCover(final String videoLocalPath) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // Runs on Schedulers.io(), so frame decoding and file writing stay off the main
                // thread.
                Bitmap bitmap = MediaUtils.getFrameFromLocalVideo(videoLocalPath);
                String coverPath = saveBitmapInLocal(bitmap);
                // A null or empty path counts as failure and goes to onError, which still moves on
                // to the next screen.
                if (!TextUtils.isEmpty(coverPath)) {
                    e.onNext(coverPath);
                } else {
                    e.onError(new IllegalStateException("save cover fail"));
                }
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can stop the work if the activity goes away
                        // before it finishes.
                        disposable = d;
                        // Shown on the main thread, because observeOn moves the observer callbacks
                        // there; onNext and onError both end it.
                        loadingView.loadingNoCancel("正在处理视频封面");
                    }

                    @Override
                    public void onNext(String path) {
                        loadingView.endloading();
                        Intent intent = new Intent(VideoPreviewActivity.this, PunchNavActivity.class);
                        // Uses the localPath field, which is the same value onClick passed in as
                        // videoLocalPath.
                        intent.putExtra("videoLocalPath", localPath);
                        intent.putExtra("coverLocalPath", path);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.endloading();
                        Intent intent = new Intent(VideoPreviewActivity.this, PunchNavActivity.class);
                        intent.putExtra("videoLocalPath", localPath);
                        // On failure the next screen still opens, with an empty string in place of
                        // the cover path.
                        intent.putExtra("coverLocalPath", "");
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
        // Stops every player once this screen leaves the foreground, so playback does not continue
        // behind the next activity.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps a pending cover job from delivering callbacks to a destroyed activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
