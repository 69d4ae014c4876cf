package com.zenritec.chatui.activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.AppUtil;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Builds a lesson's segment list and saves it to the server. classRoomId and mLessonModel are
 * static, so every instance shares them.
 */
public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    private boolean isUploading;
    private String uploadFileUri;
    public static String classRoomId;
    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();
    public static final String saveAllItemsUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassScriptNormal";
    // 上传相关参数
    private int timeout;

    public static PrepareLessonResultModel mLessonModel;

    /**
     * One element of classScriptNormalList; the field names become the JSON keys.
     */
    private static class UploadBean {
        public Integer id; //脚本id
        public Integer classRoomId; //课节ID
        public Integer classScriptTypeId;//课程类型ID
        public String classScriptContent; //classScriptContent脚本内容
        public Integer sort; //脚本序号
        public Integer totalTime; //时间总计
    }

    /**
     * Script form of one command. ext carries per-command extras, with defaults speed 100,
     * tryAgain 1 and showIn "".
     */
    public static class NewScriptModel {
        public String name;
        public int command;
        public String content;
        public int instructionTime;
        public int offset;
        public int priority;
        public Ext ext = new Ext();

        private static class Ext {
            public int emotionId;
            public String resourcesName;
            public boolean bReplay;
            public boolean needMatch;
            public PrepareLessonQuestionActivity.Practice practice;
            public int speed = 100;
            public String picUrl;
            public boolean bScore;
            public List<Integer> playIndex = new ArrayList<>();
            public String expressionName;
            public List<Integer> readIndex = new ArrayList<>();
            public int percent;
            public List<String> background = new ArrayList<>();
            public List<PrepareLessonOptionModel> option = new ArrayList<>();
            public int tryAgain = 1;
            public String appName;
            public int loopAll;
            public int facial;
            public int timeLast;
            public boolean pauseEnd = false; //是否暂停
            public String actionCmd; //行为指令
            public String showIn = ""; //显示位置
        }
    }

    /**
     * Checks run on the calling thread. Uploads and the post run on a worker thread, which reports
     * only through sendHandlerMessage.
     */
    public void uploadInfo(final boolean isNeed2Push) {
        if (!AppUtil.isNetWorkAvaible()) {
            GlobalToast.showFailureToast(this, "网络访问失败，请联网后重试", Toast.LENGTH_SHORT);
            return;
        }

        if (mModelList.isEmpty()) {
            GlobalToast.showFailureToast(this, "请添加课堂", Toast.LENGTH_SHORT);
            return;
        }

        // Clears any earlier cancel so this run is not stopped by a stale flag.
        isCancel = false;
        loading();
        // Uploaded addresses are written back into the models in place. A later call skips files
        // that already start with "http" and uploads only what is still local.
        new Thread() {
            @Override
            public void run() {
                /*------------------------给每个环节添加排序sort------------------------*/
                for (int i = 0; i < mModelList.size(); i++) {
                    PrepareLessonMainModel model = mModelList.get(i);
                    // sort follows the current position in mModelList, so the saved order is the
                    // on-screen order and any earlier sort is overwritten.
                    model.sort = i;
                    List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
                    // Only the first command of a segment is touched; all commands except 221 and
                    // 231 get priority 1.
                    if (cmdList != null && cmdList.size() > 0) {
                        PrepareLessonResultMissonCmd mc = model.cmdList.get(0);
                        switch (mc.command) {
                            case 221:
                                break;
                            case 231:
                                break;
                            default:
                                mc.priority = 1;
                                break;
                        }
                    }
                }
                /*------------------------------------------------------------------*/
                //用于转换
                List<UploadBean> uploadBeanList = new ArrayList<UploadBean>();
                List<NewScriptModel> newScriptList = new ArrayList<>();
                //最外层直接遍历所有的环节
                for (int i = 0; i < mModelList.size(); i++) {
                    PrepareLessonMainModel model = mModelList.get(i);
                    UploadBean mUploadBean = new UploadBean();
                    //每次使用都得清空
                    newScriptList.clear();
                    //遍历每一个环节中的所有脚本
                    for (int e = 0; e < model.cmdList.size(); e++) {
                        //取消按钮为true则跳出方法
                        if (isCancel) {
                            // Resets the flag so the next upload is not aborted at once. Returning
                            // here posts no handler message.
                            isCancel = false;
                            return;
                        }

                        PrepareLessonResultMissonCmd mc = model.cmdList.get(e);
                        switch (mc.command) {
                            case 201:
                            case 221:
                            case 211:
                                // Only local paths are uploaded; a value starting with "http"
                                // counts as already on the server.
                                if (mc.srcUrl != null && !mc.srcUrl.startsWith("http") && !TextUtils.isEmpty(mc.srcUrl)) {
                                    long startUploadMp3Tik = System.currentTimeMillis();
                                    mc.srcUrl = mc.srcUrl.replace("file://", "");
                                    uploadMp3(mc.srcUrl);
                                    // 等待上传结束或超时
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
                                    }
                                    mc.srcUrl = uploadFileUri;
                                }
                                break;
                            case 218: {
                                // One start time serves every background entry, so timeout bounds
                                // all uploads of this command together, not each file.
                                long startUploadMp3Tik = System.currentTimeMillis();

                                if (mc.background != null && !mc.background.isEmpty()) {

                                    // Entries stay in their original order. Null, empty and "http"
                                    // entries pass through unchanged. An entry whose upload leaves
                                    // uploadFileUri empty is dropped, and the loop goes on with
                                    // the next one.
                                    List<String> result = new ArrayList<>();
                                    for (String path : mc.background) {
                                        if (path == null || path.isEmpty() || path.startsWith("http")) {
                                            result.add(path);
                                        } else {
                                            uploadMp3(path);
                                            while (isUploading && System.currentTimeMillis() - startUploadMp3Tik < timeout) {
                                                if (isCancel) {
                                                    isUploading = false;
                                                    QiNiuUploadManager.getInstance().cancel();
                                                }
                                            }
                                            if (TextUtils.isEmpty(uploadFileUri)) {
                                                sendHandlerMessage(3);
                                            } else {
                                                result.add(uploadFileUri);
                                            }
                                        }

                                    }
                                    mc.background = result;
                                }
                                break;
                            }
                            case 301:
                            case 207: {
                                if (mc.option != null && mc.option.size() > 0) {
                                    for (PrepareLessonCmdOption option : mc.option) {
                                        if (option.action != null && !option.action.startsWith("http") && !TextUtils.isEmpty(option.action)) {
                                            uploadMp3(option.action);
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
                                            }
                                            option.action = uploadFileUri;
                                        }
                                    }
                                }
                                break;
                            }
                            case 401:
                            case 402:
                            case 403: {
                                // The list order is the write-back key below: index 0 is the
                                // video, 1 the audio, 2 the picture.
                                List<String> list = new ArrayList<>();
                                list.add(mc.pratice.question.videoUrl);
                                list.add(mc.pratice.question.audioUrl);
                                list.add(mc.pratice.question.picUrl);
                                for (int j = 0; j < list.size(); j++) {
                                    String url = list.get(j);
                                    if(url != null && !url.isEmpty() && !url.startsWith("http")){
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
                                        }
                                        switch (j){
                                            case 0:
                                                mc.pratice.question.videoUrl = uploadFileUri;
                                                break;
                                            case 1:
                                                mc.pratice.question.audioUrl = uploadFileUri;
                                                break;
                                            case 2:
                                                mc.pratice.question.picUrl = uploadFileUri;
                                                break;
                                            default:
                                                break;
                                        }

                                    }
                                }
                                if (mc.pratice.options != null && !mc.pratice.options.isEmpty()) {
                                    for (int j = 0; j < mc.pratice.options.size(); j++) {
                                        // Same 0/1/2 order as the question's own media; the inner
                                        // loop writes the result back to the matching field.
                                        PrepareLessonQuestionActivity.Question option = mc.pratice.options.get(j);

                                        List<String> optionsUrls = new ArrayList<>();
                                        optionsUrls.add(option.videoUrl);
                                        optionsUrls.add(option.audioUrl);
                                        optionsUrls.add(option.picUrl);

                                        for (int f = 0; f < list.size(); f++) {
                                            String url = optionsUrls.get(f);
                                            if(url != null && !url.isEmpty() && !url.startsWith("http")){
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
                                                }
                                                switch (f){
                                                    case 0:
                                                        option.videoUrl = uploadFileUri;
                                                        break;
                                                    case 1:
                                                        option.audioUrl = uploadFileUri;
                                                        break;
                                                    case 2:
                                                        option.picUrl = uploadFileUri;
                                                        break;
                                                    default:
                                                        break;
                                                }

                                            }
                                        }

                                    }
                                }
                                break;
                            }
                        }

                        // Runs after the per-command handling for every command, so a command can
                        // upload both its own media and its picUrl.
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
                            }
                            mc.picUrl = uploadFileUri;
                        }
                        newScriptList.add(translate(mc));//加入新的List中,发布时使用
                    }
                    mUploadBean.id = model.id;
                    // service_id must be a decimal integer string, or Integer.parseInt throws
                    // outside the try below.
                    mUploadBean.classRoomId = Integer.parseInt(mLessonModel.service_id);
                    if (newScriptList.size() > 0) {
                        // classScriptTypeId stays null for a segment without scripts; it is the
                        // first script's command otherwise.
                        mUploadBean.classScriptTypeId = newScriptList.get(0).command;
                    }
                    mUploadBean.sort = model.sort;
                    mUploadBean.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                    // Requires a non-empty cmdList, and the segment total is taken from the first
                    // command only.
                    mUploadBean.totalTime = model.cmdList.get(0).conumeTime;
                    uploadBeanList.add(mUploadBean);
                }

                String url = saveAllItemsUrl;
                //使用google原生的Gson

                Gson gson = new GsonBuilder().serializeNulls().create();
                String listJson = gson.toJson(uploadBeanList);

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
                params.add(new BasicNameValuePair("classScriptNormalList", listJson));

                String result = HttpUtil.doPost(url, params);
                Log.i("tag", "提交服务器后的JSON返回:" + result);

                try {
                    // A response containing "EXCEPTION" is treated as failure before any JSON
                    // parsing.
                    if (result.contains("EXCEPTION")) {
                        sendHandlerMessage(3);
                        return;
                    }

                    JSONObject jsonObj = new JSONObject(result);
                    int code = jsonObj.getInt("code");
                    // Message 2 means saved and to be pushed, 23 saved only, and 3 any failure,
                    // including parse errors caught below.
                    if (code == 200) {
                        if (isNeed2Push) {
                            sendHandlerMessage(2);
                        } else {
                            sendHandlerMessage(23);
                        }
                    } else {
                        sendHandlerMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHandlerMessage(3);
                }
            }
        }.start();
    }

    /**
     * 将脚本模型还原为备课指令
     */
    public static PrepareLessonResultMissonCmd translate(NewScriptModel nsm) {
        PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
        mc.name = nsm.name;
        mc.command = nsm.command;

        mc.precent = nsm.ext.percent;
        mc.content = nsm.content;
        mc.loopAll = nsm.ext.loopAll;
        mc.facial = nsm.ext.facial;
        mc.pauseEnd = nsm.ext.pauseEnd;
        // instructionTime becomes conumeTime, which uploadInfo sends as the segment totalTime.
        mc.conumeTime = nsm.instructionTime;
        mc.background = nsm.ext.background;
        mc.resName = nsm.ext.resourcesName;
        // isLock is true only when showIn is exactly "background"; a null showIn would throw here.
        mc.isLock = nsm.ext.showIn.equals("background");

        mc.tryAgain = nsm.ext.tryAgain;
        mc.bScore = nsm.ext.bScore;
        if (nsm.ext.option != null && !nsm.ext.option.isEmpty()) {
            for (PrepareLessonOptionModel option : nsm.ext.option) {
                mc.option.add(new PrepareLessonCmdOption(option.condition, option.action));
            }
        }

        switch (nsm.command) {
            case 201:
                mc.name = nsm.ext.resourcesName;
                mc.srcUrl = nsm.content;
                // Stored as text, e.g. 15 becomes "15".
                mc.recordTimeStr = "" + nsm.instructionTime;
                break;
            // 202 and 301 fall through into the 212 handling after setting tryAgain.
            case 202:
            case 301:
                mc.tryAgain = nsm.ext.tryAgain;
                // fall through
            case 212: {
                mc.resName = nsm.ext.resourcesName;
                mc.resId = nsm.content;
                // Content format is the play indexes joined by commas, then the replay/score
                // flags, then the speed. For example, playIndex [1,3], bReplay true, bScore false
                // and speed 100 give "1,3[10]<100>". An empty playIndex leaves content "" and
                // mc.speed unset.
                StringBuilder sb = new StringBuilder();
                // With a null ext, 212-style content keeps the value copied from nsm.content
                // above.
                if (nsm.ext != null) {

                    if (nsm.ext.playIndex != null && !nsm.ext.playIndex.isEmpty()) {
                        for (int i = 0; i < nsm.ext.playIndex.size(); i++) {
                            int integer = nsm.ext.playIndex.get(i);
                            sb.append(integer);
                            if (i != nsm.ext.playIndex.size() - 1) {
                                sb.append(",");
                            }
                        }
                        int isreview = nsm.ext.bReplay ? 1 : 0;
                        int isgrade = nsm.ext.bScore ? 1 : 0;
                        // Java concatenates left to right from the string, so the flags join as
                        // digits: bReplay true and bScore false give "[10]", not "[1]".
                        String str = "[" + isreview + isgrade + "]";
                        mc.speed = nsm.ext.speed;
                        //加入播放速度
                        str += "<" + nsm.ext.speed + ">";
                        sb.append(str);
                    }
                    mc.content = sb.toString();
                }
                break;
            }
            case 206:
            case 216:
                mc.bReplay = nsm.ext.bReplay;
                break;
            case 207: {
                int isreview = nsm.ext.bReplay ? 1 : 0;
                int isgrade = nsm.ext.bScore ? 1 : 0;
                mc.needMatch = nsm.ext.needMatch;
                String str = "[" + isreview + isgrade + "]";
                // The flags are appended to the raw content, e.g. "abc" with both flags set gives
                // "abc[11]".
                mc.content = nsm.content + str;
                break;
            }
            case 211:
                mc.srcUrl = nsm.content;
                mc.picUrl = nsm.ext.picUrl;
                break;
            case 221: {
                mc.srcUrl = nsm.content;
                // 221 always gets this fixed display name, whatever nsm.name was.
                mc.name = "展示图片";
                break;
            }
            case 226:
                mc.bReplay = nsm.ext.bReplay;
                mc.name = nsm.ext.resourcesName;
                break;
            case 232: {
                // The expression model is attached to mc before its fields are filled, so mc sees
                // the final values.
                ExpressionModel em = new ExpressionModel();
                mc.expressionModel = em;
                em.id = nsm.ext.emotionId;
                em.actionCmd = nsm.ext.actionCmd;
                mc.name = nsm.ext.expressionName;
            }
            break;
            case 803:
                mc.resName = nsm.ext.appName;
                break;
            case 302:
                if (nsm.ext != null) {
                    mc.bReplay = nsm.ext.bReplay;
                    // These lists are assigned, not copied, so mc and nsm share them.
                    mc.playIndex = nsm.ext.playIndex;
                    mc.readIndex = nsm.ext.readIndex;
                    mc.speed = nsm.ext.speed;
                    mc.resId = nsm.content;
                    mc.resName = nsm.ext.resourcesName;
                }
                break;
            case 401:
            case 402:
            case 403:
                mc.pratice = nsm.ext.practice;
                break;
        }
        return mc;
    }
}
