package com.zenritec.chatui.activity;
import android.text.TextUtils;
import android.view.View;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.courseGenerator.presentation.model.ExpressionModel;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.presenter.concretes.ObtainCourseVolumesPresenter;
import com.zenritec.chatui.utils.Sentence;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrepareLessonsMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<>(5);
    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();
    /**
     * Static, so one lesson is shared by every instance of this activity. getAudioListModelInfo
     * reads its audioInfos, so it must be set before that call.
     */
    public static PrepareLessonResultModel mLessonModel;

    public static final String getUptokenUrl = QuasaraApplication.DOMIAN +"wechat/api/getUptoken";
    public static final String getAudioInfo2Url = QuasaraApplication.DOMIAN + "wechat/app/getAudioInfo2";

    /**
     * Common fields are copied first. The switch then overrides or adds fields per command, so a
     * case may replace a value set above.
     */
    public static PrepareLessonResultMissonCmd translate(NewScriptModel nsm) {//脚本模型转为备课指令
        PrepareLessonResultMissonCmd mc = new PrepareLessonResultMissonCmd();
        mc.name = nsm.name;
        mc.command = nsm.command;
        mc.precent = nsm.ext.percent;
        mc.content = nsm.content;
        mc.loopAll = nsm.ext.loopAll;
        mc.facial = nsm.ext.facial;
        mc.pauseEnd = nsm.ext.pauseEnd;

        mc.description = nsm.description;
        mc.conumeTime = nsm.instructionTime;

        mc.background = nsm.ext.background;
        mc.resName = nsm.ext.resourcesName;
        // isLock is true only when showIn is exactly "background". The reverse translate writes
        // "background" or "", so a lock state survives a round trip but other showIn values do
        // not.
        mc.isLock = (nsm.ext.showIn.equals("background"));

        mc.tryAgain = nsm.ext.tryAgain;

        mc.bScore = nsm.ext.bScore;
        mc.multiMediaFileOptions = nsm.ext.multiMediaFileOptions;

        mc.needPay = nsm.ext.needPay;
        if (nsm.ext.option != null && !nsm.ext.option.isEmpty()) {
            for (PrepareLessonOptionModel option : nsm.ext.option) {
                mc.option.add(new PrepareLessonCmdOption(option.condition, option.action));
            }
        }

        switch (nsm.command) {
            case 201:
                // For 201 the displayed name is replaced by the resource name, and content is also
                // kept as srcUrl.
                mc.name = nsm.ext.resourcesName;
                mc.srcUrl = nsm.content;
                mc.recordTimeStr = nsm.instructionTime + "";
                break;
            case 202:
            case 301:
                mc.tryAgain = nsm.ext.tryAgain;
                //继续执行下一分支
            case 212: {
                // 202 and 301 reach this point after setting tryAgain. 212 enters here directly.
                mc.resName = nsm.ext.resourcesName;
                mc.resId = nsm.content;
                // For 202, 212 and 301 the content becomes the played sentence indices joined by
                // commas, then "[" + replay flag + score flag + "]", then "<" + speed + ">". For
                // example, playIndex [0, 2, 5] with bReplay true and bScore false gives
                // "0,2,5[10]<" followed by the speed value and ">". If playIndex is null or empty,
                // content ends up as an empty string and the copy made above is lost.
                StringBuilder contentBuilder2 = new StringBuilder();
                if (nsm.ext != null) {
                    List<Integer> playIndex = nsm.ext.playIndex;//要播放的句子
                    if (playIndex != null && !playIndex.isEmpty()) {
                        for (int i = 0; i < playIndex.size(); i++) {
                            int result = playIndex.get(i);
                            contentBuilder2.append(result);
                            if (i != playIndex.size() - 1) {
                                contentBuilder2.append(",");
                            }
                        }

                        int isreview = nsm.ext.bReplay ? 1 : 0;
                        int isgrade = nsm.ext.bScore ? 1 : 0;
                        String timeStr = "[" + isreview + isgrade + "]";
                        nsm.ext.speed = nsm.ext.speed;
                        timeStr = timeStr + "<" + nsm.ext.speed + ">";
                        contentBuilder2.append(timeStr);

                    }
                    mc.content = contentBuilder2.toString();
                }
                break;
            }
            case 206:
                mc.bReplay = nsm.ext.bReplay;
                break;
            case 207: {
                int isreview = nsm.ext.bReplay ? 1 : 0;
                int isgrade = nsm.ext.bScore ? 1 : 0;
                mc.needMatch = nsm.ext.needMatch;
                // 207 keeps the sentence and adds the two flag digits. For example, "hello" with
                // no replay and scoring on becomes "hello[01]". The reverse translate splits the
                // sentence and flags back out of content.
                mc.content = nsm.content + "[" + isreview + isgrade + "]";//[00]
                break;
            }
            case 211:
                mc.srcUrl = nsm.content;
                mc.picUrl = nsm.ext.picUrl;
                break;
            case 216:
                mc.bReplay = nsm.ext.bReplay;
                break;
            case 221://展示图片
                mc.srcUrl = nsm.content;
                mc.name = "展示图片";
                break;
            case 226:
                mc.bReplay = nsm.ext.bReplay;
                mc.name = nsm.ext.resourcesName;
                break;
            case 232:
                mc.expressionModel = new ExpressionModel();
                mc.expressionModel.id = nsm.ext.emotionId;
                mc.expressionModel.actionCmd = nsm.ext.actionCmd;
                mc.name = nsm.ext.expressionName;
                break;
            case 803:
                mc.resName = nsm.ext.appName;
                break;
            case 302:
                if (nsm.ext != null) {
                    mc.bReplay = nsm.ext.bReplay;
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
            default:
                break;
        }
        return mc;
    }

    /**
     * Mirrors the other translate. Common ext fields are filled first, and the per-command switch
     * may overwrite resourcesName and content.
     */
    public static NewScriptModel translate(PrepareLessonResultMissonCmd mc) {//备课指令转为脚本模型
        PrepareLessonContentInfoGetHelper mContentInfoGetHelper = new PrepareLessonContentInfoGetHelper();
        NewScriptModel nsm = new NewScriptModel();
        nsm.name = mc.name;
        nsm.command = mc.command;
        nsm.description = mc.description;
        nsm.content = mc.content;
        nsm.priority = mc.priority;
        nsm.offset = mc.offset;

        nsm.ext.facial = mc.facial;
        nsm.ext.pauseEnd = mc.pauseEnd;
        nsm.ext.loopAll = mc.loopAll;
        nsm.ext.percent = mc.precent;
        nsm.ext.background = mc.background;
        nsm.ext.showIn = mc.isLock ? "background" : "";

        nsm.instructionTime = mc.conumeTime;
        // timeLast is conumeTime scaled by 1000. For example, conumeTime 3 gives 3000.
        nsm.ext.timeLast = mc.conumeTime * 1000;
        nsm.ext.resourcesName = mc.resName;

        nsm.ext.tryAgain = mc.tryAgain;

        nsm.ext.multiMediaFileOptions = mc.multiMediaFileOptions;

        nsm.ext.needPay = mc.needPay;

        if (mc.option != null && !mc.option.isEmpty()) {
            for (PrepareLessonCmdOption option : mc.option) {
                nsm.ext.option.add(new PrepareLessonOptionModel(option.condition, option.action));
            }
        }

        switch (mc.command) {
            case 101:
            case 102:
                nsm.ext.resourcesName = mc.name;
                break;
            case 201:
                nsm.content = mc.srcUrl;
                nsm.ext.resourcesName = mc.name;
                break;
            case 202:
            case 212:
            case 301:
                nsm.content = mc.resId;
                nsm.ext.resourcesName = mc.resName;
                // These helper calls read mc.content in the format built for 202/212/301 in the
                // other translate, so the two must change together.
                nsm.ext.playIndex = mContentInfoGetHelper.parseToIndexList(mc.content);
                nsm.ext.bReplay = mContentInfoGetHelper.isReplay(mc.content);
                nsm.ext.bScore = mContentInfoGetHelper.isScore(mc.content);
                nsm.ext.speed = mContentInfoGetHelper.getSpeedSetting(mc.content);
                break;
            case 206:
                nsm.ext.resourcesName = mc.name;
                nsm.ext.bReplay = mc.bReplay;
                break;
            case 207:
                nsm.content = mContentInfoGetHelper.parseToSentence(mc.content);
                nsm.ext.bReplay = mContentInfoGetHelper.isReplay(mc.content);
                nsm.ext.bScore = mContentInfoGetHelper.isScore(mc.content);
                nsm.ext.needMatch = mc.needMatch;
                nsm.ext.resourcesName = mc.name;
                break;
            case 211:
                nsm.ext.resourcesName = mc.name;
                nsm.content = mc.srcUrl;
                nsm.instructionTime = mc.conumeTime;
                // The chained assignment leaves resourcesName equal to picUrl, replacing the name
                // set at the top of this case.
                nsm.ext.resourcesName = nsm.ext.picUrl = mc.picUrl;
                break;
            case 216:
                nsm.ext.resourcesName = mc.name;
                nsm.ext.bReplay = mc.bReplay;
                break;
            case 221://展示图片
                nsm.content = mc.srcUrl;
                break;
            case 226:
                nsm.ext.bReplay = mc.bReplay;
                nsm.ext.resourcesName = mc.name;
                break;
            case 232:
                nsm.ext.expressionName = mc.name;
                // 232 needs mc.expressionModel to be non-null, or this line throws.
                nsm.ext.emotionId = mc.expressionModel.id;
                nsm.ext.actionCmd = mc.expressionModel.actionCmd;
                break;
            case 803:
                nsm.ext.appName = mc.resName;
                break;
            case 302:
                nsm.ext.bReplay = mc.bReplay;
                nsm.ext.bScore = mc.bScore;
                nsm.ext.playIndex = mc.playIndex;
                nsm.ext.readIndex = mc.readIndex;
                nsm.ext.speed = mc.speed;
                nsm.content = mc.resId;
                nsm.ext.resourcesName = mc.resName;
                break;
            case 401:
            case 402:
            case 403:
                nsm.ext.practice = mc.pratice;
                nsm.ext.bScore = mc.bScore;
                break;
            default:
        }

        return nsm;
    }

    private boolean isUploading;
    private String uploadFileUri;

    /**
     * Marks an upload in progress and clears any previous result. uploadFileUri becomes non-empty
     * only in the success branch of the completion handler.
     */
    private void uploadMp3(String sdcardpath) {
        isUploading = true;
        uploadFileUri = "";
        try {
            File uploadFile = new File(sdcardpath);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("bucketName", "word"));
            params.add(new BasicNameValuePair("fileName", uploadFile.getName()));
            String result = HttpUtil.doPost(getUptokenUrl, params);
            if (result.equals("EXCEPTION")) {
                isUploading = false;
                uploadFileUri = "";
            }
            //得到上传凭证
            JSONObject jsonObj = new JSONObject(result);
            String uptoken = jsonObj.getString("uptoken");

            String tmpfileName = uploadFile.getName();
            // The extension is whatever follows the last dot. "a.b.mp3" gives "mp3", and a name
            // with no dot gives the whole name, because lastIndexOf returns -1 and -1 + 1 is 0.
            String hz = tmpfileName.substring(tmpfileName.lastIndexOf(".") + 1);

            // The millisecond timestamp keeps repeated uploads from the same user under distinct
            // keys. For example, the key could be
            // "app/OnlineCourse/<mobile>/QuasaraPreparelesson1700000000000.mp3".
            String fileName = "app/OnlineCourse/" + QuasaraApplication.user.getMobile() + "/QuasaraPreparelesson" + System.currentTimeMillis() + "." + hz;
            if ((uptoken != null) && (!TextUtils.isEmpty(uptoken))) {
                // The upload completes later through the handler, so both fields change after this
                // method has returned.
                QiNiuUploadManager.getInstance().uploadFile(uploadFile, fileName, uptoken, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            uploadFileUri = "http://media.example/" + key;
                            isUploading = false;
                        } else {
                            uploadFileUri = "";
                            isUploading = false;
                        }
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
            isUploading = false;
            uploadFileUri = "";
        }
    }

    /**
     * Renumbers sort to match each model's current list position and writes every model back, so
     * each call costs one database update per item.
     */
    private void sort() {
        for(int i=0;i<mModelList.size();i++){
            PrepareLessonMainModel model = mModelList.get(i);
            model.sort = i;
            updateDataBaseInfo(model);
        }
    }

    /**
     * Rebuilds the stored script JSON from cmdList on every save, replacing the previous
     * classScriptContent entirely.
     */
    private void updateDataBaseInfo(PrepareLessonMainModel model) {
        List<NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(translate(mc));
        }

        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
        PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
    }

    /**
     * Appends to mAudioListModelList without clearing it first. Entries lacking a non-empty
     * "source" are skipped. It returns false on an "EXCEPTION" response, on success 0, or on any
     * parse error, and items parsed before an error stay in the list.
     */
    private boolean getAudioListModelInfo(String audioIds) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("audioId", audioIds));

        String result = HttpUtil.doPost(getAudioInfo2Url, params);

        if (result.contains("EXCEPTION")) {
            return false;
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            if(jsonObj.getInt("success") == 0){
                return false;
            }
            JSONArray jArray = jsonObj.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject itemObj = (JSONObject) jArray.get(i);
                if(itemObj.isNull("source") || itemObj.getString("source").isEmpty()){
                    continue;
                }
                String audioId = itemObj.getString("audioId");
                String name =  itemObj.getString("name");
                String cn = "";
                if(!itemObj.isNull("cn")){
                    cn =  itemObj.getString("cn");
                }
                String src = "";
                if(!itemObj.isNull("src")){
                    src =  itemObj.getString("src");
                }
                if(!itemObj.isNull("exp")){
                    itemObj.getString("exp");
                }
                String mediainfo = "";
                if(!itemObj.isNull("mediainfo")){
                    mediainfo =  itemObj.getString("mediainfo");
                }
                String shortSentenceListSource = itemObj.getJSONObject("source").getJSONArray("shortSentenceList").toString();
                List<Sentence> shortSentenceList = new Gson().fromJson(shortSentenceListSource, new TypeToken<List<Sentence>>() {
                }.getType());

                ObtainCourseVolumesPresenter.CourseVolumeModel model = new ObtainCourseVolumesPresenter.CourseVolumeModel();
                model.id = audioId;
                model.name = name;
                model.mediainfo = mediainfo;
                model.src = src;
                model.cn = cn;
                // The type comes from the first audioInfos entry with the same id. If none
                // matches, it keeps the model's default.
                for (PreparelessonAudioInfoModel audModel : mLessonModel.audioInfos) {
                    if(audModel.audioid.equals(audioId)){
                        model.type = audModel.fileType;
                        break;
                    }
                }

                mAudioListModelList.add(new PrepareLessonPlayAudioActivity00.AudioListModel(model, shortSentenceList));

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
