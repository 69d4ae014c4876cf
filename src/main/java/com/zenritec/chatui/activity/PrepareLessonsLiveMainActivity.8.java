package com.zenritec.chatui.activity;

import android.text.TextUtils;
import android.view.View;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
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
import com.zenritec.function.base.ResultModel;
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

public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {
    public static final String getUptokenUrl = QuasaraApplication.DOMIAN + "wechat/api/getUptoken";
    public static final String getAudioInfo2Url = QuasaraApplication.DOMIAN + "wechat/app/getAudioInfo2";
    private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<>(5);

    public static PrepareLessonResultModel mLessonModel;
    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();
    private boolean isUploading;
    private String uploadFileUri;
    public static class NewScriptModel {
        public String name;
        public int command;
        public String content;
        public int priority;
        public int offset;
        public int instructionTime;
        public Ext ext = new Ext();
        private static class Ext {
            public int facial;

            public String showIn;
            public boolean pauseEnd;
            /**
             * Commands that never set speed keep 100.
             */
            public int speed = 100;

            public int loopAll;
            public int timeLast;
            public boolean bReplay;
            public int emotionId;
            public String expressionName;
            public int percent;
            public List<Integer> playIndex;
            public List<Integer> readIndex;
            public String actionCmd;
            public List<String> background;
            public List<PrepareLessonOptionModel> option;
            /**
             * The lists start empty rather than null, tryAgain starts at 1 and showIn starts
             * empty, so unset fields still hold these values.
             */
            public Ext() {
                tryAgain = 1;
                option = new ArrayList<>();

                playIndex = new ArrayList<>();
                readIndex = new ArrayList<>();
                background = new ArrayList<>();
                pauseEnd = false;
                showIn = "";
            }
            public String resourcesName;
            public String appName;
            public int tryAgain;
            public String picUrl;
            public boolean needMatch;
            public PrepareLessonQuestionActivity.Practice practice;
            public boolean bScore;
        }
    }

    /**
     * Builds a script entry from a lesson command. Fields common to all commands are copied first,
     * then the command number selects per-type overrides.
     */
    public static NewScriptModel translate(PrepareLessonResultMissonCmd mc) {
        PrepareLessonContentInfoGetHelper mContentInfoGetHelper = new PrepareLessonContentInfoGetHelper();
        NewScriptModel model = new NewScriptModel();
        model.name = mc.name;
        model.command = mc.command;
        model.content = mc.content;
        model.priority = mc.priority;
        model.ext.facial = mc.facial;
        model.ext.pauseEnd = mc.pauseEnd;
        model.ext.loopAll = mc.loopAll;
        model.ext.percent = mc.precent;
        // The field now refers to the same list as mc.background and becomes null when that is
        // null, replacing the empty default.
        model.ext.background = mc.background;
        // showIn stays empty unless the command is locked, matching the constructor default.
        model.ext.showIn = mc.isLock ? "background" : "";
        model.instructionTime = mc.conumeTime;
        // timeLast is instructionTime scaled by 1000, so a conumeTime of 3 gives 3000.
        model.ext.timeLast = model.instructionTime * 1000;
        model.ext.resourcesName = mc.resName;
        model.ext.tryAgain = mc.tryAgain;
        // When mc.option is null or empty, ext.option stays the empty list from the constructor.
        // Otherwise the options are appended in source order.
        if (mc.option != null && !mc.option.isEmpty()) {
            for (PrepareLessonCmdOption cmdOption : mc.option) {
                model.ext.option.add(new PrepareLessonOptionModel(cmdOption.condition, cmdOption.action));
            }
        }
        // Each case overrides the plain copies made above. Commands not listed keep content,
        // resourcesName and the other defaults exactly as copied.
        switch (mc.command) {
            case 201:
                model.content = mc.srcUrl;
                model.ext.resourcesName = mc.name;
                break;
            case 202:
            case 212:
            case 301:
                model.content = mc.resId;
                model.ext.resourcesName = mc.resName;
                // These commands carry their settings encoded in mc.content. The helper parses
                // that text, while model.content is replaced by the resource id.
                model.ext.playIndex = mContentInfoGetHelper.parseToIndexList(mc.content);
                model.ext.bReplay = mContentInfoGetHelper.isReplay(mc.content);
                model.ext.bScore = mContentInfoGetHelper.isScore(mc.content);
                model.ext.speed = mContentInfoGetHelper.getSpeedSetting(mc.content);
                break;
            case 101:
            case 102:
                model.ext.resourcesName = mc.name;
                break;
            case 221:
                model.content = mc.srcUrl;
                break;
            case 226:
                model.ext.bReplay = mc.bReplay;
                model.ext.resourcesName = mc.name;
                break;
            case 206:
            case 216:
                model.ext.resourcesName = mc.name;
                model.ext.bReplay = mc.bReplay;
                break;
            case 207:
                model.content = mContentInfoGetHelper.parseToSentence(mc.content);
                model.ext.bReplay = mContentInfoGetHelper.isReplay(mc.content);
                model.ext.bScore = mContentInfoGetHelper.isScore(mc.content);
                model.ext.needMatch = mc.needMatch;
                model.ext.resourcesName = mc.name;
                break;
            case 211:
                model.ext.resourcesName = mc.name;
                model.content = mc.srcUrl;
                model.instructionTime = mc.conumeTime;
                // The chained assignment gives picUrl and resourcesName the same value, replacing
                // the name set two lines up.
                model.ext.resourcesName = model.ext.picUrl = mc.picUrl;
                break;
            case 232:
                model.ext.expressionName = mc.name;
                // Command 232 reads mc.expressionModel without a null check, so it must be
                // present.
                model.ext.emotionId = mc.expressionModel.id;
                model.ext.actionCmd = mc.expressionModel.actionCmd;
                break;
            case 803:
                model.ext.appName = mc.resName;
                break;
            case 401:
            case 402:
            case 403:
                model.ext.practice = mc.pratice;
                model.ext.bScore = mc.bScore;
                break;
            case 302:
                model.ext.bReplay = mc.bReplay;
                model.ext.bScore = mc.bScore;
                model.ext.playIndex = mc.playIndex;
                model.ext.readIndex = mc.readIndex;
                // Speed comes straight from mc here and replaces the default of 100. Commands 202,
                // 212 and 301 take it from the parsed content instead.
                model.ext.speed = mc.speed;
                model.content = mc.resId;
                model.ext.resourcesName = mc.resName;
                break;
            default:
                break;
        }
        return model;
    }

    private void uploadMp3(String sdcardpath) {
        // isUploading is true for the whole upload, and uploadFileUri stays empty until the upload
        // succeeds.
        isUploading = true;
        uploadFileUri = "";
        try{
            File uploadFile = new File(sdcardpath);
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("bucketName", "word"));
            params.add(new BasicNameValuePair("fileName", uploadFile.getName()));
            String result = HttpUtil.doPost(PrepareLessonsLiveMainActivity.getUptokenUrl, params);
            if (result.equals("EXCEPTION")) {
                isUploading = false;
                uploadFileUri = "";
            }
            JSONObject jsonObj1 = new JSONObject(result);
            final String uptoken = jsonObj1.getString("uptoken");
            String fileName = uploadFile.getName();
            // This is the text after the last dot, so "a.mp3" gives "mp3". A name with no dot
            // yields the whole name.
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
            // The key is grouped by the user's mobile number and made unique by the millisecond
            // clock.
            final String upName = "app/OnlineCourse/" + QuasaraApplication.user.getMobile() + "/" + "QuasaraPreparelesson" + System.currentTimeMillis() + "." + suffix;
            if (uptoken != null && !TextUtils.isEmpty(uptoken)) {
                QiNiuUploadManager.getInstance().uploadFile(uploadFile, upName, uptoken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // Both outcomes clear isUploading, and a success publishes the stored key
                        // under the bucket host.
                        if (info.isOK()) {
                            uploadFileUri = "http://word.course-host.example/" + key;
                            isUploading = false;
                        } else {
                            uploadFileUri = "";
                            isUploading = false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, such as a parse error or a missing uptoken field, resets the upload
            // state.
            e.printStackTrace();
            isUploading = false;
            uploadFileUri = "";
        }
    }

    /**
     * Writes each model's 0-based list position into sort, so call this after any reordering to
     * keep sort in step with the list.
     */
    private void sort() {
        for (int i = 0; i < mModelList.size(); i++) {
            PrepareLessonMainModel model = mModelList.get(i);
            model.sort = i;
        }
    }

    /**
     * Requires mLessonModel to be set. audioInfos is replaced only on code 200, and a non-200 code
     * or a parse failure returns false with it unchanged.
     */
    private boolean getAudioIds() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", mLessonModel.service_id));
        String result = HttpUtil.doPost("http://server.course-host.example/lesson/classRoomAudios", params);
        try {
            ResultModel<List<PreparelessonAudioInfoModel>> resultModel = new Gson().fromJson(result, new TypeToken<ResultModel<List<PreparelessonAudioInfoModel>>>() {
            }.getType());
            if (resultModel.getCode() != 200) {
                return false;
            }
            mLessonModel.audioInfos = resultModel.getData();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean getAudioListModelInfo(String audioIds) {
        // The list is cleared first, so a failed call leaves it empty or holding only the items
        // parsed before the error.
        if (mAudioListModelList != null) {
            mAudioListModelList.clear();
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("audioId", audioIds));
        String result = HttpUtil.doPost(PrepareLessonsLiveMainActivity.getAudioInfo2Url, params);
        if (result.contains("EXCEPTION")) {
            return false;
        } else {
            try {
                JSONObject jsonObj1 = new JSONObject(result);
                int success = jsonObj1.getInt("success");
                // Only a success value of 0 is treated as failure; any other value proceeds.
                if (success == 0) {
                    return false;
                }
                JSONArray jArray = jsonObj1.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject itemObj = (JSONObject) jArray.get(i);
                    // Items whose source is null or an empty string are skipped and never reach
                    // the list.
                    if (!itemObj.isNull("source") && !itemObj.getString("source").isEmpty()) {
                        String audioId = itemObj.getString("audioId");
                        String name = itemObj.getString("name");
                        String cn = "";
                        if (!itemObj.isNull("cn")) {
                            cn = itemObj.getString("cn");
                        }
                        String src = "";
                        if (!itemObj.isNull("src")) {
                            src = itemObj.getString("src");
                        }
                        if (!itemObj.isNull("exp")) {
                            itemObj.getString("exp");
                        }
                        String mediainfo = "";
                        if (!itemObj.isNull("mediainfo")) {
                            mediainfo = itemObj.getString("mediainfo");
                        }

                        JSONObject sourceObj = itemObj.getJSONObject("source");
                        // A missing shortSentenceList throws here and makes the whole call return
                        // false.
                        JSONArray shortSentenceIdsArray = sourceObj.getJSONArray("shortSentenceList");
                        String s1 = shortSentenceIdsArray.toString();
                        List<Sentence> sentenceList = new Gson().fromJson(s1, new TypeToken<List<Sentence>>() {
                        }.getType());

                        ObtainCourseVolumesPresenter.CourseVolumeModel volumeModel = new ObtainCourseVolumesPresenter.CourseVolumeModel();
                        volumeModel.id = audioId;
                        volumeModel.name = name;
                        volumeModel.mediainfo = mediainfo;
                        volumeModel.src = src;
                        volumeModel.cn = cn;
                        // The type comes from the first audioInfos entry with the same id and
                        // stays unset when none matches. audioInfos must already be filled by
                        // getAudioIds.
                        for (PreparelessonAudioInfoModel audModel : mLessonModel.audioInfos) {
                            if (audModel.audioid.equals(audioId)) {
                                volumeModel.type = audModel.fileType;
                                break;
                            }
                        }
                        mAudioListModelList.add(new PrepareLessonPlayAudioActivity00.AudioListModel(volumeModel, sentenceList));
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }


}
