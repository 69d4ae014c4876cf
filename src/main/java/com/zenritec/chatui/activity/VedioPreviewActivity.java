/*
 * Shows a recorded local video for preview, asks for a title, and then either deletes the file or
 * uploads it. Titles are kept per local path in a serialized map file under the user's folder.
 * That map is read in onCreate and rewritten when a title is confirmed or the video is deleted. An
 * upload runs as a chain: a media scan, then the first frame as a PNG cover, then a token request
 * and cover upload, then a second token request and the video upload, then a save call to the
 * server, and finally StudyVedioActivity opens. The fields pictureURL and vedioTitle carry values
 * from earlier steps to saveToServer.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.utils.AppUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.velnoro.view.InputTxtDialog;
import com.hyphenate.util.EMLog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * 视频预览与上传Activity
 */
public class VedioPreviewActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Month-day pattern used for the default title in both startUpload and saveToServer; for
     * example, the fifth of March formats as 03月05日 before the fixed suffix is appended.
     */
    private SimpleDateFormat sDateFormat = new SimpleDateFormat("MM月dd日");
    private TextView tv_delete;
    private TextView tv_commit;
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private String localPath;
    private String vedioTime;
    private InputTxtDialog mInputTxtDialog;
    private String vedioTitle;
    private NatureSimpleAsyncTask simpleAsyncTask;
    private String pictureURL;
    private Bitmap firstbitmap;
    /**
     * Defaults to 0 when the extra is absent; it is sent to the server as a string.
     */
    private int studentId;
    /**
     * Becomes true only after the server reports success in saveToServer; onDestroy reads it to
     * decide whether the local list must be reloaded.
     */
    private boolean isUpload = false;
    /**
     * Maps a local video path to its last confirmed title; the whole map is serialized back to the
     * same file on every change.
     */
    private Map<String, String> maps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vedio_preview_layout);
        configSideBar("返回", "视频上传");
        Intent intent = getIntent();
        studentId = intent.getIntExtra("studentId", 0);
        localPath = intent.getStringExtra("localPath");
        vedioTime = intent.getStringExtra("vedioTime");
        jzVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.jz_video);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_delete.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // The local file path is the player's source, so the preview needs no network.
        jzVideoPlayerStandard.setUp(localPath, 0, "");
        //根据文件路径获取缩略图，获得第一帧图片
        firstbitmap = MediaUtils.getFrameFromLocalVideo(localPath);
        // The first frame becomes the player's thumbnail until playback starts.
        jzVideoPlayerStandard.thumbImageView.setImageBitmap(firstbitmap);
        //弹出标题输入框
    startUpload();
        //能获取到之前的标题
        String readFileSdcardFile = AppUtils.readFileSdcardFile(VedioRecordActivity.vedioLocalPath+QuasaraApplication.getInstance().getUserName()+"" +
                 "vedioInfo.txt");
        // maps is filled after the dialog is shown but still inside onCreate, so it is set before
        // any dialog click can reach onClickAction.
        try {

            maps = QuasaraApplication.getInstance().deSerializationForSchedule(readFileSdcardFile);
        } catch (Exception e) {
            // A missing or unreadable file gives an empty map, so later put and remove calls
            // always have a map to work on.
            maps= new HashMap<>();
        }
    }

    /**
     * Only builds and shows the title dialog; nothing is uploaded until the commit button is
     * confirmed.
     */
    private void startUpload() {
        mInputTxtDialog = new InputTxtDialog(this);
        mInputTxtDialog.setTitle("说点什么吧，记录一下");
        mInputTxtDialog.setActionName("取消","确定");
        mInputTxtDialog.hideButton(1);
        //默认标题
        String format = sDateFormat.format(new Date());
        // Prefills the date-based default title, so the user can accept without typing.
        mInputTxtDialog.setTextContent(format+"学习视频");
        mInputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int label, String txt) {
                // Label 1 accepts the text; any other label just hides the dialog and leaves
                // vedioTitle unset, so saveToServer falls back to the date title.
                if (label == 1) {
                    // Returning before hide keeps the dialog open until a non-empty title is
                    // entered.
                    if (TextUtils.isEmpty(txt)) {
                        GlobalToast.showFailureToast(VedioPreviewActivity.this, "请输入视频标题", Toast.LENGTH_SHORT);
                        return;
                    }
                    vedioTitle=txt;
                    //记录当前输入的标题 存储到本地
                    maps.put(localPath,txt);
                    try {
                        String serialize = QuasaraApplication.getInstance().serializeforSchedule(maps);
                        AppUtils.creatDirsFiles(serialize,VedioRecordActivity.vedioLocalPath+QuasaraApplication.getInstance().getUserName(),"vedioInfo.txt",VedioPreviewActivity.this);
                    } catch (Exception e) {
                        // A failed write is swallowed; vedioTitle is still set, so this session's
                        // upload uses the new title even if the file keeps the old one.
                        System.out.println("");
                    }
                    mInputTxtDialog.hide();
                } else {
                    mInputTxtDialog.hide();
                }
            }
        });
        mInputTxtDialog.show();
    }
    /**
     * Held as a field so the scanner callbacks created in scanVideo can reach the connection they
     * belong to.
     */
    MediaScannerConnection msc = null;

    @Override
    public void onClick(View view) {
        // Both buttons only open a confirmation; tag 1 means delete and tag 2 means upload in
        // showHint.
        switch (view.getId()) {
            case R.id.tv_delete:
                showHint("是否删除这条视频", 1);
                //删除任务
                break;
            case R.id.tv_commit:
                showHint("是否上传这条视频", 2);
                break;
        }
    }

    /**
     * The tag chosen by onClick picks the action; only label 1 from the tip dialog acts, and any
     * other label does nothing.
     */
    private void showHint(String hint, final int tag) {
        showExtraTip("取消", "确定", hint, new TipDialog.onActionClickListener() {

            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int label) {
                if (label == 1) {
                    if (tag == 1) {
                        File file = new File(localPath);
                        // Only a successful delete removes the title entry, rewrites the file and
                        // closes the screen; if delete returns false, nothing further happens and
                        // the preview stays open.
                        if (file.delete()) {
                            if (maps.containsKey(localPath)) {
                                maps.remove(localPath);
                                try {
                                    String serialize = QuasaraApplication.getInstance().serializeforSchedule(maps);

                                    AppUtils.creatDirsFiles(serialize,VedioRecordActivity.vedioLocalPath+QuasaraApplication.getInstance().getUserName(),"vedioInfo.txt",VedioPreviewActivity.this);
                                } catch (Exception e) {

                                }
                            }
                            GlobalToast.showSuccessToast(VedioPreviewActivity.this, "删除成功");
                            finish();
                        }

                    } else if (tag == 2) {
                        // Confirming upload starts the chain with a media scan.
                        scanVideo();
                    }
                }
            }
        });
    }

    //扫描视频
    public void scanVideo() {
        // With no path there is nothing to scan or upload, so the method logs and stops.
        if (TextUtils.isEmpty(localPath)) {
            EMLog.e("Recorder", "recorder fail please try again!");
            return;
        }
        // connect is asynchronous: onMediaScannerConnected requests the scan, and onScanCompleted
        // disconnects and continues the chain on the UI thread, where the toasts and loading
        // dialog are shown.
        msc = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {

            public void onMediaScannerConnected() {
                msc.scanFile(localPath, "video/*");
            }

            public void onScanCompleted(String path, Uri uri) {
                msc.disconnect();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // 根据文件路径获取缩略图，获得第一帧图片
                        Bitmap firstbitmap = MediaUtils.getFrameFromLocalVideo(localPath);
                        // Without a frame there is no cover image, so the chain stops here with a
                        // failure toast.
                        if (firstbitmap == null){
                            GlobalToast.showFailureToast(VedioPreviewActivity.this, "无法上传");
                        }else{
                            //把视频第一帧图片上传至七牛
                            savePicToQiNiu(Bitmap2Bytes(firstbitmap), localPath);
                        }
                    }
                });
            }
        });
        msc.connect();
    }

    /**
     * Encodes as PNG, a lossless format, so the quality argument of 100 does not change the
     * output.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 上传封面图片至七牛，成功后再上传视频
     * @param file
     * @param vedioPath
     */
    private void savePicToQiNiu(final byte[] file, final String vedioPath) {
        // The same timestamp-based key goes into the token request and the upload, which ties the
        // token to this file name.
        final String  key = System.currentTimeMillis() + ".jpg";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("bucketName", "word"));
        params.add(new BasicNameValuePair("fileName", key));
        // Every branch below ends this loading dialog, either on failure or just before
        // uploadVedio shows its own.
        loadingNoCancel("上传中");
        NatureSimpleAsyncTask asyncTask = new NatureSimpleAsyncTask("https://wechat.app-host.example/wechat/api/getUptoken", params, null, null);
        asyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String result) {
                try {
                    JSONObject parsed = new JSONObject(result);
                    // A response without an uptoken field throws and is caught below, which ends
                    // loading and shows a failure toast.
                    final String token = parsed.getString("uptoken");
                    QiNiuUploadManager.getInstance().uploadFileForByte(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // pictureURL must be set before uploadVedio runs, because saveToServer
                            // reads it at the end of the chain.
                            if (info.isOK()) {
                                endloading();
                                String  pictureAchchURLs = "http://word.app-host.example/" + key;
                                    pictureURL=pictureAchchURLs;
                                    uploadVedio(vedioPath);
                            } else {
                                endloading();
                                // Uses the application context, so the toast does not depend on
                                // this activity still being open.
                                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    endloading();
                    GlobalToast.showFailureToast(VedioPreviewActivity.this, "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(VedioPreviewActivity.this, "上传失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {
                endloading();
            }
        });
        asyncTask.execute();
        // Keeps a reference to the most recent request; each step of the chain overwrites it.
        simpleAsyncTask = asyncTask;
    }


    private void uploadVedio(final String vedioPath) {
        // The key places the file under a per-user folder with a timestamp name, for example
        // app/upStudentMovie/<user>/<millis>.mp4.
        final String key= "app/upStudentMovie/" + QuasaraApplication.getInstance().getUserName()+"/"+System.currentTimeMillis() + ".mp4";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("bucketName", "word"));
        params.add(new BasicNameValuePair("fileName", key));
        loadingNoCancel("上传中");
        NatureSimpleAsyncTask asyncTask = new NatureSimpleAsyncTask("https://wechat.app-host.example/wechat/api/getUptoken", params, null, null);
        asyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String result) {
                try {
                    JSONObject parsed = new JSONObject(result);
                    final String token = parsed.getString("uptoken");
                    final File file = new File(vedioPath);
                    if (file.exists() && file.isFile()) {
                        QiNiuUploadManager.getInstance().uploadFile(file, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                if (info.isOK()) {
                                    // The loading dialog stays open on success; saveToServer ends
                                    // it once the server replies.
                                    String  pictureAchchURLs = "http://word.app-host.example/" + key;
                                    saveToServer(pictureAchchURLs);
                                } else {
                                    endloading();
                                    GlobalToast.showFailureToast(VedioPreviewActivity.this, "上传失败", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    endloading();
                    GlobalToast.showFailureToast(VedioPreviewActivity.this, "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(VedioPreviewActivity.this, "上传失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {
                endloading();
            }
        });
    asyncTask.execute();
        simpleAsyncTask = asyncTask;
    }
    /**
     * 视频上传成功之后，向服务器报备保存,上传视频之后需要保存视频信息给服务器,保存成功之后弹出 上传视频完毕 直接跳转到上传视频的详情界面
     * @param url
     */
    private void saveToServer(final String url) {
        final String title;
        // An empty vedioTitle means the dialog was never confirmed, so the same date-based default
        // is rebuilt here.
        if(TextUtils.isEmpty(vedioTitle)){
            String format = sDateFormat.format(new Date());
              title=format+"学习视频";
        }else{
              title=vedioTitle;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vTitle", title));
        params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
        params.add(new BasicNameValuePair("acountId", QuasaraApplication.getInstance().getMemberId() + ""));
        params.add(new BasicNameValuePair("vUrl", url));
        params.add(new BasicNameValuePair("picUrl", pictureURL));
        // The local path is sent as the file id and is also passed on to StudyVedioActivity.
        params.add(new BasicNameValuePair("localfileId", localPath));
        params.add(new BasicNameValuePair("vTime", vedioTime));
        params.add(new BasicNameValuePair("studentId",String.valueOf(studentId)));

        // Unlike the token requests, this endpoint is built from the application's DOMIAN base.
        NatureSimpleAsyncTask asyncTask = new NatureSimpleAsyncTask(QuasaraApplication.DOMIAN +"wechat/api/saveVedioInfo", params, null, null);
        asyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String result) {
                try {
                    // Loading is ended first so that it closes on every onSuccess path, including
                    // the failure and exception branches.
                    endloading();
                    JSONObject jsonObject = new JSONObject(result);
                    int success = jsonObject.getInt("success");
                    // Only success equal to 1 counts; any other value or a missing field ends in a
                    // failure toast.
                    if (success == 1) {
                        isUpload=true;
                        GlobalToast.showSuccessToast(VedioPreviewActivity.this, "上传成功");
                        // createTime and id come from the server's data object and are forwarded
                        // with tag 2 to the detail screen.
                        JSONObject data = jsonObject.getJSONObject("data");
                        long createTime = data.getLong("createTime");
                        int id = data.getInt("id");
                        //包装视频信息进行页面跳转
                        Intent dealIntent = new Intent(VedioPreviewActivity.this, StudyVedioActivity.class);
                        dealIntent.putExtra("tag", 2);
                        dealIntent.putExtra("vTitle", title);
                        dealIntent.putExtra("vUrl", url);
                        dealIntent.putExtra("localfileId", localPath);
                        dealIntent.putExtra("createTime", createTime);
                        dealIntent.putExtra("id", id);
                        dealIntent.putExtra("picUrl", pictureURL);
                        startActivity(dealIntent);
                        // finish runs after a successful upload, so onDestroy sees isUpload true
                        // and skips the reload flag.
                        finish();
                    } else {
                        GlobalToast.showFailureToast(VedioPreviewActivity.this, "上传失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    GlobalToast.showFailureToast(VedioPreviewActivity.this, "上传失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(VedioPreviewActivity.this, "上传失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {
                endloading();
            }
        });
        asyncTask.execute();
        simpleAsyncTask = asyncTask;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing preview when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //未上传时需要刷新本地视频数据
        if (isUpload == false) {
            // A static flag tells StudyVedioActivity to reload local videos whenever this screen
            // closes without a confirmed upload, for example after a delete or back press.
            StudyVedioActivity.isNeedLoadLocalVedios = true;
        }
    }
}
