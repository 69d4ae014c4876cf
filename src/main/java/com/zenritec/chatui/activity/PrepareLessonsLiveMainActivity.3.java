package com.zenritec.chatui.activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.data.network.client.RetrofitHelper;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.adapter.PrepareLessonLiveMainAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.groupCommand.GroupCommandSenderHelper;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.base.ResultModel;
import com.velnoro.util.AppUtil;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    public static final String saveAllItemsUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassScriptNormal";// 直播内容保存
    public static PrepareLessonResultModel mLessonModel;
    private PrepareLessonLiveMainAdapter mAdapter;
    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();
    public static String classRoomId;
    /**
     * Starts at -1, so the first push sends sort 0.
     */
    private int commandSort = -1;


    private boolean isUploading;
    private String uploadFileUri;
    private Disposable pushDisposable;
    private String groupId;
    private int courseId;
    private int timeout;

    /**
     * One row of classScriptNormalList. Boxed Integers let unset fields go out as null.
     */
    private static class UploadBean {

        public Integer id;
        public Integer classRoomId;
        public Integer classScriptTypeId;
        public Integer sort;
        public String classScriptContent;
        public Integer totalTime;
    }

    // 保存并修改
    public void updateAll() {
        // The network check comes before the loading dialog, so no dialog is left open when
        // offline.
        if (!AppUtil.isNetWorkAvaible()) {
            GlobalToast.showFailureToast(PrepareLessonsLiveMainActivity.this, "网络访问失败，请联网后重试", 0);
            return;
        }
        // Clears any earlier cancel so it cannot abort this run.
        isCancel = false;
        loadingNoCancel("正在修改");
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < mModelList.size(); i++) {
                    PrepareLessonMainModel model = mModelList.get(i);
                    // sort is rewritten to the list position, so the server order follows the
                    // current on-screen order after any drag.
                    model.sort = i;
                    List<PrepareLessonResultMissonCmd> list = model.cmdList;
                    if (list != null && list.size() > 0) {
                        PrepareLessonResultMissonCmd mc = list.get(0);
                        int command = mc.command;
                        // The first command of each item gets priority 1, except commands 221 and
                        // 231, which keep their own priority.
                        if (command != 221 && command != 231) {
                            mc.priority = 1;
                        }
                    }
                }
                List<UploadBean> uploadJson = new ArrayList<>();
                List<NewScriptModel> element = new ArrayList<>();
                for (int i = 0; i < mModelList.size(); i++) {
                    PrepareLessonMainModel model = mModelList.get(i);


                    UploadBean mUploadBean = new UploadBean();

                    element.clear();
                    for (int j = 0; j < model.cmdList.size(); j++) {
                        if (isCancel) {
                            isCancel = false;
                            return;
                        } else {
                            PrepareLessonResultMissonCmd mc = model.cmdList.get(j);

                            if (mc.command == 201 || mc.command == 221 || mc.command == 211) {
                                if (mc.srcUrl != null && (!mc.srcUrl.startsWith("http") && !TextUtils.isEmpty(mc.srcUrl))) {
                                    long startUploadMp3Tik = System.currentTimeMillis();
                                    mc.srcUrl = mc.srcUrl.replace("file://", "");
                                    uploadMp3(mc.srcUrl);
                                    // Spins until isUploading turns false or timeout milliseconds
                                    // pass, which relies on the flag being cleared elsewhere;
                                    // uploadFileUri is then taken as the URL of this one upload. A
                                    // cancel stops the uploader and ends the whole save without
                                    // posting.
                                    while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                        if (isCancel) {
                                            isUploading = false;
                                            QiNiuUploadManager.getInstance().cancel();
                                            return;
                                        }
                                    }
                                    // An empty uploadFileUri after the wait counts as a failed or
                                    // timed-out upload: message 3 is sent and the whole save
                                    // stops, so nothing reaches the server.
                                    if (TextUtils.isEmpty(uploadFileUri)) {
                                        sendHandlerMessage(3);
                                        return;
                                    } else {
                                        mc.srcUrl = uploadFileUri;
                                    }
                                }
                            } else if (mc.command == 218) {
                                // The timer starts once, before the background loop, so every
                                // background file of this command shares a single timeout window.
                                long startUploadMp3Tik = System.currentTimeMillis();
                                if (mc.background != null && mc.background.isEmpty() == false) {
                                    List<String> list = new ArrayList<>();
                                    for (String ii : mc.background) {
                                        if (ii != null && !ii.isEmpty()) {
                                            if (!ii.startsWith("http")) {
                                                uploadMp3(ii);
                                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                    if (isCancel) {
                                                        isUploading = false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        // Unlike the other branches, a cancel here only
                                                        // leaves the wait loop; the code below still runs
                                                        // for this entry.
                                                        break;
                                                    }
                                                }
                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    // A failed background upload sends message 3 but
                                                    // does not stop the save; that entry is just left
                                                    // out of the new list.
                                                    sendHandlerMessage(3);
                                                } else {
                                                    list.add(uploadFileUri);
                                                }
                                            } else {
                                                list.add(ii);
                                            }

                                        } else {
                                            list.add(ii);
                                        }
                                    }
                                    mc.background = list;
                                }
                            } else if (mc.command == 301 || mc.command == 207) {
                                // With no options there is nothing to upload for this command.
                                if (mc.option == null || mc.option.size() <= 0) {

                                } else {
                                    for (PrepareLessonCmdOption cmdOption : mc.option) {
                                        if (cmdOption.action != null && !cmdOption.action.startsWith("http") && !TextUtils.isEmpty(cmdOption.action)) {
                                            uploadMp3(cmdOption.action);
                                            long startUploadMp3Tik = System.currentTimeMillis();
                                            while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                if (isCancel) {
                                                    isUploading = false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    return;
                                                }
                                            }
                                            if (TextUtils.isEmpty(uploadFileUri)) {
                                                sendHandlerMessage(3);
                                                return;
                                            } else {
                                                cmdOption.action = uploadFileUri;
                                            }
                                        }
                                    }
                                }
                            } else if (mc.command == 401 || mc.command == 403) {
                                // The order video, audio, picture must match switch cases 0, 1 and
                                // 2 below.
                                List<String> srcUlrlList = new ArrayList<>();
                                srcUlrlList.add(mc.pratice.question.videoUrl);
                                srcUlrlList.add(mc.pratice.question.audioUrl);
                                srcUlrlList.add(mc.pratice.question.picUrl);
                                for (int n = 0; n < srcUlrlList.size(); n++) {
                                    String url = srcUlrlList.get(n);
                                    if (url != null && !url.isEmpty() && !url.startsWith("http")) {
                                        long startUploadMp3Tik = System.currentTimeMillis();
                                        uploadMp3(url);
                                        while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                            if (isCancel) {
                                                isUploading = false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                return;
                                            }
                                        }
                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(3);
                                            return;
                                        } else {
                                            switch (n) {
                                                case 0:
                                                    mc.pratice.question.videoUrl = uploadFileUri;
                                                    break;
                                                case 1:
                                                    mc.pratice.question.audioUrl = uploadFileUri;
                                                    break;
                                                case 2:
                                                    mc.pratice.question.picUrl = uploadFileUri;
                                                    break;
                                            }
                                        }
                                    }
                                }
                                // Each answer option's video, audio and picture go through the
                                // same upload rule as the question.
                                List<PrepareLessonQuestionActivity.Question> options = mc.pratice.options;
                                if (options != null && !options.isEmpty()) {
                                    for (int m = 0; m < mc.pratice.options.size(); m++) {
                                        PrepareLessonQuestionActivity.Question option = mc.pratice.options.get(m);
                                        List<String> urlList = new ArrayList<>();
                                        urlList.add(option.videoUrl);
                                        urlList.add(option.audioUrl);
                                        urlList.add(option.picUrl);
                                        // Both lists hold three entries in the same video, audio,
                                        // picture order, so this index lines up with the switch
                                        // cases.
                                        for (int l = 0; l < srcUlrlList.size(); l++) {
                                            String url = urlList.get(l);
                                            if (url != null && !url.isEmpty() && !url.startsWith("http")) {
                                                long startUploadMp3Tik = System.currentTimeMillis();
                                                uploadMp3(url);
                                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                    if (isCancel) {
                                                        isUploading = false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        return;
                                                    }
                                                }
                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    sendHandlerMessage(3);
                                                    return;
                                                } else {
                                                    switch (l) {
                                                        case 0:
                                                            option.videoUrl = uploadFileUri;
                                                            break;
                                                        case 1:
                                                            option.audioUrl = uploadFileUri;
                                                            break;
                                                        case 2:
                                                            option.picUrl = uploadFileUri;
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The picture check runs for every command, after the upload step for
                            // its type.
                            if (mc.picUrl != null && !mc.picUrl.startsWith("http") && !TextUtils.isEmpty(mc.picUrl)) {
                                long startUploadMp3Tik = System.currentTimeMillis();
                                uploadMp3(mc.picUrl);
                                while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                    if (isCancel) {
                                        isUploading = false;
                                        QiNiuUploadManager.getInstance().cancel();
                                        return;
                                    }
                                }
                                if (TextUtils.isEmpty(uploadFileUri)) {
                                    sendHandlerMessage(3);
                                    return;
                                } else {
                                    mc.picUrl = uploadFileUri;
                                }
                            }
                            NewScriptModel mNewScriptModel = translate(mc);
                            element.add(mNewScriptModel);
                        }
                    }
                    mUploadBean.id = model.id;
                    // service_id must hold a decimal integer for parseInt.
                    mUploadBean.classRoomId = Integer.parseInt(mLessonModel.service_id);
                    // The script type is the command of the first entry; it stays null when the
                    // item has no commands.
                    if (element.size() > 0) {
                        mUploadBean.classScriptTypeId = element.get(0).command;
                    }
                    mUploadBean.sort = model.sort;
                    mUploadBean.classScriptContent = getExcHandlerAdapterGson().toJson(element);
                    // Requires cmdList to have at least one entry; the item's total time is taken
                    // from its first command.
                    mUploadBean.totalTime = model.cmdList.get(0).conumeTime;

                    uploadJson.add(mUploadBean);
                }

                // 提交服务器
                String url = saveAllItemsUrl;
                // serializeNulls keeps unset boxed fields, such as a missing classScriptTypeId, in
                // the JSON as explicit nulls.
                Gson gson = new GsonBuilder().serializeNulls().create();
                String jsonString = gson.toJson(uploadJson);
                List<NameValuePair> lps = new ArrayList<>();
                lps.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
                lps.add(new BasicNameValuePair("classScriptNormalList", jsonString));
                String result = HttpUtil.doPost(url, lps);
                Log.i("tag", "提交服务器后的JSON返回:" + result);

                try {
                    // Any reply containing "EXCEPTION" is treated as failure without parsing;
                    // otherwise the JSON "code" must be 200.
                    if (result.contains("EXCEPTION")) {
                        sendHandlerMessage(3);
                        return;//异常
                    } else {
                        //服务器返回执行结果
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.getInt("code");
                        if (resultCode == 200) {
                            // The loading view and Toast must be touched on the UI thread, not on
                            // this worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    endloading();
                                    Toast.makeText(PrepareLessonsLiveMainActivity.this, "修改成功", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            sendHandlerMessage(3);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHandlerMessage(3);
                }

            }
        }.start();
    }

    /**
     * The shape of each command inside classScriptContent. Ext defaults apply to any field
     * translate leaves untouched, e.g. speed 100 and tryAgain 1.
     */
    public static class NewScriptModel {

        public int command;
        public int priority;
        public int instructionTime;
        public String content;
        public String name;
        public int offset;

        public Ext ext = new Ext();

        private static class Ext {

            public int speed = 100;
            public boolean pauseEnd = false;
            public int tryAgain = 1;
            public List<Integer> playIndex = new ArrayList<>();

            public int loopAll;
            public boolean bScore;
            public List<Integer> readIndex = new ArrayList<>();
            public List<String> background = new ArrayList<>();
            public String expressionName;
            public boolean bReplay;
            public String actionCmd;
            public String resourcesName;
            public String appName;
            public List<PrepareLessonOptionModel> option = new ArrayList<>();
            public int emotionId;
            public int percent;
            public boolean needMatch;
            public String picUrl;
            public int facial;
            public int timeLast;

            public String showIn = "";

            public PrepareLessonQuestionActivity.Practice practice;
        }
    }

    private void pushItem(final PrepareLessonMainModel model) {
        // liveStatus -1 means not pushed yet; any other value blocks a second push of the same
        // item.
        if (model.liveStatus != -1) {
            Toast.makeText(PrepareLessonsLiveMainActivity.this, "不能重复推送", Toast.LENGTH_LONG).show();
            return;
        }
        loading();
        // Incremented before the request is made, so a failed push still uses up a number and
        // later pushes skip it.
        commandSort++;
        pushDisposable = RetrofitHelper.getClient().create(PrepareLessonCMDStatusApi.class)
                .test("http://server.lessons.example/lesson/updateLiveScript",model.id, commandSort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel>() {
                    @Override
                    public void accept(ResultModel resultModel) {
                        endloading();
                        if(resultModel.getCode().intValue()!=200){
                            Toast.makeText(PrepareLessonsLiveMainActivity.this, "推送失败，请重试", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The item remembers the sort number it was pushed with, which also marks
                        // it as pushed.
                        model.liveStatus = commandSort;
                        mAdapter.notifyDataSetChanged();

                        // The group command is sent off the main thread, and only after the server
                        // accepted the update.
                        new Thread() {
                            @Override
                            public void run() {
                                // This builds the inside of a JSON object without braces, e.g.
                                // "sendtime": "1000", "courseId": 12.
                                String extStringFormat = "\"sendtime\": \"%s\", \"courseId\": %d";
                                String ext = String.format(extStringFormat, System.currentTimeMillis(), courseId);

                                String cmd = CommandGeneratorKt.liveActivateCommand(model.id, commandSort, ext);
                                GroupCommandSenderHelper.INSTANCE.send(cmd, groupId);
                            }
                        }.start();

                        Toast.makeText(PrepareLessonsLiveMainActivity.this, "推送成功", Toast.LENGTH_LONG).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        endloading();
                        Toast.makeText(PrepareLessonsLiveMainActivity.this, "推送异常，请重试", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
