/*
 * Shows the courses of one study plan as a list and lets the user ask to return a device. onCreate
 * reads the plan id, creation time, name and record count from the launching Intent. It sets the
 * title from the count and shows the return button only for one named plan, then starts
 * obtainStudyPlanDetail. That request posts the plan id, parses the reply with Gson and maps each
 * course into listDate for a CheckStudyRecordAdapter. returnDevice requires at least 48 recorded
 * hours and a confirmation before returnDevices posts the bound machine id and shows the server's
 * message and total hours in a dialog. Both requests call loading() first, and each error path
 * shown calls endloading() before its tip or toast.
 */
package com.zenritec.chatui.discover;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CheckStudyRecordActivity extends BaseActivity {

    private ListView listView;
    private TextView returnDevice,title;
    private List<StudyPlan> list;
    private String successMessage;
    /**
     * recordCount comes from the launching Intent and gates the return request; recordCountSum is
     * the total the server reports after a return request.
     */
    private int recordCount,recordCountSum;
    private Dialog dialog;
    /**
     * Shared by both requests and replaced with a new list each time one is built.
     */
    private List<NameValuePair> params;
    private View emptyView;
    private int planId = -1;
    private String createTime = "",planName;
    /**
     * Gets one comma-terminated token appended per course id on each successful load.
     */
    String ids = "";
    /**
     * Appended to on each successful load and handed to the adapter.
     */
    private List<MyClass> listDate = new ArrayList<MyClass>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_record_layout);
        AutoLayoutConifg.getInstance().init(this);
        emptyView = findViewById(R.id.rl_noOrder);
        ((TextView)emptyView.findViewById(R.id.tv_no_order)).setText("暂无匹配到学习记录");
        listView = (ListView) findViewById(R.id.list_study_record);
        // The empty view is shown while the list has no adapter or the adapter has no rows, so it
        // appears until the load fills the list.
        listView.setEmptyView(emptyView);
        returnDevice = (TextView) findViewById(R.id.return_device);
        title = (TextView) findViewById(R.id.title);
        Intent intent = getIntent();
        // A missing extra leaves planId at -1, which is then sent to the server as "-1"; a missing
        // record count becomes 0.
        planId = intent.getIntExtra("planID",-1);
        createTime = intent.getStringExtra("createTime");
        planName  = intent.getStringExtra("name");
        recordCount  = intent.getIntExtra("recordCount",0);
        // A count of 0 gets its own title text; any other value, for example 12, is shown as a
        // number of study hours.
        if(recordCount==0){
            title.setText("暂未开始学习");
        }else{
            title.setText("已学"+recordCount+"课时");
        }
        // The return button is made visible only when the plan name equals this exact literal;
        // otherwise it keeps the visibility set in the layout.
        if(planName.equals("60天课程")){
            returnDevice.setVisibility(View.VISIBLE);
        }
        obtainStudyPlanDetail();
    }
    public void back(View v){
        finish();
    }
    public void returnDevice(View v){
       // The 48 threshold is inclusive: a count of 47 shows a tip and returns at once, while 48
       // goes on to the confirmation dialog.
       if(recordCount<48){
           showSimpleTip("确定","您的课时暂未达到48小时，不符合退机条件",null);
           return;
       }
           showExtraTip("取消", "确定" ,"是否确认退机申请",new TipDialog.onActionClickListener() {

               @Override
               public void onDismissAction() {
               }

               @Override
               public void onClickAction(int which) {
                   // Only a which value of 1 sends the return request; any other value, and
                   // dismissing the dialog, does nothing.
                   if(which==1){
                       //申请退货接口
                       returnDevices();
                   }
               }
           });
    }

    private void obtainStudyPlanDetail(){
        loading();
        params = new ArrayList<NameValuePair>();
        // The id is sent as its decimal string form, for example 15 becomes "15".
        params.add(new BasicNameValuePair("projectId",planId+""));
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask(
                "https://wechat.fandoutech.com.cn/wechat/api/searchCourseProjectInfo", params, null, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {

            @Override
            public void onSuccess(NatureSimpleAsyncTask arg0, String data) {
                // A null or empty body shows a failure tip with an onFinishActionListener
                // attached, instead of the toast used when parsing fails.
                if(TextUtils.isEmpty(data)){
                    endloading();
                    showSimpleTip("确定","获取数据失败",new onFinishActionListener());
                    return;
                }
                StudyPlanList data2;
                try {
                    Gson gson = new Gson();
                    // TypeToken keeps the full generic type so Gson can build StudyPlanResponse
                    // from the JSON text.
                    Type t = new TypeToken<StudyPlanResponse>(){}.getType();
                    list = new ArrayList<StudyPlan>();
                    // getData() is called inside the try, so a null result from fromJson is caught
                    // here as well and ends in the failure toast.
                    StudyPlanResponse listss = gson.fromJson(data,t);
                    data2 = listss.getData();
                } catch (Exception e) {
                    endloading();
                    GlobalToast.showFailureToast(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT);
                    return;
                }
                // Only the logo and name of each course are copied into MyClass rows; the id is
                // used only for the ids string.
                List<CoursePlans> infos = data2.getInfoList();
                MyClass c;
                for(int i=0,length=infos.size();i<length;i++){
                    c = new MyClass();
                    c.setLogo(infos.get(i).getLogo());
                    c.setName(infos.get(i).getName());
                    listDate.add(c);
                    // For course ids 5 and 7 this yields
                    // "kfw_admin__5_lv2ShowIndex2__,kfw_admin__7_lv2ShowIndex2__,".
                    ids+="kfw_admin__"+infos.get(i).getId()+"_lv2ShowIndex2__,";
                }
                // A reply with no courses is treated like a failed request, not shown as an empty
                // list.
                if(listDate.size()<=0){
                    endloading();
                    showSimpleTip("确定","获取数据失败",new onFinishActionListener());
                    return;
                }else{
                    listView.setAdapter(new CheckStudyRecordAdapter(listDate, CheckStudyRecordActivity.this));
                    endloading();
                }
            }

            @Override
            public void onSending(NatureSimpleAsyncTask arg0) {

            }

            @Override
            public void onFail(NatureSimpleAsyncTask arg0, String arg1) {
                endloading();
                showSimpleTip("确定","获取数据失败",new onFinishActionListener());
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask arg0) {

            }

        });
        task.execute();
    }
private void returnDevices(){
    params = new ArrayList<NameValuePair>();
    // The only parameter is the bound machine id held by QuasaraApplication.
    params.add(new BasicNameValuePair("epalId",QuasaraApplication.boundmachine));
    loading();
    NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://wechat.fandoutech.com.cn/wechat/api/backCondition", params, null, null);
    task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {

        @Override
        public void onSuccess(NatureSimpleAsyncTask arg0, String data) {
              // Loading ends before the body is checked, so every onSuccess outcome, including
              // failures, leaves the loading state.
              endloading();
              if(!TextUtils.isEmpty(data)){
              try {
                  JSONObject result = new JSONObject(data);
                // getInt throws if "success" is missing or not a number; the catch below then
                // shows the same failure toast.
                int  suc = result.getInt("success");
                if(suc==1){
                    JSONObject infos = result.getJSONObject("data");
                    successMessage =  infos.getString("success");
                    recordCountSum = infos.getInt("recordCountSum");
                    dialog = new Dialog(CheckStudyRecordActivity.this, R.style.style_tipdialog);
                    // The dialog is 28/36 of the screen width: on a 1080-pixel-wide screen,
                    // 1080*28/36 = 840 pixels.
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(Math.round(ViewUtil.getScreenWidth()*28/36f), ViewGroup.LayoutParams.WRAP_CONTENT);
                    View content = LayoutInflater.from(CheckStudyRecordActivity.this).inflate(R.layout.show_wifiinfo, null);
                    ((View)content.findViewById(R.id.wifi_info_ll)).setVisibility(View.GONE);
                    ((View)content.findViewById(R.id.wifi_info_ll_two)).setVisibility(View.VISIBLE);
                    dialog.setContentView(content, lp);
                    ((TextView)content.findViewById(R.id.wifi_name)).setText(successMessage);
                    ((TextView)content.findViewById(R.id.wifi_password)).setText("当前学时:"+recordCountSum);
                    View view = (View)content.findViewById(R.id.wifi_info_ll_two);
                    // Tapping the visible section is how this dialog closes.
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    GlobalToast.showFailureToast(CheckStudyRecordActivity.this,"申请失败，请稍后重试");
                }
            } catch (Exception e) {
                 GlobalToast.showFailureToast(CheckStudyRecordActivity.this,"申请失败，请稍后重试");
            }
          }else{
              GlobalToast.showFailureToast(CheckStudyRecordActivity.this,"申请失败，请稍后重试");
          }
        }

        @Override
        public void onSending(NatureSimpleAsyncTask arg0) {

        }

        @Override
        public void onFail(NatureSimpleAsyncTask task, String error) {
            // A transport failure ends loading and shows the same toast as a rejected request.
            endloading();
            GlobalToast.showFailureToast(CheckStudyRecordActivity.this,"申请失败，请稍后重试");
        }

        @Override
        public void onCancel(NatureSimpleAsyncTask arg0) {

        }

    });
    task.execute();
}
}
