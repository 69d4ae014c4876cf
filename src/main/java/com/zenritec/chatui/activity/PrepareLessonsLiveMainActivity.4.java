package com.zenritec.chatui.activity;

import android.text.TextUtils;
import android.view.View;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.List;

public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener,OnStartDragListener{

    public static PrepareLessonResultModel mLessonModel;
    private String uploadFileUri;
    /**
     * Milliseconds, compared against the elapsed System.currentTimeMillis difference. At 0 or
     * below, the wait loops exit at once and the upload result is checked immediately.
     */
    private int timeout;
    private boolean isUploading;


    /**
     * Preview payload serialized by Gson in onComplete. Its field names are the JSON keys.
     */
    public static class LoCmdModel{
        public int id;
        public String name;
        public String key;
        public String description;
        public int index;
        public List<MissionCmd> missionCmdList;

        public LoCmdModel(int id, String name, String key, String description, int index, List<MissionCmd> missionCmdList) {
            this.id = id;
            this.name = name;
            this.key = key;
            this.description = description;
            this.index = index;
            this.missionCmdList = missionCmdList;
        }

        public static class MissionCmd{
            /**
             * Defaults for a new mission. sort is always overwritten with the lesson's position
             * before serializing.
             */
            public int id = -1;
            public List<NewScriptModel> commands =new ArrayList<>();
            public int sort =1;
        }
    }

    /**
     * Uploads every local resource referenced by the picked lessons, then sends a lo_cmd_preview
     * command built from the updated models. Nothing runs without a bound robot.
     */
    private void pushCommands(final List<PrepareLessonMainModel> pickedList) {
        if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
            GlobalToast.showSuccessToast(PrepareLessonsLiveMainActivity.this, "请先绑定机器人");
            return;
        }
        loading();
        // Flattens every picked lesson's cmdList into one ordered stream. doOnNext blocks on each
        // upload, so files go up one at a time on the io thread, and the busy-waits never run on
        // the main thread.
        Observable.fromIterable(pickedList)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<PrepareLessonMainModel, ObservableSource<PrepareLessonResultMissonCmd>>() {

                    @Override
                    public ObservableSource<PrepareLessonResultMissonCmd> apply(PrepareLessonMainModel prepareLessonMainModel) throws Exception {
                        return Observable.fromIterable(prepareLessonMainModel.cmdList);
                    }
                })
                .doOnNext(new Consumer<PrepareLessonResultMissonCmd>() {
                    @Override
                    public void accept(PrepareLessonResultMissonCmd cmd) throws Exception {
                        // Reset for each command, so a cancel only stops the upload in progress
                        // and any later ones within this command.
                        isCancel = false;
                        switch (cmd.command) {
                            case 401:
                            case 403:
                                List<String> mUrls = new ArrayList<>();
                                mUrls.add(cmd.pratice.question.videoUrl);
                                mUrls.add(cmd.pratice.question.audioUrl);
                                mUrls.add(cmd.pratice.question.picUrl);
                                for (int i = 0; i < mUrls.size(); i++) {
                                    String key = mUrls.get(i);
                                    if (key==null||key.isEmpty()){
                                        continue;
                                    }
                                    // Keys that start with "http" are treated as already remote
                                    // and kept. Any other non-empty key is treated as a local path
                                    // and uploaded.
                                    if (!key.startsWith("http")) {
                                        long tik = System.currentTimeMillis();
                                        uploadMp3(key);
                                        // busy-wait until the upload finishes, times out or is cancelled
                                        while (isUploading && System.currentTimeMillis() - tik < timeout) {
                                            if (isCancel) {
                                                isUploading=false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                // onError matches this message to show the
                                                // upload-specific text instead of the generic push
                                                // failure.
                                                throw new Exception("uploadFile fail");
                                            }
                                        }
                                        // The upload result is read from uploadFileUri once the
                                        // wait ends. An empty value counts as failure, and the
                                        // throw ends the stream, so onComplete never builds the
                                        // preview.
                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(3);
                                            throw new Exception("uploadFile fail");
                                        } else {
                                            // The index follows the order the URLs were added to
                                            // mUrls: 0 is video, 1 is audio, 2 is picture.
                                            // Reordering those adds without changing this switch
                                            // writes URLs into the wrong fields.
                                            switch (i){
                                                case 0:
                                                    cmd.pratice.question.videoUrl = uploadFileUri;
                                                    break;
                                                case 1:
                                                    cmd.pratice.question.audioUrl = uploadFileUri;
                                                    break;
                                                case 2:
                                                    cmd.pratice.question.picUrl = uploadFileUri;
                                                    break;
                                            }
                                        }
                                    }
                                }
                                // Each option's video, audio and picture are uploaded the same
                                // way, and the remote URL is written back into that option object.
                                List<PrepareLessonQuestionActivity.Question> value = cmd.pratice.options;
                                if (value !=null&&!value.isEmpty()){
                                    for (int chw=0;chw<cmd.pratice.options.size();chw++){
                                        PrepareLessonQuestionActivity.Question o = cmd.pratice.options.get(chw);
                                        List<String> mOUrls = new ArrayList<>();
                                        mOUrls.add(o.videoUrl);
                                        mOUrls.add(o.audioUrl);
                                        mOUrls.add(o.picUrl);
                                        for (int j = 0; j < mUrls.size(); j++) {
                                            String key = mOUrls.get(j);
                                            if (key==null||key.isEmpty())continue;
                                            if (!key.startsWith("http")) {
                                                long tik = System.currentTimeMillis();
                                                uploadMp3(key);
                                                while (isUploading && System.currentTimeMillis() - tik < timeout) {
                                                    if (isCancel) {
                                                        isUploading=false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        throw new Exception("uploadFile fail");
                                                    }
                                                }
                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    sendHandlerMessage(3);
                                                    throw new Exception("uploadFile fail");
                                                } else {
                                                    switch (j){
                                                        case 0:
                                                            o.videoUrl = uploadFileUri;
                                                            break;
                                                        case 1:
                                                            o.audioUrl = uploadFileUri;
                                                            break;
                                                        case 2:
                                                            o.picUrl = uploadFileUri;
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                                break;
                            case 201:
                            case 211:
                            case 221:
                                long tik = System.currentTimeMillis();
                                if (cmd.srcUrl != null && (cmd.srcUrl == null || !cmd.srcUrl.startsWith("http"))) {
                                    cmd.srcUrl = cmd.srcUrl.replace("file://","");
                                    uploadMp3(cmd.srcUrl);
                                    while (isUploading && System.currentTimeMillis() - tik < timeout) {
                                        if (isCancel) {
                                            isUploading=false;
                                            QiNiuUploadManager.getInstance().cancel();
                                            throw new Exception("uploadFile fail");
                                        }
                                    }
                                    if (TextUtils.isEmpty(uploadFileUri)) {
                                        sendHandlerMessage(3);
                                        throw new Exception("uploadFile fail");
                                    } else {
                                        cmd.srcUrl = uploadFileUri;
                                    }
                                }
                                break;
                            case 301:
                            case 207:
                                List<PrepareLessonCmdOption> _value = cmd.option;
                                if (_value !=null&&!_value.isEmpty()){
                                    for (PrepareLessonCmdOption o:cmd.option){
                                        // Only non-empty actions that do not start with "http" are
                                        // uploaded. Each one is replaced in place by its remote
                                        // URL.
                                        if (!o.action.startsWith("http")&&!TextUtils.isEmpty(o.action)){
                                            uploadMp3(o.action);
                                            long tik1 = System.currentTimeMillis();
                                            while (isUploading && System.currentTimeMillis() - tik1 < timeout) {
                                                if (isCancel) {
                                                    isUploading=false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    throw new Exception("uploadFile fail");
                                                }
                                            }
                                            if (TextUtils.isEmpty(uploadFileUri)) {
                                                sendHandlerMessage(3);
                                                throw new Exception("uploadFile fail");
                                            } else {
                                                o.action=uploadFileUri;
                                            }
                                        }
                                    }

                                }
                                break;
                        }
                        // Unlike the cases above, a failed or cancelled cover upload does not
                        // throw. The command still passes on, with picUrl left unchanged.
                        if (cmd.picUrl != null && !cmd.picUrl.startsWith("http") && !TextUtils.isEmpty(cmd.picUrl)) {
                            long _tik = System.currentTimeMillis();
                            uploadMp3(cmd.picUrl);
                            while (isUploading && System.currentTimeMillis() - _tik < timeout) {
                                if (isCancel) {
                                    isUploading=false;
                                    QiNiuUploadManager.getInstance().cancel();
                                    return;
                                }
                            }
                            if (TextUtils.isEmpty(uploadFileUri)) {
                                sendHandlerMessage(3);
                            } else {
                                cmd.picUrl = uploadFileUri;
                            }
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrepareLessonResultMissonCmd>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        System.out.println();
                    }

                    @Override
                    public void onNext(PrepareLessonResultMissonCmd value) {
                        System.out.println(pickedList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        endloading();
                        String value="推送失败，请稍后重试";
                        if (e.getMessage() != null && e.getMessage().contains("uploadFile fail")){
                           value="上传资源失败，请重试";
                        }
                        showSimpleTip("确定",value,null);

                        System.out.println();
                    }

                    @Override
                    public void onComplete() {
                        endloading();
                        System.out.println();
                        // mLessonModel is static and must already be set before a push.
                        // Integer.valueOf throws NumberFormatException if service_id is not
                        // numeric.
                        int id = Integer.valueOf(mLessonModel.service_id);
                        String name = mLessonModel.name;
                        String key = mLessonModel.key;
                        String description = mLessonModel.description;
                        int index = 0;
                        // 5 is only the starting capacity. The list grows with the number of
                        // picked lessons.
                        List<LoCmdModel.MissionCmd> commandList = new ArrayList<>(5);
                        int index1 = 1;
                        for (PrepareLessonMainModel sm:pickedList){
                            LoCmdModel.MissionCmd mc = new LoCmdModel.MissionCmd();
                            for (int i=0;i<sm.cmdList.size();i++){
                                PrepareLessonResultMissonCmd c = sm.cmdList.get(i);
                                // Only the first command of each lesson gets priority 1, and
                                // commands 221 and 231 are excluded. This changes the picked
                                // models in place.
                                if (i==0){
                                    if (c.command!=221&&c.command!=231){
                                        c.priority=1;
                                    }
                                }
                                mc.commands.add(translate(c));
                            }
                            // Lessons are numbered from 1 in pickedList order. For example, three
                            // picked lessons get sort 1, 2 and 3.
                            mc.sort=index1;
                            index1++;
                            commandList.add(mc);
                        }
                        LoCmdModel lm = new LoCmdModel(id,name,key,description,index,commandList);
                        Gson gson = new Gson();
                        // Gson takes JSON keys from the LoCmdModel and MissionCmd field names, so
                        // renaming a field changes the payload the robot receives.
                        String command = gson.toJson(lm);
                        String needToJoin = "lo_cmd_preview:"+command;
                        // Double quotes are escaped so the JSON can be embedded in the template
                        // string. For example, {"id":5} becomes {\"id\":5}.
                        String joinStringWithTemplate101 =CommandGeneratorKt.joinStringWithTemplate101(needToJoin.replace("\"","\\\""), CommandGeneratorKt.createDefaultOptionExt());
                        SendCommandActivity.Companion.navigate(PrepareLessonsLiveMainActivity.this,null,joinStringWithTemplate101,SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(PrepareLessonsLiveMainActivity.this));
                    }
                });

    }

    private void pushToRobot(final PrepareLessonResultModel prepare) {
        if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
            GlobalToast.showSuccessToast(PrepareLessonsLiveMainActivity.this, "请先绑定机器人");
            return;
        }
        StringBuilder sb = new StringBuilder();
        List<UserModel.Student > list = QuasaraApplication.user.studentList;
        if (list!=null&&!list.isEmpty()){
            for (UserModel.Student e:list){
                // The first student whose epalId matches the bound robot supplies the device and
                // name lines. If none matches, the prompt is shown without them.
                if (e.epalId.equals(QuasaraApplication.boundmachine)){
                    sb.append("当前绑定机器人:"+e.deviceNickName+"("+e.epalId+")\n学生名字:"+e.name);
                    break;
                }
            }
        }
        showExtraTip("取消", "确定", "是否推送试听\n" + sb.toString(), new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int index) {
                // Index 1 sends the course command, and any other index returns to the list.
                // Integer.parseInt throws if service_id is not numeric.
                if (index==1){
                    String modiid =CommandGeneratorKt.aliveCourseCommand(
                            11,1
                            ,1
                            ,Integer.parseInt(prepare.service_id)
                            ,prepare.name
                            ,null
                            ,null
                            ,CommandGeneratorKt.createDefaultOptionExt());
                    SendCommandActivity.Companion.navigate(PrepareLessonsLiveMainActivity.this,null,modiid,SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(PrepareLessonsLiveMainActivity.this));
                }else {
                    back2List();
                }
            }
        });
    }
}
