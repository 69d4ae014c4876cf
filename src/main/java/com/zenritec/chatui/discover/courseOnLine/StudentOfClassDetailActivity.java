/*
 * Shows the students of one class and lets a teacher filter them by name, open per-student
 * records, or ask for a student's removal. The presenter built in onCreate delivers the roster to
 * displayContent, which keeps an unfiltered copy in listData and a filtered copy in newList that
 * backs the adapter. Typing in the search box refills newList through searchItem. A tap stores the
 * student in clickedStudent and opens a reused option popup, and a long press confirms and then
 * posts a removal request. A result code of 1 from a child screen reloads the roster.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.ObtainCourseVolumesContract;
import com.zenritec.chatui.discover.courseOnLine.learningStatics.LearningStaticsActivity;
import com.zenritec.chatui.model.StudentInfoModel;
import com.zenritec.chatui.presenter.concretes.ObtainStudensPresenter;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.courseLog.viewController.activity.CourseListWithReliesActivity;
import com.velnoro.activity.StapleActivity;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StudentOfClassDetailActivity extends StapleActivity implements ObtainCourseVolumesContract.showStudentsView, View.OnClickListener
{
    /**
     * Unfiltered roster from the last displayContent call, and the only source searchItem scans.
     */
    private List<StudentInfoModel> listData = new ArrayList<>();
    private ListView listView;
    private EditText et_search;//搜索框
    private ImageButton im_clear;
    private ObtainCourseVolumesContract.IObtainStudens obtainStudents;
    /**
     * Falls back to 1 when the launching intent carries no "classId" extra.
     */
    private int classId;
    /**
     * List the adapter holds. It is changed in place (clear plus addAll) so the same adapter sees
     * filter results, and it stays null until the first roster arrives.
     */
    private List<StudentInfoModel> newList;
    private MyBaseAdapter<StudentInfoModel> classAdapter;
    private List<NameValuePair> params;
    /**
     * Set from execute() at the end of deleteStudent and read by the back-key handler to cancel
     * the request in flight.
     */
    private SimpleAsyncTask deleteStudentFromClassTask;
    private View emptyView;
    /**
     * Written when a removal is confirmed. The item's id is what goes to the server.
     */
    private int currentPosition;
    private String teacherId;
    private boolean belongToMe = true;//是否是当前教师的班级
    /**
     * Read by the popup's click handler when an option is chosen, so the popup can be built once
     * and still act on the latest tapped student.
     */
    private StudentInfoModel clickedStudent;
    private PopupWindow pop_learningRecordOption = null;

    @Override
    public View createContentView()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.students_detail_layout, null);
        listView = (ListView) root.findViewById(R.id.lv_students);
        emptyView = root.findViewById(R.id.ll_empty);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText("该班级暂无学生");
        ((TextView)emptyView.findViewById(R.id.tv_empty)).setBackgroundColor(Color.parseColor("#f7f7f5"));
        listView.setEmptyView(emptyView);
        root.findViewById(R.id.ll_back).setOnClickListener(this);
        root.findViewById(R.id.view_background).setOnClickListener(this);
        et_search = (EditText) root.findViewById(R.id.et_search);
        im_clear = (ImageButton)root.findViewById(R.id.im_clear);
        im_clear.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Guards against typing before the first roster arrives, when neither newList nor
                // classAdapter exists yet.
                if (newList == null)
                {
                    return;
                }
                newList.clear();
                newList.addAll(searchItem(et_search.getText().toString()));
                classAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // A second watcher on the same field that only toggles the clear button. It runs on every
        // change alongside the filtering watcher above.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    im_clear.setVisibility(View.VISIBLE);
                } else {
                    im_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSideBar();
        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", 1);
        teacherId = intent.getStringExtra("teacherId");
        belongToMe = intent.getBooleanExtra("belongToMe", true);
        Map<String, String> taskParams = new HashMap<>();
        taskParams.put("classId", "" + classId);
        // The class id is passed to the presenter as a string in the parameter map. The presenter
        // is stored both in the shared mPresenter field and in obtainStudents, which
        // onActivityResult uses to reload.
        mPresenter = obtainStudents = new ObtainStudensPresenter(this, true, taskParams);
    }

    @Override
    public void displayContent(List<StudentInfoModel> list)
    {
        // For an empty roster the blank hint is hidden and the list's empty view shows the "no
        // students in this class" text instead.
        if(list.size()==0)
        {
            contentView.findViewById(R.id.tv_blank).setVisibility(View.GONE);
        }
        listData.clear();
        listData.addAll(list);
        // Each call builds a new filtered list and adapter with every student, so any text still
        // in the search box is not reapplied until it changes again.
        newList = new ArrayList<>();
        newList.addAll(list);
        classAdapter = new MyBaseAdapter<StudentInfoModel>(newList)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // Reads newList rather than listData, so rows follow the current filter.
                StudentInfoModel modelView = newList.get(position);
                ViewHolder holder = null;

                if (convertView == null)
                {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(StudentOfClassDetailActivity.this).inflate(R.layout.student_info_adapter_item, null);
                    holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.belong = (TextView) convertView.findViewById(R.id.tv_belong);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Only a status of 1 is shown as "in class". Any other value is shown as "left
                // class".
                if (modelView.getGradesStatus() == 1)
                {
                    holder.belong.setText("状态：上课中");
                    holder.belong.setTextColor(Color.parseColor("#ffb24b"));
                }
                else
                {
                    holder.belong.setText("状态：已退班");
                    holder.belong.setTextColor(Color.parseColor("#91a5b7"));
                }
                holder.userName.setText(modelView.getStudentName());

                return convertView;
            }
        };
        listView.setAdapter(classAdapter);
        // Resets the empty text that searchItem may have switched to "no students found".
        emptyView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText("该班级暂无学生");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // The position indexes newList, which matches the rows shown, because the adapter
                // is backed by that list.
                clickedStudent = newList.get(position);
                displayLearningRecordOption();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                showExtraTip("取消", "确定", "是否将该学生从班级中移除？", new TipDialog.onActionClickListener()
                {
                    @Override
                    public void onDismissAction()
                    {

                    }

                    @Override
                    public void onClickAction(int whichButton)
                    {
                        // Only button index 1 starts the removal. Index 0 and dismissal do
                        // nothing.
                        if (whichButton == 1)
                        {
                            currentPosition = position;
                            deleteStudent("" + newList.get(position).getId());
                        }
                    }
                });
                // Returning true consumes the long press, so the normal item click does not also
                // open the option popup.
                return true;
            }
        });
    }

    private void displayLearningRecordOption() {
        // The popup is built on first use and kept for later taps. Its options and handlers never
        // change between students.
        if (pop_learningRecordOption == null) {
            View root = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
            ListView lv_view_list = (ListView) root.findViewById(R.id.lv_view_list);
            TextView tv_title = (TextView) root.findViewById(R.id.tv_titleName);
            tv_title.setText("请选择");
            // Width is 25/36 of the screen width. For example, a 1080-pixel screen gives
            // round(750.0) = 750 pixels.
            pop_learningRecordOption = new PopupWindow(root, Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_learningRecordOption.setAnimationStyle(R.style.animation_tipdialog);
            pop_learningRecordOption.setOutsideTouchable(true);
            // Focusable with outside touch on and a non-null background, so a touch outside or the
            // back key dismisses the popup.
            pop_learningRecordOption.setFocusable(true);
            pop_learningRecordOption.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final List<String> options = Arrays.asList("学习记录", "课堂反馈", "学生学习情况统计", "取消");
            lv_view_list.setAdapter(new MyBaseAdapter<String>(options) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = LayoutInflater.from(StudentOfClassDetailActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                    // Each option row is 5/64 of the screen height. For example, 1920 pixels gives
                    // 150.
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(5 * ViewUtil.getScreenHeight() / 64f)));
                    TextView textView = (TextView) view.findViewById(R.id.tv_textView);
                    textView.setText(options.get(position));

                    return view;
                }
            });
            lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0 to 2 open the three screens. Position 3 ("cancel") matches no
                    // case and only reaches the dismiss below.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(StudentOfClassDetailActivity.this, StudyRecordDetailActivity.class);
                            // This screen gets the student and class ids as strings, along with
                            // the teacher id and the ownership flag from this activity's intent.
                            intent.putExtra("studentId", "" + clickedStudent.getId());
                            intent.putExtra("epalId", clickedStudent.epalId);
                            intent.putExtra("classGradeId", "" + classId);
                            intent.putExtra("studentName", clickedStudent.getStudentName());
                            intent.putExtra("teacherId", teacherId);
                            intent.putExtra("belongToMe", belongToMe);
                            startActivity(intent);
                            break;
                        case 1:
                            // Unlike case 0, the id and classId are passed here without converting
                            // them to strings.
                            startActivity(new Intent(StudentOfClassDetailActivity.this, CourseListWithReliesActivity.class).putExtra("studentId", clickedStudent.getId()).putExtra("gradeId",classId));
                            break;
                        case 2:
                            Intent it = new Intent(StudentOfClassDetailActivity.this, LearningStaticsActivity.class).putExtra("title", "学习统计");
                            // The statistics page address is built from the application's domain
                            // constant plus a path whose id parameter is the student's id.
                            it.putExtra("src", QuasaraApplication.DOMIAN+"wechat/h5/route/getLineChartPage?objectType=std&id=" + clickedStudent.getId());
                            startActivity(it);
                            break;
                    }
                    pop_learningRecordOption.dismiss();
                }
            });
        }
        pop_learningRecordOption.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_back:
            // Touching the background view closes the screen the same way the back bar does.
            case R.id.view_background:
                finish();
                break;
            case R.id.im_clear:
                // Clearing the text fires both watchers, which restore the full list and hide the
                // clear button.
                et_search.getText().clear();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. Only result code 1 triggers a reload, which asks the
        // presenter for this class's students again.
        if (resultCode == 1)
        {
            obtainStudents.obtainStudents(classId + "");
        }
    }

    private void deleteStudent(String studentId)
    {
        // Sends the teacher, student and class ids, all as strings.
        params = new ArrayList<>();
        params.add(new BasicNameValuePair("teacherId", teacherId));
        params.add(new BasicNameValuePair("studentId", studentId));
        params.add(new BasicNameValuePair("gradesId", classId + ""));
        SimpleAsyncTask deleteTask = new SimpleAsyncTask("https://service.example/wechat/api/deleteStudentFromGradesByteacher",
                params, null, null);
        deleteTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener()
        {
            @Override
            public void onSuccess(SimpleAsyncTask currentTask, String responseMsg)
            {
                // The loading dialog from onSending is closed before the response is parsed, so it
                // closes even when parsing throws.
                endLoading();
                try
                {
                    JSONObject jsonObject = new JSONObject(responseMsg);
                    // "data" is read before "success" is checked, so a reply without "data" goes
                    // to the catch and shows the failure toast.
                    String data = jsonObject.getString("data");
                    if (jsonObject.getInt("success") == 1)
                    {
                        if (data.equals("OK"))
                        {
                            // Success only reports that the request was submitted for review.
                            // Neither the local roster nor the list is changed here.
                            GlobalToast.showSuccessToast(StudentOfClassDetailActivity.this, "已提交申请，正在审核");
                        }
                        else
                        {
                            GlobalToast.showFailureToast(StudentOfClassDetailActivity.this, "删除失败", Toast.LENGTH_SHORT);
                        }
                    }
                    else
                    {
                        GlobalToast.showFailureToast(StudentOfClassDetailActivity.this, "删除失败", Toast.LENGTH_SHORT);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(StudentOfClassDetailActivity.this, "删除失败", Toast.LENGTH_SHORT);
                }
                // Drops the back-key handler installed in onSending once the request has finished.
                setOnKeyListener(null);
            }

            @Override
            public void onSending(SimpleAsyncTask currentTask)
            {
                // The loading dialog cannot be cancelled by itself. The key listener below is the
                // only way out while the request runs.
                loadingNoCancel();
                setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        // Only the first back-key event is handled, so holding the key does not
                        // cancel twice or show repeated toasts.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                        {
                            // The field is read when the key is pressed, not when the listener is
                            // installed, so this relies on the assignment at the end of
                            // deleteStudent.
                            deleteStudentFromClassTask.cancel(true);
                            endLoading();
                            GlobalToast.showFailureToast(StudentOfClassDetailActivity.this, "删除失败", Toast.LENGTH_SHORT);
                            return true;
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onFail(SimpleAsyncTask currentTask, String errorMsg)
            {
                // The handler is cleared before the dialog closes, so a back press after the
                // failure does not trigger a second cancel.
                setOnKeyListener(null);
                endLoading();
                GlobalToast.showFailureToast(StudentOfClassDetailActivity.this, "删除失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask currentTask)
            {

            }
        });
        // Keeps the running task so the back-key handler can cancel it.
        deleteStudentFromClassTask = deleteTask.execute();
    }

    /**
     * Case-sensitive substring match on the student name. An empty keyword matches every student,
     * because indexOf("") returns 0, which is how clearing the box restores the full list.
     */
    public List<StudentInfoModel> searchItem(String keyword) {
        List<StudentInfoModel> mSearchList = new ArrayList<StudentInfoModel>();
        for (int i = 0; i < listData.size(); i++)
        {
            if (listData.get(i).getStudentName().indexOf(keyword) != -1)
            {
                mSearchList.add(listData.get(i));
            }
        }
        // An empty result for a non-empty keyword swaps the empty-view text from "no students in
        // class" to "no students found"; otherwise the "no students in class" text is restored.
        if(mSearchList.size()==0 && keyword.length()>0)
        {
            ((TextView)(emptyView.findViewById(R.id.tv_empty))).setText("未搜索到学生");
        }
        else
        {
            ((TextView)(emptyView.findViewById(R.id.tv_empty))).setText("该班级暂无学生");
        }
        return mSearchList;
    }

    /**
     * Caches a recycled row's two text views so getView skips findViewById when convertView is
     * reused.
     */
    class ViewHolder
    {
        TextView userName;
        TextView belong;
    }
}
