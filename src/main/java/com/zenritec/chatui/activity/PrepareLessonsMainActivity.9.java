package com.zenritec.chatui.activity;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import com.data.network.model.Imprescriptible;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.adapter.PrepareLessonMainAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrepareLessonsMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

    /**
     * Static, so every instance shares it. It must be set before this activity's methods read
     * service_id, totalTime or audioInfos.
     */
    public static PrepareLessonResultModel mLessonModel;

    public static String classRoomId;

    private PrepareLessonMainAdapter mAdapter;
    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();

    public static final String getClassScriptNormalListUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/getClassScriptNormalList";
    public static final String delScriptItemUrl = QuasaraApplication.DOMIAN + "wechat/api/deleteTableRecord";

    public Handler handler;



    private boolean getClassScriptNormalList(String roomId) {

        try {
            // service_id must parse as an int. Otherwise the NumberFormatException is caught below
            // and the method returns false.
            List<PrepareLessonMainModel> mLocalModelList = PrepareLessonMainDBHelper.getInstance().query(Integer.parseInt(mLessonModel.service_id));
            List<PrepareLessonMainModel> mRemoteModelList = new ArrayList<>();

            if (mLocalModelList != null && !mLocalModelList.isEmpty()) {
                for (PrepareLessonMainModel model : mLocalModelList) {
                    List<NewScriptModel> newScriptModels = new Gson().fromJson(model.classScriptContent, new TypeToken<List<NewScriptModel>>() {
                    }.getType());
                    // Content that parses to null is skipped, so that row stays in the list with
                    // an empty cmdList.
                    if(newScriptModels==null){
                        continue;
                    }
                    for (NewScriptModel nsm : newScriptModels) {
                        model.cmdList.add(translate(nsm));
                    }
                }

                // Rows are sorted ascending by sort. Collections.sort is stable, so rows with
                // equal sort keep their query order.
                Collections.sort(mLocalModelList, new Comparator<PrepareLessonMainModel>() {
                    @Override
                    public int compare(PrepareLessonMainModel lhs, PrepareLessonMainModel rhs) {
                        if (lhs.sort > rhs.sort)
                            return 1;
                        else if (lhs.sort < rhs.sort)
                            return -1;
                        else
                            return 0;
                    }
                });
            }

            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("classRoomId", roomId));
            String json = HttpUtil.doPost(getClassScriptNormalListUrl, params);


            JSONObject jsonObj = new JSONObject(json);
            // Only code 200 counts as success. Any other code, a parse failure or an exception
            // returns false and leaves mModelList as it was, even when cached rows were loaded.
            if (jsonObj.getInt("code") == 200) {
                JSONArray jsonArry = jsonObj.getJSONArray("data");
                for (int i = 0; i < jsonArry.length(); i++) {
                    JSONObject jsonObj_ = jsonArry.getJSONObject(i);
                    int id = jsonObj_.getInt("id");
                    int classRoomId = jsonObj_.getInt("classRoomId");
                    int sort = jsonObj_.getInt("sort");
                    int classScriptTypeId = jsonObj_.getInt("classScriptTypeId");
                    int totalTime = jsonObj_.getInt("totalTime");
                    long createTime = jsonObj_.getLong("createTime");
                    String version = jsonObj_.getString("version");
                    // A JSON null becomes an empty string here, because getString would return the
                    // text "null" for it.
                    String classScriptContent = "";
                    if (!jsonObj_.isNull("classScriptContent")) {
                        classScriptContent = jsonObj_.getString("classScriptContent");
                    }

                    PrepareLessonMainModel model = new PrepareLessonMainModel(id, classRoomId, sort, classScriptTypeId, totalTime, createTime, classScriptContent, version);
                    mRemoteModelList.add(model);
                }

                for (PrepareLessonMainModel model : mRemoteModelList) {
                    Log.i("tag03",model.classScriptContent);
                    List<NewScriptModel> newScriptModels = new Gson().fromJson(model.classScriptContent, new TypeToken<List<NewScriptModel>>() {
                    }.getType());
                    if(newScriptModels==null){
                        continue;
                    }
                    for (NewScriptModel nsm : newScriptModels) {
                        model.cmdList.add(translate(nsm));
                    }
                }

                Collections.sort(mRemoteModelList, new Comparator<PrepareLessonMainModel>() {
                    @Override
                    public int compare(PrepareLessonMainModel lhs, PrepareLessonMainModel rhs) {
                        if (lhs.sort > rhs.sort)
                            return 1;
                        else if (lhs.sort < rhs.sort)
                            return -1;
                        else
                            return 0;
                    }
                });

                if (mLocalModelList != null && !mLocalModelList.isEmpty()) {
                    // An empty server list keeps the cached rows and leaves the database
                    // untouched.
                    if(mRemoteModelList.isEmpty()){
                        mModelList = mLocalModelList;
                    }else {
                        String mRemoteVersion = mRemoteModelList.get(0).version;

                        String mLocalVersion = mLocalModelList.get(0).version;

                        // Only the first row of each list is compared, which is the row with the
                        // lowest sort. If the versions differ, every cached row is replaced by the
                        // server rows. If they are equal, the cached rows are kept, including any
                        // changes saved to them through updateModelInfo.
                        if (!mRemoteVersion.equals(mLocalVersion)) {
                            for (PrepareLessonMainModel temp : mLocalModelList) {
                                PrepareLessonMainDBHelper.getInstance().delete(temp.dbid);
                            }
                            for (PrepareLessonMainModel temp : mRemoteModelList) {
                                // insert returns a long, which is narrowed to int for dbid.
                                temp.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(temp);
                            }
                            mModelList = mRemoteModelList;
                        } else {
                            mModelList = mLocalModelList;
                        }
                    }
                } else {
                    // With nothing cached, the server rows are stored and each model keeps its new
                    // database id, since later updates and deletes go by dbid.
                    for (PrepareLessonMainModel temp : mRemoteModelList) {
                        temp.dbid = (int) PrepareLessonMainDBHelper.getInstance().insert(temp);
                    }
                    mModelList = mRemoteModelList;
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * loading() runs on the caller's thread, and the request and the removal run on a new thread.
     */
    private void delServiceBatchScript(final List<PrepareLessonMainModel> modelList) {
        loading();
        new Thread() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                for (PrepareLessonMainModel model : modelList) {
                    builder.append(model.id + ",");
                }


                List<NameValuePair> params = new ArrayList<>(3);
                // modelList must hold at least one entry, because the trailing comma is cut off.
                // For example, ids 3 and 7 are sent as "3,7".
                params.add(new BasicNameValuePair("id", builder.substring(0, builder.length() - 1).toString()));
                params.add(new BasicNameValuePair("table", "ClassScriptNormal"));
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));


                String result = HttpUtil.doPost(delScriptItemUrl, params);
                // When the response contains "EXCEPTION", no message is sent and nothing is
                // removed.
                if (result.contains("EXCEPTION")) {

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int success = jsonObject.getInt("success");
                        if (success == 0) {
                            sendHandlerMessage(8);
                        } else {
                            // Rows are removed from the database and from mModelList only after
                            // the server reports success. A success value of 0 sends 8 and keeps
                            // every row.
                            for (PrepareLessonMainModel model : modelList) {
                                PrepareLessonMainDBHelper.getInstance().delete(model.dbid);
                                mModelList.remove(model);
                            }
                            // 22 is sent before 21.
                            sendHandlerMessage(22);
                            sendHandlerMessage(21);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHandlerMessage(8);
                    }
                }
            }
        }.start();
    }

    private void delServiceScript(final PrepareLessonMainModel model) {
        loading();
        new Thread() {
            @Override
            public void run() {

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id", "" + model.id));
                params.add(new BasicNameValuePair("table", "ClassScriptNormal"));
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));


                String result = HttpUtil.doPost(delScriptItemUrl, params);
                if (result.contains("EXCEPTION")) {

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int success = jsonObject.getInt("success");
                        if (success == 0) {
                            sendHandlerMessage(8);
                        } else {
                            PrepareLessonMainDBHelper.getInstance().delete(model.dbid);
                            mModelList.remove(model);

                            // totalTime is rebuilt from the rows that remain by summing the
                            // conumeTime of each row's first command. Rows without commands add
                            // nothing. For example, first commands of 30 and 45 give 75.
                            mLessonModel.totalTime = 0;
                            for (PrepareLessonMainModel t : mModelList) {
                                if(t.cmdList==null||t.cmdList.isEmpty()){
                                    continue;
                                }
                                mLessonModel.totalTime+=t.cmdList.get(0).conumeTime;
                            }

                            sendHandlerMessage(9);
                            sendHandlerMessage(21);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        sendHandlerMessage(8);
                    }
                }
            }
        }.start();
    }

    /**
     * Messages are dropped while handler is null.
     */
    public void sendHandlerMessage(int msgCode) {
        if (handler != null) {
            handler.sendEmptyMessage(msgCode);
        }
    }


    private int value;
    public static class ChooseModel implements Serializable {
        public boolean isChoose;
        public String name;
        public int value;
        public ChooseModel(boolean isChoose,String name,int value){
            this.isChoose = isChoose;
            this.name = name;
            this.value = value;
        }
        public ChooseModel(){

        }
    }



    private void addMainCmdDescription(PrepareLessonMainModel model, String description) {

        List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
        if (cmdList == null || cmdList.isEmpty()) {
            return;
        }
        // The description is kept on the first command only. The whole command list is then
        // serialized back into classScriptContent so the stored row matches memory. A row without
        // commands is left as is and the adapter is not refreshed.
        model.cmdList.get(0).description = description;

        List<NewScriptModel> newScriptList = new ArrayList<>();
        for (PrepareLessonResultMissonCmd mc : model.cmdList) {
            newScriptList.add(translate(mc));
        }
        model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);

        PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置支付
     */
    private void setPaymentCursor(int index) {
        if (mModelList == null) {
            return;
        }
        if (mModelList.size() <= 0) {
            return;
        }
        // An index at or past the end of the list changes nothing.
        if (mModelList.size() <= index) {
            return;
        }

        for (int mainCmdIndex = 0; mainCmdIndex < mModelList.size(); mainCmdIndex++) {
            PrepareLessonMainModel model = mModelList.get(mainCmdIndex);
            boolean needPay;
            // Exactly one row, the one at index, ends with needPay set on all its commands, and
            // every other row is cleared. A negative index passes the checks above and clears
            // every row.
            if (mainCmdIndex == index) {
                needPay = true;
            } else {
                needPay = false;
            }

            List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
            if (cmdList == null || cmdList.isEmpty()) {
                continue;
            }

            List<NewScriptModel> newScriptList = new ArrayList<>();
            for (int i = 0; i < model.cmdList.size(); i++) {
                PrepareLessonResultMissonCmd mc = model.cmdList.get(i);
                mc.needPay = needPay;
                newScriptList.add(translate(mc));
                // The JSON is rebuilt and stored after every command, so the last pass of this
                // loop is the one that stores the complete list.
                model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 取消支付
     */
    private void cancelPaymentCursor() {
        if (mModelList == null) {
            return;
        }
        if (mModelList.size() <= 0) {
            return;
        }
        for (int mainCmdIndex = 0; mainCmdIndex < mModelList.size(); mainCmdIndex++) {
            PrepareLessonMainModel model = mModelList.get(mainCmdIndex);
            List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
            if (cmdList == null || cmdList.isEmpty()) {
                continue;
            }

            List<NewScriptModel> newScriptList = new ArrayList<>();
            for (int i = 0; i < model.cmdList.size(); i++) {
                PrepareLessonResultMissonCmd mc = model.cmdList.get(i);
                mc.needPay = false;
                newScriptList.add(translate(mc));
                model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    /**
     * 设置断点
     */
    private void setBreakPoint(int index) {
        if (mModelList == null) {
            return;
        }
        if (mModelList.size() <= 0) {
            return;
        }
        if (mModelList.size() <= index) {
            return;
        }
        for (int mainCmdIndex = 0; mainCmdIndex < mModelList.size(); mainCmdIndex++) {
            PrepareLessonMainModel model = mModelList.get(mainCmdIndex);
            List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
            if (cmdList == null || cmdList.isEmpty()) {
                continue;
            }

            List<NewScriptModel> newScriptList = new ArrayList<>();
            for (int i = 0; i < model.cmdList.size(); i++) {
                PrepareLessonResultMissonCmd mc = model.cmdList.get(i);
                // Unlike needPay, pauseEnd is set only on the row at index and kept as it was on
                // the others, so several rows can hold a breakpoint at once.
                mc.pauseEnd = mainCmdIndex==index?true:mc.pauseEnd;
                newScriptList.add(translate(mc));
                model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 取消断点
     */
    private void cancelBreakPoint(int index) {
        if (mModelList == null) {
            return;
        }
        if (mModelList.size() <= 0) {
            return;
        }
        if (mModelList.size() <= index) {
            return;
        }
        for (int mainCmdIndex = 0; mainCmdIndex < mModelList.size(); mainCmdIndex++) {
            PrepareLessonMainModel model = mModelList.get(mainCmdIndex);
            List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
            if (cmdList == null || cmdList.isEmpty()) {
                continue;
            }

            List<NewScriptModel> newScriptList = new ArrayList<>();
            for (int i = 0; i < model.cmdList.size(); i++) {
                PrepareLessonResultMissonCmd mc = model.cmdList.get(i);
                // Only the row at index is cleared, and breakpoints on other rows stay.
                mc.pauseEnd = mainCmdIndex==index?false:mc.pauseEnd;
                newScriptList.add(translate(mc));
                model.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
                PrepareLessonMainDBHelper.getInstance().updateModelInfo(model);
            }
        }
        mAdapter.notifyDataSetChanged();
    }







    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        // The cast requires audioInfos to be Serializable at runtime. setResult comes before
        // super.onBackPressed so the result is in place when the activity closes.
        bundle.putSerializable("audioList", (Serializable) mLessonModel.audioInfos);
        setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
        super.onBackPressed();
    }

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
             * id stays -1 and sort stays 1 until set.
             */
            public int id = -1;
            public List<NewScriptModel> commands = new ArrayList<>();
            public int sort = 1;
        }
    }


    /**
     * Gson shape of one entry in classScriptContent. Field initializers give the values used when
     * the JSON leaves a field out, such as speed 100 and tryAgain 1.
     */
    public static class NewScriptModel {
        public int command;
        public String name;
        public Ext ext = new Ext();
        public String description;
        public int offset;
        public int instructionTime;
        public int priority;
        public String content;

        private static class Ext {
            public int emotionId;
            public String appName;
            public String actionCmd;
            public String expressionName;
            public int facial;
            public String resourcesName;
            public int percent;
            public int loopAll;
            public int timeLast;
            public int speed = 100;
            public String showIn = "";
            public boolean bScore;
            public boolean bReplay;
            public int tryAgain = 1;
            public boolean needPay = false;
            public boolean pauseEnd = false;
            public PrepareLessonQuestionActivity.Practice practice;
            public List<Integer> playIndex = new ArrayList<>();
            public List<Integer> readIndex = new ArrayList<>();
            public List<String> background = new ArrayList<>();
            public List<PrepareLessonOptionModel> option = new ArrayList<>();
            public String picUrl;
            /**
             * Read from and written to the JSON key "data".
             */
            @SerializedName("data")
            public MultiMediaFileOptions multiMediaFileOptions;
            public boolean needMatch;
        }

        public static class MultiMediaFileOptions implements Imprescriptible {
            public String audioUrl;
            public String picUrl;
            public String text;
            public String videoUrl;
        }
    }


    /**
     * Boxed fields, so each one can stay null when unset.
     */
    private static class UploadBean {
        public Integer id;
        public String classScriptContent;
        public Integer classRoomId;
        public Integer classScriptTypeId;
        public Integer sort;
        public Integer totalTime;
    }
}
