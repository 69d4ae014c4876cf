/*
 * Shows one folder's file listing, fetched from a cache endpoint, and lets the user push a file
 * for playback or delete it. onCreate reads the folder extras, registers with EventBus and runs
 * GetFileInfoTask, which parses the response into mModels and hands that same list to a
 * FileDisplayAdapter. Push and delete send command strings through sendMessage and then call
 * startTiming, which shows loading and arms a timeout. The MusicEvent or ResourceEvent reply
 * cancels that timeout. A delete acknowledgement removes the row and re-uploads the remaining
 * listing so the next fetch reflects it.
 */
package com.zenritec.chatui.function.filemanager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.event.ResourceEvent;
import com.zenritec.chatui.model.FileDelModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileDisplayActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView LV_;
    /**
     * Pending timeout armed by startTiming; endTiming cancels it and nulls it once a reply arrives
     * or the activity is destroyed.
     */
    private Timer timer;
    private List<FileModel> mModels;
    private GetFileInfoTask mTask;
    /**
     * Stays -1 when no "id" extra was passed, and deleteServiceFile only sends it when it is not
     * -1.
     */
    private int folderId;
    private String name;
    /**
     * Expected to hold an underscore, e.g. "home_music"; the part after the first underscore
     * becomes the delete catalog.
     */
    private String path;
    /**
     * Row chosen for deletion, kept until the res_delete_ack event says which row to remove.
     */
    private int delPosition = -1;
    /**
     * Created on the main thread, so the Timer's background thread can post message 0 here and the
     * timeout toast and endloading run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    endloading();
                    GlobalToast.showFailureToast(getApplicationContext(), "操作超时，请重试", Toast.LENGTH_SHORT );
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filedisplay);
        AutoLayoutConifg.getInstance().init(this);
        folderId = getIntent().getIntExtra("id", -1);
        name = getIntent().getStringExtra("name");
        path = getIntent().getStringExtra("path");
        configSideBar("返回", name);
        LV_ = (ListView) findViewById(R.id.LV_);
        // Registered before any command is sent, so replies can reach the onEvent methods;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        LV_.setOnItemClickListener(this);
        mTask = new GetFileInfoTask();
        mTask.execute();
    }

    @Override                  //{"fileList":[{"id":"1234","src":"http://music.mp3"}]}
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The item's type picks the action: "file" opens the push/delete dialog, "folder" opens a
        // nested instance of this screen.
        String type = mModels.get(position).getType();
        if (type.equals("file")) {
            showExtraTip("推送", "删除", mModels.get(position).getName(), new TipDialog.onActionClickListener() {
                @Override
                public void onDismissAction() {
                }

                @Override
                public void onClickAction(int label) {
                    // Label 0 is the first action (push); any other label leads to a second
                    // confirmation before deleting.
                    if (label == 0){
                    String cmd = "{\"fileList\":[{\"id\":\"" + mModels.get(position).getId() + "\",\"src\":\"" + mModels.get(position).getUrl() + "\"}]}";
                    sendMessage("res_play:" + cmd);
                    startTiming();
                    } else {
                        showExtraTip("取消", "确定", "是否删除?", new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {
                            }
                            @Override
                            public void onClickAction(int label) {
                                // Only label 1, the confirming action, starts the delete; the
                                // other label just closes the dialog.
                                if (label == 1) {
                                    delPosition = position;
                                    // With path "home_music", split("_")[1] yields the catalog
                                    // "music".
                                    String catalog = path.split("_")[1];
                                    List<String> fileDelIds = new ArrayList<>(1);
                                    FileDelModel fileDelBean = new FileDelModel();
                                    fileDelBean.setCatalog(catalog);
                                    fileDelIds.add(mModels.get(position).getId());
                                    fileDelBean.setFiles(fileDelIds);
                                    // The serialized FileDelModel gets the res_delete: prefix,
                                    // which tells this command apart from res_play:.
                                    String jsonFomart = "res_delete:" + new Gson().toJson(fileDelBean);
                                    sendMessage(jsonFomart);
                                    startTiming();
                                }
                            }
                        });
                    }
                }
            });
        } else if (type.equals("folder")) {
            String name = mModels.get(position).getName();
            Intent toFileIntent = new Intent(this, FileDisplayActivity.class);
            toFileIntent.putExtra("name", name);
            // The child path is always "home_" plus the folder name, and no "id" extra is set, so
            // the child screen's folderId stays -1.
            toFileIntent.putExtra("path", "home_" + name);
            startActivity(toFileIntent);
        }
    }

    /**
     * Shows loading, then schedules a one-shot task after Chat_C.TIMER_V milliseconds. If no event
     * cancels it first, message 0 hides loading and shows the timeout toast.
     */
    private void startTiming(){
        loading();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, Chat_C.TIMER_V);
    }

    private void endTiming() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer and any queued message 0 are cleared, so no timeout toast appears after the
        // screen is gone.
        endTiming();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any MusicEvent ends the wait. Only messages starting with res_play_ack or res_play_fail
     * produce a toast; other messages just hide loading.
     */
    public void onEvent(MusicEvent musicEvent){
        endTiming();
        endloading();
        String msg = musicEvent.getMsg();
        if (msg.startsWith("res_play_ack")) {
            GlobalToast.showSuccessToast(getApplicationContext(), "推送成功", Toast.LENGTH_LONG);
        } else if (msg.startsWith("res_play_fail")) {
            GlobalToast.showFailureToast(getApplicationContext(), "推送失败，请重试", Toast.LENGTH_LONG);
        }
    }

    public void onEvent(ResourceEvent resourceEvent) {
        endTiming();
        endloading();
        String msg = resourceEvent.getMsg();
        // A catalog fetch failure only shows a toast; the current list stays as it is.
        if (msg.startsWith("res_catalog_get_fail")) {
            GlobalToast.showFailureToast(getApplicationContext(), "操作失败，请重试", Toast.LENGTH_LONG);
        } else if (msg.startsWith("res_delete_ack")) {
            ((FileDisplayAdapter) LV_.getAdapter()).getModels().remove(delPosition);
            ((FileDisplayAdapter) LV_.getAdapter()).notifyDataSetChanged();
            GlobalToast.showSuccessToast(getApplicationContext(), "删除成功", Toast.LENGTH_LONG);
            // The adapter's list is the same object as mModels, so the removal above is already
            // reflected in what gets uploaded here.
            deleteServiceFile();
        }
    }

    /**
     * Posts the whole remaining listing on a new thread as "cachData", along with path and the
     * bound machine id, so the cache matches the deletion. The response is ignored.
     */
    private void deleteServiceFile() {
        new Thread() {
            @Override
            public void run() {
                List<FileModel> models = ((FileDisplayAdapter) LV_.getAdapter()).getModels();
                // For path "home_music", this produces {"path":"home_music","infoList":[...]},
                // with each FileModel serialized by Gson; this is the shape GetFileInfoTask parses
                // back.
                String json = "{\"path\":\"" + path + "\",\"infoList\":" + new Gson().toJson(models) + "}";
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
                params.add(new BasicNameValuePair("path", path));
                params.add(new BasicNameValuePair("cachData", json));
                if (folderId != -1){
                    params.add(new BasicNameValuePair("id", String.valueOf(folderId)));

                }
                HttpUtil.doPost("https://service.example/wechat/api/saveFileCach", params);
                System.out.println();
            }
        }.start();
    }

    private class GetFileInfoTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Loading shows before the request; onPostExecute hides it on every path.
            loading();
        }

        @Override
        protected String doInBackground(Void... params) {
            List<FileModel> models = new ArrayList<>();
            List<NameValuePair> fileParams = new ArrayList<>();
            fileParams.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
            fileParams.add(new BasicNameValuePair("path", path));
            return HttpUtil.doPost("https://service.example/wechat/api/searchFileCach", fileParams);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            endloading();
            // An empty body or "[]" shows a toast and leaves the screen open with no adapter set.
            if(s == null || s.isEmpty() || s.equals("[]")){
                GlobalToast.showFailureToast(getApplicationContext(), "数据为资源为空", Toast.LENGTH_LONG);
                return;
            }
            // A body containing "EXCEPTION" is treated as a server error, and the screen closes.
            if (s.contains("EXCEPTION")){
                GlobalToast.showFailureToast(getApplicationContext(), "获取失败，请稍后再试", Toast.LENGTH_SHORT);
                finish();
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    int success = jsonObj.getInt("success");
                    // Any success value other than 1 shows nothing; loading is already hidden and
                    // the list stays empty.
                    if(success == 1){
                        JSONArray jsonArry = jsonObj.getJSONArray("data");
                        // Only the first data entry is read. Its cachData is itself a JSON string,
                        // so it is parsed a second time to reach infoList.
                        String dataJson = jsonArry.getJSONObject(0).getString("cachData");
                        String infoJson = new JSONObject(dataJson).getJSONArray("infoList").toString();
                        mModels = new Gson().fromJson(infoJson, new TypeToken<List<FileModel>>(){}.getType());
                        // The adapter keeps this same list, so later removals through getModels
                        // also change mModels.
                        LV_.setAdapter(new FileDisplayAdapter(FileDisplayActivity.this, mModels));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    GlobalToast.showFailureToast(getApplicationContext(), "数据异常，请稍后再试", Toast.LENGTH_SHORT);
                    finish();
                }
            }
        }
    }

}
