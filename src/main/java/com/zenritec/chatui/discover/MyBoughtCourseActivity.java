package com.zenritec.chatui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.me.CollectionList;
import com.zenritec.chatui.me.CollectionListResponse;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择已购买的课程加入学习计划：列出当前用户买过的课程（可多选），确定后以 resultCode 2 和 "list" 回传所选课程。
 */
public class MyBoughtCourseActivity extends BaseActivity {
    private final List<CollectionList> courses = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView lv_courses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button btn_confirm = new Button(this);
        btn_confirm.setText("确定");
        lv_courses = new ListView(this);
        lv_courses.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        lv_courses.setAdapter(adapter);
        root.addView(btn_confirm);
        root.addView(lv_courses);
        setContentView(root);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CollectionList> picked = new ArrayList<>();
                SparseBooleanArray checked = lv_courses.getCheckedItemPositions();
                for (int i = 0; i < courses.size(); i++) {
                    if (checked.get(i)) picked.add(courses.get(i));
                }
                if (picked.isEmpty()) {
                    GlobalToast.showFailureToast(MyBoughtCourseActivity.this, "请选择课程");
                    return;
                }
                setResult(2, new Intent().putExtra("list", (Serializable) picked));
                finish();
            }
        });
        obtainBoughtCourses();
    }

    private void obtainBoughtCourses() {
        loading();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("memberId", "" + QuasaraApplication.getInstance().getMemberId()));
        params.add(new BasicNameValuePair("mp3Type", "2"));
        params.add(new BasicNameValuePair("page", "1"));
        params.add(new BasicNameValuePair("pageSize", "100"));
        NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://service.example/wechat/bookApi/searchMemberMp3", params, null);
        task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onCancel(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onSending(NatureSimpleAsyncTask task) {
            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String result) {
                endloading();
                CollectionListResponse collectionListResponse = null;
                try {
                    collectionListResponse = new Gson().fromJson(result, CollectionListResponse.class);
                } catch (Exception e) {
                    GlobalToast.showFailureToast(MyBoughtCourseActivity.this, "加载失败");
                    return;
                }
                if (collectionListResponse == null || collectionListResponse.getInfoList() == null || collectionListResponse.getInfoList().length == 0) {
                    GlobalToast.showFailureToast(MyBoughtCourseActivity.this, "你还没有购买的课程");
                    return;
                }
                for (CollectionList course : collectionListResponse.getInfoList()) {
                    courses.add(course);
                    adapter.add(course.getName());
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(MyBoughtCourseActivity.this, "访问失败，请检查网络");
            }
        });
        task.execute();
    }
}
