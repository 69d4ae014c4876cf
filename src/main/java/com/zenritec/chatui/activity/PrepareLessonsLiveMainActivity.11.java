package com.zenritec.chatui.activity;

import android.os.Handler;
import android.view.View;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.velnoro.util.HttpUtil;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 备课主界面
 */
public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    public static final String delScriptItemUrl = QuasaraApplication.DOMIAN + "wechat/api/deleteTableRecord";

    /**
     * 删除脚本中的某一项
     */
    private void delServiceScript(final PrepareLessonMainModel model) {
        loading();
        // The POST blocks, so it runs off the main thread. Results return only through handler
        // messages.
        new Thread() {
            public void run() {
                List<NameValuePair> content = new ArrayList<NameValuePair>();

                content.add(new BasicNameValuePair("id", model.id + ""));
                // The endpoint deletes a record from the named table, so the table name and
                // classRoomId go with the id.
                content.add(new BasicNameValuePair("table", "ClassScriptNormal"));
                content.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));

                String resultJson = HttpUtil.doPost(delScriptItemUrl, content);
                if (resultJson.contains("EXCEPTION")) {

                } else {
                    try {
                        JSONObject data = new JSONObject(resultJson);
                        int success = data.getInt("success");
                        // A success value of 0 reports failure with message 8 and leaves
                        // mModelList and totalTime unchanged.
                        if (success == 0) {
                            sendHandlerMessage(8);
                            return;
                        }
                        // The item leaves the local list only after the server confirms the
                        // deletion.
                        mModelList.remove(model);

                        // 重新累计剩余各项的时长
                        mLessonModel.totalTime = 0;
                        // Sum the first command's conumeTime of each remaining item; items with a
                        // null or empty cmdList add nothing. Example: remaining first-command
                        // times 30 and 45 plus one empty item give totalTime 75.
                        for (PrepareLessonMainModel mainModel : mModelList) {
                            if(mainModel.cmdList == null || mainModel.cmdList.isEmpty()){
                                continue;
                            }
                            mLessonModel.totalTime += mainModel.cmdList.get(0).conumeTime;
                        }

                        // On success, message 9 and then message 21 are sent in that order.
                        sendHandlerMessage(9);
                        sendHandlerMessage(21);

                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHandlerMessage(8);
                    }

                }

            }
        }.start();
    }

    /**
     * Static, so it is shared by every instance of this activity.
     */
    public static PrepareLessonResultModel mLessonModel;


    public Handler handler;


    /**
     * Does nothing while handler is null, so messages sent before it is set are lost.
     */
    public void sendHandlerMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private List<PrepareLessonMainModel> mModelList = new ArrayList<PrepareLessonMainModel>();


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
             * Defaults are id -1 and sort 1.
             */
            public int id = -1;
            public List<NewScriptModel> commands = new ArrayList<NewScriptModel>();
            public int sort = 1;
        }
    }

    private static class UploadBean {
        public Integer id;

        public Integer classRoomId;

        public Integer sort;

        public String classScriptContent;

        public Integer classScriptTypeId;

        public Integer totalTime;
    }


    public static class NewScriptModel {

        public int offset = 0;

        public int command;

        public String name;

        public String content;

        public int instructionTime;

        public int priority;

        public Ext ext = new Ext();

        private static class Ext {

            public int percent;
            public boolean bReplay;
            
            public int facial;
            
            public boolean bScore;


            public String actionCmd;

            public int timeLast;

            public int emotionId;

            public int loopAll;

            public boolean pauseEnd = false;

            public int speed = 100;

            public List<Integer> playIndex = new ArrayList<Integer>();
            public List<Integer> readIndex = new ArrayList<Integer>();


            public String expressionName;
            public String appName;
            public String resourcesName;

            public List<String> background = new ArrayList<String>();

            public List<PrepareLessonOptionModel> option = new ArrayList<PrepareLessonOptionModel>();

            public String showIn = "";
            public boolean needMatch;


            public PrepareLessonQuestionActivity.Practice practice;


            public String picUrl;

            public int tryAgain = 1;
        }
    }


    @Override
    public void onBackPressed() {
        // The default back behaviour is not invoked; exist() handles leaving.
        exist();

    }


}
