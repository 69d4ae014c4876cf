/*
 * Lists the bound device's home folders in a grid and opens FileDisplayActivity for the one
 * tapped. On start an AsyncTask posts the device id and the path home to a web service. It then
 * parses the reply into FileModel entries, which back the grid adapter. A failed call, an empty
 * list or bad data shows a toast and closes the screen.
 */
package com.zenritec.chatui.function.filemanager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Set only after a successful parse; grid positions index into it.
     */
    private List<FileModel> mModels;
    private GridView GV_;
    private GetHomeFolderInfoTask mTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homefolder);
        AutoLayoutConifg.getInstance().init(this);

        configSideBar("返回","文件管理");
        GV_ = findViewById(R.id.gv_);
        GV_.setOnItemClickListener(this);
        mTask = new GetHomeFolderInfoTask();
        mTask.execute(new Void[0]);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the folder name, its id and a path made of home_ plus the name, so a folder named
        // Music gets home_Music.
        String name = mModels.get(position).getName();
        String _id = mModels.get(position).getId();
        Intent toFileIntent = new Intent(this, FileDisplayActivity.class);
        toFileIntent.putExtra("name",name);
        toFileIntent.putExtra("path","home_"+name);
        toFileIntent.putExtra("id",_id);
        startActivity(toFileIntent);
    }

    private class GetHomeFolderInfoTask extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The form parameters are the bound device id under epalId and the path home.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
            params.add(new BasicNameValuePair("path","home"));
            return HttpUtil.doPost("https://service.example/wechat/api/searchFileCach",params);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            endloading();
            // Any reply text containing EXCEPTION is treated as a failed call.
            if(result.contains("EXCEPTION")){
                GlobalToast.showFailureToast(getApplicationContext(),"获取失败，请稍后再试",Toast.LENGTH_SHORT);
                finish();
            }else{
                try {
                    // The reply nests JSON inside a string. data[0].cachData is itself JSON text,
                    // so it is parsed again to reach infoList, which Gson maps to FileModel
                    // entries. When success is not 1, the grid stays empty and no message is
                    // shown.
                    JSONObject jsonObj = new JSONObject(result);
                    int success = jsonObj.getInt("success");
                    if(success == 1){
                        JSONArray jsonArry = jsonObj.getJSONArray("data");
                        if(jsonArry == null ||jsonArry.length() == 0){
                            GlobalToast.showFailureToast(getApplicationContext(),"文件数据为空",Toast.LENGTH_LONG);
                            finish();
                            return;
                        }
                        String dataJson = jsonArry.getJSONObject(0).getString("cachData");
                        String infoJson = new JSONObject(dataJson).getJSONArray("infoList").toString();
                        mModels = new Gson().fromJson(infoJson,new TypeToken<List<FileModel>>(){}.getType());
                        GV_.setAdapter(new HomeFolderAdapter(HomeFolderActivity.this,mModels));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    GlobalToast.showFailureToast(getApplicationContext(),"数据异常，请稍后再试",Toast.LENGTH_SHORT);
                    finish();
                }
            }
        }
    }
}
