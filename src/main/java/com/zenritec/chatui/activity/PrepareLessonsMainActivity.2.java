package com.zenritec.chatui.activity;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

public class PrepareLessonsMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    public static PrepareLessonResultModel mLessonModel = null;
    private boolean isUploading;
    private TextView tv_date;
    private PopupWindow popEmptyCourseMaterialReminder;
    private String uploadFileUri;

    private int value = 0;
    private PopupWindow mPopupWindow5;

    private int timeout;

    private void showEditView(final PrepareLessonMainModel model) {
        if (mPopupWindow5 == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_main_edt, null);
            // The popup is built once and reused on later calls. Its width is 80% of the screen,
            // so a 1080 px screen gives 864 px.
            mPopupWindow5 = new PopupWindow(inflate, (int) (ViewUtil.getScreenWidth()* 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set so that touches outside the popup can dismiss it.
            mPopupWindow5.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow5.setOutsideTouchable(true);
            mPopupWindow5.setFocusable(true);

        }
        final TextView tv = mPopupWindow5.getContentView().findViewById(R.id.tv_loop_index);
        // Only the first command of the model is edited, so cmdList must not be empty. value holds
        // the loop count while editing and is written to loopAll only on complete; cancel leaves
        // the command unchanged.
        final PrepareLessonResultMissonCmd missonCmd = model.cmdList.get(0);
        value = missonCmd.loopAll;
        int facial = missonCmd.facial;
        // facial 0, 1 and 2 map to smile, nature and sad. Any other value leaves the radio buttons
        // as they were last shown.
        if(facial == 0){
            ((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_smile))).setChecked(true);
        }else if(facial == 1){
            ((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_nature))).setChecked(true);
        }else if(facial == 2){
            ((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_sad))).setChecked(true);
        }

        tv.setText(value + "");
        // A loop count of 0 shows the loop label instead of a number.
        if(value == 0){
            tv.setText("循环");
        }
        // Listeners are set again on every call so they capture the current model, command and
        // TextView, not those of the popup's first use.
        mPopupWindow5.getContentView().findViewById(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value++;
                tv.setText(value + "");
            }
        });
        mPopupWindow5.getContentView().findViewById(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 0, which is the loop label state.
                if(value <= 0)
                    return;
                value--;
                if(value == 0){
                    tv.setText("循环");
                }else{
                    tv.setText(value + "");
                }
            }
        });

        mPopupWindow5.getContentView().findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow5.dismiss();
            }
        });
        // Restores full window alpha after the dimming applied at show time. This runs for every
        // kind of dismiss, including an outside touch.
        mPopupWindow5.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes1 = getWindow().getAttributes();
                attributes1.alpha = 1f;
                getWindow().setAttributes(attributes1);
            }
        });
        mPopupWindow5.getContentView().findViewById(R.id.tv_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                missonCmd.loopAll = value;
                if(((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_smile))).isChecked()){
                    missonCmd.facial = 0;
                }else if(((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_nature))).isChecked()){
                    missonCmd.facial = 1;
                }else if(((RadioButton)(mPopupWindow5.getContentView().findViewById(R.id.btn_sad))).isChecked()){
                    missonCmd.facial = 2;
                }
                updateDataBaseInfo(model);
                mPopupWindow5.dismiss();
            }
        });

        // tv_date only serves as the anchor that supplies the window token; the popup is centered
        // on screen.
        mPopupWindow5.showAtLocation(tv_date, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.6f;
        getWindow().setAttributes(attributes);
    }


    private void initEmptyCourseMaterialReminder() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_empty_course_material_reminder, null);
        popEmptyCourseMaterialReminder = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popEmptyCourseMaterialReminder.setOutsideTouchable(true);
        popEmptyCourseMaterialReminder.setFocusable(true);
        // A transparent ColorDrawable lets outside touches dismiss the popup without drawing a
        // visible background.
        popEmptyCourseMaterialReminder.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void pushCommands(final List<PrepareLessonMainModel> pickedList) {
        // Without a bound robot, nothing is uploaded or sent.
        if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
            GlobalToast.showSuccessToast(this, "请先绑定机器人");
            return;
        }
        loading();
        // Each picked model is flattened into its commands, which are handled one after another on
        // the io thread. Local paths are replaced in place with remote URLs, so the JSON built in
        // onComplete from pickedList carries the uploaded addresses.
        Observable.fromIterable(pickedList)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<PrepareLessonMainModel, ObservableSource<PrepareLessonResultMissonCmd>>() {
                    @Override
                    public ObservableSource<PrepareLessonResultMissonCmd> apply(PrepareLessonMainModel prepareLessonMainModel) throws Exception {
                        return Observable.fromIterable(prepareLessonMainModel.cmdList);
                    }
                })
                .doOnNext(new Consumer<PrepareLessonResultMissonCmd>() {
                    @Override
                    public void accept(PrepareLessonResultMissonCmd mc) throws Exception {
                        // The cancel flag is cleared for every command, so only a cancel raised
                        // while this command is uploading aborts it.
                        isCancel = false;

                        // start is the reference point for the timeout. The later branches reset
                        // it before each upload so every file gets its own window.
                        long start = System.currentTimeMillis();

                        // 本地资源先上传，等待上传完成（或超时、取消）后替换为远程地址
                        switch (mc.command){
                            case 201:
                            case 211:
                            case 221:
                                if(mc.srcUrl != null && !mc.srcUrl.startsWith("http")){
                                    mc.srcUrl = mc.srcUrl.replace("file://","");
                                    uploadMp3(mc.srcUrl);
                                    // Spins on the io thread until isUploading turns false or
                                    // timeout milliseconds pass since start. A cancel request
                                    // stops the upload and errors the whole stream, so no later
                                    // command is processed.
                                    while(isUploading && (System.currentTimeMillis() - start) < timeout){
                                        if(isCancel){
                                            isUploading = false;
                                            QiNiuUploadManager.getInstance().cancel();
                                            throw new Exception("uploadFile fail");
                                        }
                                    }
                                    // After the wait, an empty uploadFileUri counts as a failed or
                                    // timed-out upload. The "uploadFile fail" message is what
                                    // onError matches to choose the upload-failure text.
                                    if(TextUtils.isEmpty(uploadFileUri)){
                                        sendHandlerMessage(3);
                                        throw new Exception("uploadFile fail");
                                    }else{
                                        mc.srcUrl = uploadFileUri;
                                    }
                                }
                                break;
                            case 207:
                            case 301:
                                if(mc.option != null && !mc.option.isEmpty()){
                                    for(PrepareLessonCmdOption o : mc.option){
                                        // Each option action that is not an http URL and not empty
                                        // is uploaded and replaced in place. Options that already
                                        // hold a URL are left alone.
                                        if(!o.action.startsWith("http") && !TextUtils.isEmpty(o.action)){
                                            uploadMp3(o.action);
                                            start = System.currentTimeMillis();
                                            while(isUploading && (System.currentTimeMillis() - start) < timeout){
                                                if(isCancel){
                                                    isUploading = false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                    throw new Exception("uploadFile fail");
                                                }
                                            }
                                            if(TextUtils.isEmpty(uploadFileUri)){
                                                sendHandlerMessage(3);
                                                throw new Exception("uploadFile fail");
                                            }else{
                                                o.action = uploadFileUri;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 401:
                            case 403:
                                // The list index maps back to the field: 0 is video, 1 is audio, 2
                                // is picture. The switch below depends on this order, and null or
                                // empty entries are skipped.
                                List<String> list = new ArrayList<>();
                                list.add(mc.pratice.question.videoUrl);
                                list.add(mc.pratice.question.audioUrl);
                                list.add(mc.pratice.question.picUrl);

                                for(int i = 0; i <list.size(); i ++) {
                                    String s = list.get(i);
                                    if (s != null && !s.isEmpty() && !s.startsWith("http")) {
                                        start = System.currentTimeMillis();
                                        uploadMp3(s);
                                        while (isUploading && (System.currentTimeMillis() - start) < timeout) {
                                            if(isCancel){
                                                isUploading = false;
                                                QiNiuUploadManager.getInstance().cancel();
                                                throw new Exception("uploadFile fail");
                                            }
                                        }

                                        if (TextUtils.isEmpty(uploadFileUri)) {
                                            sendHandlerMessage(3);
                                            throw new Exception("uploadFile fail");
                                        } else {
                                            switch (i){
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

                                if(mc.pratice.options != null && !mc.pratice.options.isEmpty()){
                                    for(int i = 0; i < mc.pratice.options.size(); i ++){
                                        PrepareLessonQuestionActivity.Question question = mc.pratice.options.get(i);
                                        // Each option question uses the same 0/1/2 order as the
                                        // main question, so the switch below can write the URL
                                        // back to the matching field.
                                        List<String> l = new ArrayList<>();
                                        l.add(question.videoUrl);
                                        l.add(question.audioUrl);
                                        l.add(question.picUrl);

                                        for(int f = 0; f <list.size(); f ++) {
                                            String s = l.get(f);
                                            if (s != null && !s.isEmpty() && !s.startsWith("http")) {
                                                start = System.currentTimeMillis();
                                                uploadMp3(s);
                                                while (isUploading && (System.currentTimeMillis() - start) < timeout) {
                                                    if(isCancel){
                                                        isUploading = false;
                                                        QiNiuUploadManager.getInstance().cancel();
                                                        throw new Exception("uploadFile fail");
                                                    }
                                                }

                                                if (TextUtils.isEmpty(uploadFileUri)) {
                                                    sendHandlerMessage(3);
                                                    throw new Exception("uploadFile fail");
                                                } else {
                                                    switch (f){
                                                        case 0:
                                                            question.videoUrl = uploadFileUri;
                                                            break;
                                                        case 1:
                                                            question.audioUrl = uploadFileUri;
                                                            break;
                                                        case 2:
                                                            question.picUrl = uploadFileUri;
                                                            break;

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                break;

                        }


                        // After the command-specific uploads, a local picUrl on any command is
                        // uploaded as well. Null and empty values are skipped.
                        if(mc.picUrl != null && !mc.picUrl.startsWith("http")){
                            if(!TextUtils.isEmpty(mc.picUrl)){
                                start = System.currentTimeMillis();
                                uploadMp3(mc.picUrl);
                                while(isUploading && (System.currentTimeMillis() - start) < timeout){
                                    if(isCancel){
                                        isUploading = false;
                                        QiNiuUploadManager.getInstance().cancel();
                                        throw new Exception("uploadFile fail");
                                    }
                                }
                                if(TextUtils.isEmpty(uploadFileUri)){
                                    sendHandlerMessage(3);
                                    throw new Exception("uploadFile fail");
                                }else{
                                    mc.picUrl = uploadFileUri;
                                }
                            }
                        }

                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrepareLessonResultMissonCmd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        System.out.println();
                    }

                    @Override
                    public void onNext(PrepareLessonResultMissonCmd prepareLessonMainModel) {
                        System.out.println(pickedList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        endloading();
                        String msg = "推送失败，请稍后重试";
                        // Only errors from the upload steps carry "uploadFile fail". Any other
                        // error shows the generic push failure text.
                        if(e.getMessage() != null && e.getMessage().contains("uploadFile fail")){
                            msg = "上传资源失败，请重试";
                        }
                        showSimpleTip("确定", msg, null);

                        System.out.println();
                    }

                    @Override
                    public void onComplete() {
                        endloading();

                        System.out.println();

                        // mLessonModel must be set by now, and service_id must be numeric, or this
                        // throws on the main thread.
                        int id = Integer.valueOf(mLessonModel.service_id);
                        String name = mLessonModel.name;
                        String key = mLessonModel.key;
                        String description = mLessonModel.description;
                        int index = 0;
                        List<LoCmdModel.MissionCmd> missionCmdList = new ArrayList<>(5);
                        int sort = 1;

                        for(PrepareLessonMainModel prepareLessonMainModel : pickedList){
                            LoCmdModel.MissionCmd cmd = new LoCmdModel.MissionCmd();

                            for(int i = 0; i < prepareLessonMainModel.cmdList.size(); i ++){
                                PrepareLessonResultMissonCmd prepareLessonResultMissonCmd = prepareLessonMainModel.cmdList.get(i);

                                if(i == 0){ // 第一条命令（221、231除外）按照优先级1执行
                                    if(prepareLessonResultMissonCmd.command != 221 && prepareLessonResultMissonCmd.command != 231){
                                        prepareLessonResultMissonCmd.priority = 1;
                                    }
                                }
                                cmd.commands.add(translate(prepareLessonResultMissonCmd));
                            }
                            // Missions are numbered from 1 in pickedList order; three picked
                            // models get sort 1, 2 and 3.
                            cmd.sort = sort ++;
                            missionCmdList.add(cmd);
                        }

                        LoCmdModel loCmdModel = new LoCmdModel(id, name, key, description, index, missionCmdList);

                        Gson gson = new Gson();
                        String json = gson.toJson(loCmdModel);
                        // The JSON is prefixed with the preview marker, and every double quote is
                        // escaped so the payload can sit inside a quoted template string. For
                        // example, {"id":3} becomes lo_cmd_preview{\"id\":3}.
                        String pCmd = "lo_cmd_preview" + json;
                        pCmd = pCmd.replace("\"", "\\\"");
                        pCmd = CommandGeneratorKt.joinStringWithTemplate101(pCmd, CommandGeneratorKt.createDefaultOptionExt());
                        SendCommandActivity.Companion.navigate(PrepareLessonsMainActivity.this, null, pCmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle((PrepareLessonsMainActivity.this)));
                    }
                });
    }

    /**
     * Serialized with Gson, so the field names become the JSON keys of the preview payload.
     * Renaming a field changes what is sent.
     */
    public static class LoCmdModel {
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

        public static class MissionCmd {
            /**
             * Stays -1 because nothing in this class assigns it.
             */
            public int id = -1;
            public List<NewScriptModel> commands;

            public MissionCmd() {
                commands = new ArrayList<>();
            }

            public int sort = 1;

        }
    }


    private void pushToRobot(final PrepareLessonResultModel lesson_model){

        if(TextUtils.isEmpty(QuasaraApplication.boundmachine)){
            GlobalToast.showSuccessToast(this, "请先绑定机器人");
            return;
        }

        StringBuilder sb = new StringBuilder();
        List<UserModel.Student> studentList = QuasaraApplication.user.studentList;
        if(studentList != null && !studentList.isEmpty()){
            for(UserModel.Student student : studentList){
                // Only the student whose epalId matches the bound machine is described, and the
                // loop stops at the first match. If none match, the prompt shows no robot line.
                if(student.epalId.equals(QuasaraApplication.boundmachine)){
                    sb.append("当前绑定机器人:" + student.deviceNickName + "(" + student.epalId + ")\n学生名字:" + student.name);
                    break;
                }
            }
        }
        showExtraTip("取消", "确定", "是否推送试听\n" + sb.toString(), new TipDialog.onActionClickListener() {
            @Override
            public void onClickAction(int label) {
                // Label 1 sends the audition command for this lesson; any other label returns to
                // the list.
                if(1 == label){
                    // service_id must parse as an int, or parseInt throws here.
                    String cmd = CommandGeneratorKt.aliveCourseCommand(11, 11, 1, Integer.parseInt(lesson_model.service_id), lesson_model.name, null, null,  CommandGeneratorKt.createDefaultOptionExt());
                    SendCommandActivity.Companion.navigate(PrepareLessonsMainActivity.this, 27, cmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(PrepareLessonsMainActivity.this));
                }else{
                    back2List();
                }
            }

            @Override
            public void onDismissAction() {

            }
        });
    }
}
