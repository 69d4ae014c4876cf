/*
 * Lets the user tick one or more classes and submits them to a class room in one HTTP request. The
 * class list and the class room id arrive as intent extras. The list object is shared with
 * AddClassAdapter, so a checkbox tap changes its items in place through onclickItem, and save
 * reads that same list to collect the ticked ids. While the request runs, a loading view that the
 * user cannot dismiss is shown, and KeyDownListener lets the back key cancel the task. On success
 * the activity finishes with result code 1.
 */
package com.zenritec.chatui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.HandlerSingleClick;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 添加班级
 */
public class AddClassActivity extends BaseActivity implements HandlerSingleClick {
    private ListView listView;
    private View emptyView;
    private AddClassAdapter adapter;
    private List<AddClass> list;
    /**
     * Holds the running request so KeyDownListener can cancel it.
     */
    private SimpleAsyncTask saveStudentToClass;
    private List<NameValuePair> params;
    /**
     * The class room that the chosen classes are added to, read from the intent and sent as the
     * classRoomId parameter.
     */
    private String classRoomId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_class_layout);
        AutoLayoutConifg.getInstance().init(this);
        emptyView = findViewById(R.id.class_empty_layout);
        ((TextView) emptyView.findViewById(R.id.tips)).setText("暂无班级信息");
        listView = (ListView) findViewById(R.id.manage_class_lv);
        // The list view shows emptyView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        Intent intent = getIntent();
        intent.getStringExtra("className");
        classRoomId = intent.getStringExtra("classRoomId");
        // The same list instance goes to the adapter, so selection changes made through
        // onclickItem are what save later reads.
        list = (List<AddClass>) intent.getSerializableExtra("list");
        adapter = new AddClassAdapter(this, list, this);
        listView.setAdapter(adapter);
        emptyView.findViewById(R.id.tips).setVisibility(View.VISIBLE);
    }

    /**
     * Joins the ids of the selected items with commas. For example, if the ticked items have ids 3
     * and 7, ids grows to "3,7," and the trailing comma is cut, giving "3,7". Items that are never
     * selected, such as school header rows, add nothing.
     */
    public void save(View view) {
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected()) {
                int id = list.get(i).getClassId();
                ids += (id + ",");
            }
        }
        // An empty string means nothing was ticked, so no request is sent.
        if (TextUtils.isEmpty(ids)) {
            GlobalToast.showFailureToast(this, "请至少选择一个班级", Toast.LENGTH_SHORT);
        } else {
            ids = ids.substring(0, ids.length() - 1);
            svaeStudents(ids);
        }
    }


    public void back(View view) {
        this.finish();
    }

    /**
     * Posts the class room id together with the comma-joined class ids as classGradesIds.
     */
    private void svaeStudents(String ids) {
        params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("classRoomId", classRoomId));
        params.add(new BasicNameValuePair("classGradesIds", ids));
        SimpleAsyncTask task = new SimpleAsyncTask("https://service.example/wechat/api/saveBatchGradesToClassRoom", params, null, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask simpleAsyncTask) {
                // The loading view cannot be dismissed, so the key listener is the only way to
                // stop the request with the back key.
                loadingNoCancel();
                setOnKeyListener(new KeyDownListener());
            }

            @Override
            public void onSuccess(SimpleAsyncTask simpleAsyncTask, String result) {
                endloading();
                try {
                    // Only success == 1 counts as success. A failed JSON parse or a missing field
                    // gets the same failure toast as any other value.
                    int success = new JSONObject(result).getInt("success");
                    if (success == 1) {
                        GlobalToast.showSuccessToast(AddClassActivity.this, "添加成功", Toast.LENGTH_SHORT);
                        // Result code 1 tells the calling screen that the classes were saved.
                        setResult(1);
                        AddClassActivity.this.finish();
                    } else {
                        GlobalToast.showFailureToast(AddClassActivity.this, "添加失败", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(AddClassActivity.this, "添加失败", Toast.LENGTH_SHORT);
                }
                // Clearing the key listener stops a later back press from cancelling a task that
                // has already finished.
                setOnKeyListener(null);
            }

            @Override
            public void onFail(SimpleAsyncTask simpleAsyncTask, String failreason) {
                setOnKeyListener(null);
                endloading();
                GlobalToast.showFailureToast(AddClassActivity.this, "添加失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask simpleAsyncTask) {

            }
        });
        saveStudentToClass = task.execute();
    }
    @Override
    public void onclickItem(int position) {
        if (list.get(position).isSelected()) {
            list.get(position).setSelected(false);
        } else {
            list.get(position).setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * The check for getRepeatCount() == 0 makes only the first back-key event act, and not its
     * repeats. It cancels the task, closes the loading view and returns true, which consumes the
     * key so it does not close the activity.
     */
    class KeyDownListener implements DialogInterface.OnKeyListener{

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                saveStudentToClass.cancel(true);
                endloading();
                GlobalToast.showFailureToast(AddClassActivity.this,"添加失败",Toast.LENGTH_SHORT);
                return true;
            }
            return false;
        }
    }
}
