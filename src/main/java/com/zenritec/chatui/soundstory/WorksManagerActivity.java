/*
 * Lists the user's recorded sound stories after merging the local database with the server's
 * uploaded copies, and lets the user open, or long-press to delete, each one. Sync and server
 * deletes run on background threads and report back through the handler with message codes 0 to 3,
 * so all view updates happen on the main thread. The activity owns the models list; the adapter is
 * built only after sync succeeds and reads that same list, so deletions show after
 * notifyDataSetChanged. A model's isUpload flag decides the path: 0 means local-only and editable,
 * 1 means it has a server copy, a serviceId and can no longer be edited.
 */
package com.zenritec.chatui.soundstory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.db.NewSoundStoryDBHelper;
import com.zenritec.chatui.utils.FileUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WorksManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView LV_;
    /**
     * Filled by syncServiceStory before message 1 is sent; later shrunk in place by delete so the
     * adapter, which holds this same list, stays in step.
     */
    private List<SoundStoryModel> models = new ArrayList<SoundStoryModel>();
    private WorksMgrAdapter adapter;

    /**
     * Created on the main thread, so each message below runs there; code 0 is a failed sync, 1 a
     * finished sync, 2 a successful delete and 3 a failed delete.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    endloading();
                    GlobalToast.showFailureToast(WorksManagerActivity.this, "删除失败，请稍后重试", Toast.LENGTH_SHORT);
                    break;
                // The item was already removed from models before this message, so refreshing is
                // enough to drop the row.
                case 2:
                    endloading();
                    adapter.notifyDataSetChanged();
                    GlobalToast.showSuccessToast(WorksManagerActivity.this, "删除成功", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    endloading();
                    // The adapter and click listeners exist only when there is data; with an empty
                    // list the adapter stays null, which is why onDestroy checks it.
                    if (models != null && models.size() > 0) {
                        adapter = new WorksMgrAdapter(WorksManagerActivity.this, models);
                        LV_.setAdapter(adapter);
                        LV_.setOnItemClickListener(WorksManagerActivity.this);
                        LV_.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                showExtraTip("取消", "确定", "是否确定删除", new TipDialog.onActionClickListener() {
                                    @Override
                                    public void onDismissAction() {

                                    }

                                    @Override
                                    public void onClickAction(int label) {
                                        // Only label 1 from the confirm dialog deletes; a dismiss
                                        // does nothing.
                                        if (label == 1) {
                                            delete(position);
                                        }
                                    }
                                });
                                // Consumed, so the list does not also open the story on the same press.
                                return true;
                            }
                        });
                    } else {
                        showEmptyPage("你还没有作品");
                    }
                    break;
                case 0:
                    // Dismissing or confirming both close the screen, since no list can be shown
                    // without a finished sync.
                    showSimpleTip("确定", "抱歉，同步出现异常，请稍后重试", new TipDialog.onActionClickListener() {
                        @Override
                        public void onDismissAction() {
                            finish();
                        }

                        @Override
                        public void onClickAction(int label) {
                            finish();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksmanager);
        AutoLayoutConifg.getInstance().init(this);
        configSideBar("我的", "作品管理");
        LV_ = (ListView) findViewById(R.id.LV_);
        // Runs once per creation; the list stays blank behind the loading indicator until the
        // handler gets code 0 or 1.
        syncServiceStory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uploaded stories are read-only here, so only isUpload 0 opens the recorder.
        if (models.get(position).isUpload == 1) {
            GlobalToast.showFailureToast(this, "抱歉，上传了的绘本不能修改", Toast.LENGTH_SHORT);
            return;
        }

        // The model is passed whole as a Serializable extra under "EXTRA", with the mode set to
        // record so the target screen edits it instead of creating a new one.
        Intent toBookRecordIntent = new Intent(this, SoundStoryActivity.class);
        toBookRecordIntent.putExtra("EXTRA_MODE", "RECORD");
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA", models.get(position));
        toBookRecordIntent.putExtras(bundle);
        startActivity(toBookRecordIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * The list removal is by index, so the position must still match models when this runs; the
     * long-click dialog captures it at press time.
     */
    private void delete(final int position) {
        loading();
        final SoundStoryModel model = models.get(position);
        //1. 未上传的，直接删除就可以
        if (model.isUpload == 0) {
            // Local-only stories need no network: list entry, database row and saved file are
            // removed at once, and code 2 is posted straight away.
            models.remove(position);
            NewSoundStoryDBHelper.getInstance().delete(model.id);
            FileUtil.DeleteFile(new File(model.fileSavePath));
            handler.sendEmptyMessage(2);
        } else {
            // Uploaded stories are deleted on the server first, by serviceId, and the local row
            // and list entry are dropped only if the server replies success 1.
            new Thread() {
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("id", model.serviceId));
                    String result = HttpUtil.doPost("https://wechat.storyapp.example/wechat/api/deleteUploadFile", params);
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.getInt("success") == 1) {
                            NewSoundStoryDBHelper.getInstance().delete(model.id);
                            models.remove(position);
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } catch (Exception e) {
                        // A null or non-JSON reply, or a missing "success" key, throws here and is
                        // reported as a failed delete, leaving the story in place.
                        handler.sendEmptyMessage(3);
                    }
                }
            }.start();
        }
    }

    /**
     * Local stories are matched to server ones by name; a match takes the server's pages, date,
     * position and id and is marked uploaded.
     */
    private void syncServiceStory() {
        loading("正在同步服务器数据");
        new Thread() {
            public void run() {
                //1.获取本地数据库的绘本
                List<SoundStoryModel> dbmodels = NewSoundStoryDBHelper.getInstance().query(QuasaraApplication.user.getMobile());

                //2. 获取服务器的绘本
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The user's mobile number is both the local query key and the server userId.
                params.add(new BasicNameValuePair("userId", QuasaraApplication.user.getMobile()));
                params.add(new BasicNameValuePair("type", "soundStory"));
                String result = HttpUtil.doPost("https://wechat.storyapp.example/wechat/api/getUploadFileList", params);
                // HttpUtil's reply is checked for this marker before parsing; any reply containing
                // it is treated as a sync failure.
                if (result.contains("EXCEPTION")) {
                    handler.sendEmptyMessage(0);
                    return;
                }

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.getInt("success") == 1) {
                        JSONArray dataArry = jsonObj.getJSONArray("data");
                        //2.1 没有服务器数据，直接以本地为主
                        if (dataArry == null || dataArry.length() == 0) {
                            // An empty server list means nothing to merge, so the local stories
                            // are shown as they are.
                            models = dbmodels;
                            handler.sendEmptyMessage(1);
                            return;
                        }

                        //2.2 有服务器数据，先解析
                        List<SoundStoryModel> servmodels = new ArrayList<SoundStoryModel>();
                        for (int i = 0; i < dataArry.length(); i++) {
                            // Each server entry's "musicUrl" field holds the whole story as a JSON
                            // object; it is re-serialized and read by Gson, then tagged with the
                            // entry's own id.
                            String modelJson = dataArry.getJSONObject(i).getJSONObject("musicUrl").toString();
                            String serviceId = dataArry.getJSONObject(i).getString("id");
                            SoundStoryModel model = new Gson().fromJson(modelJson, SoundStoryModel.class);
                            model.serviceId = serviceId;
                            servmodels.add(model);
                        }

                        //3.将数据处理到一个列表
                        if (dbmodels.size() == 0) {//3.1。 本地什么都没有，将服务器数据都拷到本地
                            for (SoundStoryModel model : servmodels) {
                                // Server-only stories are stored locally as uploaded, and the
                                // returned row id is kept so later updates and deletes hit the
                                // right row.
                                model.isUpload = 1;
                                model.id = NewSoundStoryDBHelper.getInstance().insert(model);
                            }
                            models = servmodels;
                        } else {// 3.2. 恢复前有数据，要以本地的数据为主，
                            // 比对服务器的数据，若有，则以服务器的为主，若没有则以本地
                            for (SoundStoryModel dbmodel : dbmodels) {
                                boolean isServExit = false;
                                // Walking backwards lets a matched entry be removed by index
                                // without skipping the next one; removal stops it matching a
                                // second local story. Example: local [A, B], server [B, C] gives A
                                // unchanged, B merged and uploaded, then C inserted, so models is
                                // A, B, C.
                                for (int i = servmodels.size() - 1; i >= 0; i--) {
                                    SoundStoryModel sermodel = servmodels.get(i);
                                    if (dbmodel.name.equals(sermodel.name)) {
                                        //替换本地数据数据
                                        dbmodel.itemlist = sermodel.itemlist;
                                        dbmodel.isUpload = 1;
                                        dbmodel.createDate = sermodel.createDate;
                                        dbmodel.position = sermodel.position;
                                        dbmodel.serviceId = sermodel.serviceId;
                                        NewSoundStoryDBHelper.getInstance().update(dbmodel);
                                        models.add(dbmodel);
                                        servmodels.remove(i);
                                        isServExit = true;
                                        break;
                                    }
                                }
                                if (!isServExit) {//本地有但是服务器没有，直接将对象返回保存 的，也加入到列表
                                    models.add(dbmodel);
                                }
                            }

                            //服务器有，但是本地没有的
                            for (SoundStoryModel temp : servmodels) {
                                // What is left here had no local name match, so it is new to this
                                // device and gets inserted.
                                temp.isUpload = 1;
                                models.add(temp);
                                temp.id = NewSoundStoryDBHelper.getInstance().insert(temp);
                            }
                        }
                        // Sent only after models holds the final merged list, since the handler
                        // builds the adapter from it.
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing "data" or "musicUrl" key, bad JSON or a Gson error all end up here
                    // as a sync failure.
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }
}
