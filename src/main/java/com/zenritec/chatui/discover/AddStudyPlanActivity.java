/*
 * Lets the user name a study plan, pick courses on another screen, arrange and delete them in a
 * list, and submit the plan to the server. Courses returned from the picker are appended both to
 * list, which the adapter shows, and to initializingList, which keeps them in the order they
 * arrived. A long-press delete removes the course from both lists. Submitting joins the product
 * ids with commas and adds the plan name and the member and epal ids, and createPlan posts them in
 * the background. On success the screen closes with result 3; on any failure list is reset from
 * initializingList and a failure toast is shown.
 */
package com.zenritec.chatui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.me.CollectionList;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.util.NatureSimpleAsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddStudyPlanActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener, CheckedCourseAdapter.MyItemClickListener {
    private EditText editText;
    /**
     * Rows shown by the adapter; changes here appear after notifyDataSetChanged.
     */
    private List<CollectionList> list;
    /**
     * Courses in the order they came back from the picker; used to restore list after a failed
     * submit.
     */
    private List<CollectionList> initializingList;
    private TextView textView;
    /**
     * Edit toggle state; each tap on edit_tv flips it together with the label and adapter.tag.
     */
    private boolean isSave = false;
    private Button commit;
    private CheckedCourseAdapter adapter;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_studyplan);
        AutoLayoutConifg.getInstance().init(this);
        findViewById(R.id.add_img).setOnClickListener(this);
        textView = (TextView) findViewById(R.id.edit_tv);
        textView.setOnClickListener(this);
        findViewById(R.id.clay).setOnClickListener(this);
        commit = (Button) findViewById(R.id.next_btn);
        commit.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.edit_et);
        list = new ArrayList<>();
        initializingList = new ArrayList<>();
        // The activity serves as the adapter's drag-start and item-click listener.
        adapter = new CheckedCourseAdapter(this, this, this, list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds drag support; onStartDrag forwards the adapter's drag requests to this helper.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_img:
                Intent intent = new Intent(this, MyBoughtCourseActivity.class);
                // Request code 1; onActivityResult checks only the result code, not this one.
                startActivityForResult(intent, 1);
                break;
            case R.id.next_btn:
                String trim = editText.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    GlobalToast.showFailureToast(this, "请输入计划名称", Toast.LENGTH_SHORT);
                    return;
                }
                if (list.size() == 0) {
                    GlobalToast.showFailureToast(this, "请选择至少一个课程", Toast.LENGTH_SHORT);
                    return;
                }
                // list is non-empty here, so the joined text always ends in a comma: ids 12 and 34
                // give "12,34," and the substring below trims it to "12,34".
                String courseStri = "";
                for (int i = 0; i < list.size(); i++) {
                    courseStri += list.get(i).getProductId() + ",";
                    int id = list.get(i).getId();
                    System.out.println(id);
                }
                String courseStr = courseStri.substring(0, courseStri.length() - 1);
                // Empty only when every product id renders as empty text, e.g. a single course
                // whose id is an empty string; nothing is sent then.
                if (TextUtils.isEmpty(courseStr)) {
                    return;
                }
                List<NameValuePair> value = new ArrayList<>();
                // epalId is read from the application's static boundmachine field.
                value.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
                value.add(new BasicNameValuePair("projectName", trim));
                value.add(new BasicNameValuePair("courseId", courseStr));
                value.add(new BasicNameValuePair("memberId", QuasaraApplication.getInstance().getMemberId() + ""));
                createPlan(value);
                break;
            case R.id.clay:
                finish();
                break;
            case R.id.edit_tv:
                // Makes the label visible if it is hidden; it is also revealed when courses first
                // arrive.
                if (textView.getVisibility() == View.GONE) {
                    textView.setVisibility(View.VISIBLE);
                }
                if (isSave == false) {
                    textView.setText("完成");
                    adapter.tag = 1;
                    adapter.notifyDataSetChanged();
                    isSave = true;

                } else {
                    textView.setText("编辑");
                    adapter.tag = 2;
                    adapter.notifyDataSetChanged();
                    isSave = false;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 adds courses, and the "list" extra must then be a serializable
        // collection of CollectionList for the casts to succeed.
        if (resultCode == 2) {
            list.addAll((Collection<? extends CollectionList>) data.getSerializableExtra("list"));
            // Both lists get the picked entries, so later drags or deletes on list can be undone
            // by copying initializingList back.
            initializingList.addAll((Collection<? extends CollectionList>) data.getSerializableExtra("list"));
            adapter.notifyDataSetChanged();
            if (list.size() > 0) {
                // Reveals the edit label and the submit button the first time courses arrive.
                if (textView.getVisibility() != View.VISIBLE) {
                    textView.setVisibility(View.VISIBLE);
                    commit.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter to begin dragging a row; the helper then moves it.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * 长按时询问是否删除该课程
     *
     * @param view
     * @param postion
     */
    @Override
    public void onItemLongClick(View view, final int postion) {
        // postion is final so the dialog callback can use it; it is the position at the time of
        // the long press.
        showExtraTip("取消", "确定", "是否删除该课程", new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int action) {
                // Only action 1 deletes. The same item is removed from both lists.
                if (action == 1) {
                    // remove(int) returns the element, and remove(Object) then drops the first
                    // equal entry from initializingList, so a failed submit won't bring the course
                    // back.
                    CollectionList removed = list.remove(postion);
                    initializingList.remove(removed);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void createPlan(List<NameValuePair> value) {
        // Shows the loading indicator; onSuccess and onFail both call endloading.
        loading();
        NatureSimpleAsyncTask asyncTask = new NatureSimpleAsyncTask("https://app.example/wechat/api/saveCourseProduct", value, null, null);
        asyncTask.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(NatureSimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(NatureSimpleAsyncTask task, String result) {
                endloading();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a success value of 1 counts; getInt throws if the field is missing,
                        // and the catch treats that as a failure.
                        if (jsonObject.getInt("success") == 1) {
                            // Passes lesson_update to sendMessage, then returns result 3 to the
                            // caller before closing.
                            sendMessage("lesson_update");
                            GlobalToast.showSuccessToast(AddStudyPlanActivity.this, "添加成功", Toast.LENGTH_SHORT);
                            setResult(3);
                            finish();
                        } else {
                            // Restores list from initializingList, undoing any reordering since
                            // the pick, so the user sees the courses as they were picked.
                            list.clear();
                            list.addAll(initializingList);
                            adapter.notifyDataSetChanged();
                            GlobalToast.showFailureToast(AddStudyPlanActivity.this, "添加失败", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        list.clear();
                        list.addAll(initializingList);
                        adapter.notifyDataSetChanged();
                        GlobalToast.showFailureToast(AddStudyPlanActivity.this, "添加失败", Toast.LENGTH_SHORT);
                    }
                } else {
                    // An empty response body is reported as a network failure.
                    list.clear();
                    list.addAll(initializingList);
                    adapter.notifyDataSetChanged();
                    GlobalToast.showFailureToast(AddStudyPlanActivity.this, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(NatureSimpleAsyncTask task, String failReason) {
                // A transport failure restores the list the same way as a rejected reply.
                endloading();
                list.clear();
                list.addAll(initializingList);
                adapter.notifyDataSetChanged();
                GlobalToast.showFailureToast(AddStudyPlanActivity.this, "网络访问失败，请稍后重试", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(NatureSimpleAsyncTask task) {

            }
        });
        asyncTask.execute();
    }
}
