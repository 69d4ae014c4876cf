package com.zenritec.chatui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.PrepareLessonChooseAdapter;
import com.zenritec.chatui.adapter.PrepareLessonLiveMainAdapter;
import com.zenritec.chatui.adapter.PrepareLessonTypeAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.maincmddialog.MainCMDListDialog;
import com.zenritec.chatui.me.bookstack.record.MediaPlayerHelper;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonOptionModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PrepareLessonTypeModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepareLessonsLiveMainActivity extends BaseActivity implements View.OnClickListener,OnStartDragListener{

    public static String classRoomId;

    public static final String delScriptItemUrl = QuasaraApplication.DOMIAN + "wechat/api/deleteTableRecord";

    private GridView gv;

    //操作底部弹框
    private PopupWindow mPopupWindow;
    private ListView lv_pop_typeinfo;
    private PrepareLessonTypeAdapter mTypeAdapter;
    private List<PrepareLessonTypeModel> mTypeModellist = new ArrayList<>();

    private TextView tv_totalTime;

    private Button btn_finish;
    private View v_copy;
    private RecyclerView mView;
    private int courseId;
    private boolean isInsertScript = false;
    private int commandSort = -1;

    //选择popwindow相关
    private PopupWindow mPopupWindow3;
    private PrepareLessonChooseAdapter mChooseAdapter;
    private CheckBox chkbox_choose;
    private List<PrepareLessonsMainActivity.ChooseModel> chooseModelList;

    private View btn_choose_sure;

    /**
     * Gson target for one command in class_script_content. Ext defaults such as speed 100 and
     * tryAgain 1 stay only when the JSON omits that key.
     */
    public static class NewScriptModel {
        public String name;
        public String content;
        public int instructionTime;
        public int command;
        public int offset;
        public int priority;

        private static class Ext {
            //语速
            public int speed = 100;
            public boolean pauseEnd = false;
            public int tryAgain = 1;
            public int loopAll;
            //文字需要朗读的片段
            public List<Integer> readIndex = new ArrayList<>();
            public List<Integer> playIndex = new ArrayList<>();
            //是否已经评分（测验用）
            public boolean bScore;
            //百分比
            public int percent;
            public String expressionName;
            public int emotionId;
            //时间
            public int timeLast;
            //背景
            public List<String> background = new ArrayList<>();
            //选项
            public List<PrepareLessonOptionModel> option = new ArrayList<>();
            //应用名字
            public String appName;

            public PrepareLessonQuestionActivity.Practice practice;

            public String showIn = "";
            public String resourcesName;
            public String picUrl;
            public int facial;
            public boolean bReplay;
            public boolean needMatch;
            public String actionCmd;
        }

        public Ext ext = new Ext();
    }

    private void showChoose(final int type) {
        if (mPopupWindow3 == null) {
            View view = LayoutInflater.from(PrepareLessonsLiveMainActivity.this).inflate(R.layout.pop_preparelesson_main_choose, null);

            gv = (GridView) view.findViewById(R.id.gv);
            gv.setAdapter(mChooseAdapter);
            btn_choose_sure = view.findViewById(R.id.btn_choose_sure);
            chkbox_choose = (CheckBox) view.findViewById(R.id.chkbox_choose);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    //将所有的取消选择
                    for (PrepareLessonsMainActivity.ChooseModel model : chooseModelList) {
                        model.isChoose = false;
                    }
                    //选中当前项
                    chooseModelList.get(arg2).isChoose = true;
                    mChooseAdapter.notifyDataSetChanged();
                }
            });

            // Popup width is 80% of the screen, e.g. 1080 px gives 864.
            mPopupWindow3 = new PopupWindow(view, (int) (ViewUtil.getScreenWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
            // A background drawable is needed for outside touches and back to dismiss the popup.
            mPopupWindow3.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow3.setOutsideTouchable(true);
            mPopupWindow3.setFocusable(true);
            mPopupWindow3.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.6 dimming once the popup closes.
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
        }

        // Reset per show: checkbox unchecked and both views visible, then the type hides what it
        // doesn't use.
        chkbox_choose.setChecked(false);
        // chooseModelList is cleared and refilled, not replaced, because the grid's click listener
        // reads this field; it must be assigned before the first call.
        chooseModelList.clear();
        chkbox_choose.setVisibility(View.VISIBLE);
        gv.setVisibility(View.VISIBLE);
        // Types 0 and 1 offer the same 10s–5min choices in seconds, type 2 offers 0–10s with the
        // replay box hidden, type 3 hides the grid. The first entry is always preselected.
        if (type == 0) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(true, "10s",10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s",20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s",30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1分钟",60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2分钟",120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5分钟",300));
        } else if (type == 1) {
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(true, "10s",10));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "20s",20));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "30s",30));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "1分钟",60));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2分钟",120));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "5分钟",300));
        } else if (type == 2) {
            chkbox_choose.setVisibility(View.GONE);
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(true, "0s",0));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "2s",2));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "4s",4));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "6s",6));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "8s",8));
            chooseModelList.add(new PrepareLessonsMainActivity.ChooseModel(false, "10s",10));
        } else if (type == 3) {
            gv.setVisibility(View.GONE);
        }

        // The listener is set again on every show so it sees the current type; the popup and grid
        // listener are built only once.
        btn_choose_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first runs onDismiss, which restores full window alpha before the
                // item is uploaded.
                mPopupWindow3.dismiss();
                PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                temp.conumeTime = mChooseAdapter.getValue();
                temp.bReplay = chkbox_choose.isChecked();
                if(type == 1){
                    temp.command = 216;
                    temp.name="期待学生录像(定时录像)\n时长:" + temp.conumeTime;
                }else if(type == 0) {
                    temp.command = 206;
                    temp.name="期待学生录音(定时录音)\n时长:" + temp.conumeTime;
                }else if(type == 2){
                    temp.command = 802;
                    // Only the wait item adds "s"; the recording items show the raw seconds, so a
                    // 1分钟 choice reads "时长:60".
                    temp.name="等待\n时长:" + temp.conumeTime+"s";
                }else if(type == 3) {
                    temp.command = 226;
                    temp.name="期待学生拍照";
                }
                uploadItem(configMainModel(temp));
            }
        });

        mChooseAdapter.setData(chooseModelList);

        mPopupWindow3.showAtLocation(tv_totalTime,
                Gravity.CENTER, 0, 0);


        setShadeAlpha();

    }

    /**
     * 阴影延迟出现
     */
    private void setShadeAlpha() {
        // Emits one item and delays it 300 ms, so the window dims after the popup appears;
        // observeOn moves the attribute change to the main thread.
        Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter e) throws Exception {
                e.onNext("");
            }
        }).delay(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String o) throws Exception {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
            }
        });
    }


    private MainCMDListDialog mainCMDListDialog;


    //当前操作的item pos
    private int clickPosition;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player so audio does not keep playing after the activity leaves the
        // foreground.
        MediaPlayerHelper.getInstance().stop();
    }

    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

//==========================================操作相关==========================================

    private PrepareLessonLiveMainAdapter mAdapter;

    //添加主指令//修改主指令 序号主指令
    private void showList(boolean isMainScript) {
        if (mPopupWindow == null) {
            View v = LayoutInflater.from(PrepareLessonsLiveMainActivity.this).inflate(R.layout.pop_preparelesson, null);
            lv_pop_typeinfo = (ListView) v.findViewById(R.id.typeinfo);
            lv_pop_typeinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    PrepareLessonTypeModel typeModel = (PrepareLessonTypeModel) lv_pop_typeinfo.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    PrepareLessonResultMissonCmd temp = new PrepareLessonResultMissonCmd();
                    // These ids match the entries built at the end of showList; clickPosition must
                    // point at the tapped item before the menu opens.
                    switch (typeModel.id) {
                        //插入内容
                        case -302324:
                            isInsertScript = true;
                            mainCMDListDialog.show();
                            break;
                        //复制
                        case -201231:
                            copyList.clear();
                            // copyList is cleared first so it holds only the latest copied item,
                            // stored as a clone rather than the list element.
                            copyList.add((PrepareLessonMainModel) mModelList.get(clickPosition).clone());
                            GlobalToast.showSuccessToast(getApplicationContext(),
                                    "复制成功");
                            break;
                        case -201232:
                            mAdapter.setChooseMode(true);
                            v_copy.setVisibility(View.VISIBLE);
                            btn_finish.setVisibility(View.GONE);
                            break;
                        //粘贴
                        case -302322:
                            isInsertScript = true;
                            for (PrepareLessonMainModel cmodel : copyList) {
                                // The id is zeroed on the copyList entry itself before upload, so
                                // the pasted item doesn't carry the source's id and later pastes
                                // send it again.
                                cmodel.id = 0;
                                uploadItem(cmodel);
                            }
                            mAdapter.notifyDataSetChanged();
                            sort();
                            break;
                        //删除
                        case -302320:
                            showExtraTip("取消", "确定", "是否确定删除", new TipDialog.onActionClickListener() {
                                @Override
                                public void onDismissAction() {

                                }

                                @Override
                                public void onClickAction(int label) {
                                    if (label == 1) {
                                        //删除指令
                                        PrepareLessonMainModel delModel = mModelList.get(clickPosition);
                                        delServiceScript(delModel);
                                    }
                                }
                            });
                            break;
                        //取消
                        case -302321:
                            List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();
                            t_typeList.addAll(mTypeModellist);
                            t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));

                            mTypeAdapter.setData(t_typeList);
                            // Returns without dismissing, so the popup stays open with the
                            // refreshed entries.
                            return;
                        default:
                            break;
                    }
                    // Every other id, including -1 for 取消, closes the popup.
                    mPopupWindow.dismiss();
                }
            });

            mTypeAdapter = new PrepareLessonTypeAdapter(PrepareLessonsLiveMainActivity.this, mTypeModellist);
            lv_pop_typeinfo.setAdapter(mTypeAdapter);

            // Multiplying before dividing keeps integer precision: 1080 * 2 / 3 = 720.
            mPopupWindow = new PopupWindow(v, ViewUtil.getScreenWidth() * 2 / 3, WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setAlpha(1.0f);
                }
            });
        }
        List<PrepareLessonTypeModel> t_typeList = new ArrayList<>();
        if (isMainScript) {
            t_typeList.addAll(mTypeModellist);
        } else {
            t_typeList.add(new PrepareLessonTypeModel(-302324, "插入内容", ""));
            t_typeList.add(new PrepareLessonTypeModel(-201231, "复制", ""));
            // 粘贴 is offered only after something has been copied.
            if (copyList.size() != 0) {
                t_typeList.add(new PrepareLessonTypeModel(-302322, "粘贴", ""));
            }
            t_typeList.add(new PrepareLessonTypeModel(-302320, "删除", ""));
        }
        // 取消 (id -1) is appended to both menus.
        t_typeList.add(new PrepareLessonTypeModel(-1, "取消", ""));
        mTypeAdapter.setData(t_typeList);
        mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
    }

    //==========================================逻辑数据相关==========================================

    public static PrepareLessonResultModel mLessonModel;

    private List<PrepareLessonMainModel> mModelList = new ArrayList<>();

    private List<PrepareLessonMainModel> copyList = new ArrayList<>();

    //在线脚本
    private boolean getClassScriptNormalList(String roomId) {
        //地址
        String classScriptNormalPath = "http://server.example/lesson/liveScript";
        List<PrepareLessonMainModel> mRemoteModelList = new ArrayList<>();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", roomId));
        params.add(new BasicNameValuePair("course", String.valueOf(courseId)));
        String json_classScriptText_normal = HttpUtil.doPost(classScriptNormalPath, params);
        Log.i("tag", json_classScriptText_normal);
        try {
            JSONObject jsonObj = new JSONObject(json_classScriptText_normal);
            if(jsonObj.getInt("code") == 200){

                JSONArray jsonArry = jsonObj.getJSONArray("data");

                for (int index = 0; index < jsonArry.length(); index++) {

                    JSONObject jsonObj_ = jsonArry.getJSONObject(index);

                    int id = jsonObj_.getInt("id");
                    //房间ID
                    int classRoomId = jsonObj_.getInt("class_room_id");
                    //sort
                    int sort = jsonObj_.getInt("sort");
                    //类型
                    int classScriptTypeId = jsonObj_.getInt("class_script_type_id");
                    //总时间
                    int totalTime = jsonObj_.getInt("total_time");
                    //创建时间
                    long createTime = jsonObj_.getLong("create_time");
                    int liveStatus = jsonObj_.getInt("live_status");

                    //版本
                    String version = jsonObj_.getString("version");

                    String classScriptContent = "";
                    // A null class_script_content becomes "", which Gson turns into a null list,
                    // so such records are kept with no commands.
                    if (!jsonObj_.isNull("class_script_content")) {
                        classScriptContent = jsonObj_.getString("class_script_content");
                    }
                    PrepareLessonMainModel model = new PrepareLessonMainModel(id, classRoomId, sort, classScriptTypeId, totalTime, createTime, classScriptContent, version);
                    model.liveStatus = liveStatus;

                    mRemoteModelList.add(model);
                }
                //解析子指令
                for (PrepareLessonMainModel model : mRemoteModelList) {
                    Log.i("tag03", model.classScriptContent);
                    // Each element of the content array maps onto NewScriptModel by field name, so
                    // renaming those fields changes what is read.
                    List<NewScriptModel> newScriptModels = new Gson().fromJson(model.classScriptContent, new TypeToken<List<NewScriptModel>>() {
                    }.getType());
                    if (newScriptModels == null) {
                        continue;
                    }
                    for (NewScriptModel nsm : newScriptModels) {
                        model.cmdList.add(translate(nsm));
                    }
                }
                //排序
                Collections.sort(mRemoteModelList, new Comparator<PrepareLessonMainModel>() {
                    @Override
                    public int compare(PrepareLessonMainModel lhs, PrepareLessonMainModel rhs) {

                        int first = lhs.sort;
                        int second = rhs.sort;
                        if (first > second) {
                            return 1;
                        } else if (first < second) {
                            return -1;
                        }
                        return 0;
                    }
                });

                //给原数据赋值
                mModelList = mRemoteModelList;
                //取最大的 liveStatus
                for (PrepareLessonMainModel model : mRemoteModelList) {
                    if (model.liveStatus > commandSort) {
                        commandSort = model.liveStatus;
                    }
                }
                return true;
            }else{
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    //批量删除指令
    private void delServiceBatchScript(final List<PrepareLessonMainModel> modelList) {
        loading();
        new Thread() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                for (PrepareLessonMainModel model : modelList) {
                    sb.append(model.id + ",");
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>(3);

                //去掉末尾逗号
                params.add(new BasicNameValuePair("id", sb.substring(0, sb.length() - 1).toString()));
                params.add(new BasicNameValuePair("table", "ClassScriptNormal"));
                // mLessonModel must be set before this runs.
                params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
                String json = HttpUtil.doPost(delScriptItemUrl, params);
                // A reply containing "EXCEPTION" returns here without sending any handler message.
                if (json.contains("EXCEPTION")) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int success = jsonObject.getInt("success");
                    //失败
                    if (success == 0) {
                        sendHandlerMessage(8);
                        return;
                    }
                    //成功
                    for (PrepareLessonMainModel model : modelList) {
                        // Removal goes through equals, then message 22 is sent before 21.
                        mModelList.remove(model);
                    }
                    sendHandlerMessage(22);
                    sendHandlerMessage(21);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendHandlerMessage(8);
                }
            }
        }.start();
    }
}
