/*
 * Shows a menu of actions for one scheduled course of one student. onCreate reads the course,
 * schedule id, course type, start time and student id and name from the intent into fields, and
 * the later handlers use them. In onClick, each option does one of three things: it opens another
 * screen with ids from the course and student, it starts an HTTP request through RevisedAsyncTask,
 * or it shows a popup of start choices. The remark request loads the student's record for the
 * course and opens the remark editor with it. The schedule save posts the course placement and, on
 * success, sends a RefreshCourseScheduleEvent on EventBus tagged for the list that matches
 * courseType.
 */
package com.zenritec.chatui.discover.courseOnLine.courseSchedule;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.courseGenerator.presentation.model.StudentCourseRemarkModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseCommentListActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.StudentCourseRemarkActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.fragments.BasicCourseListFragment;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.fragments.StuCourseSchedulesListFragment;
import com.zenritec.chatui.event.RefreshCourseScheduleEvent;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.courseLog.viewController.activity.CourseLogOutlineActivity;
import com.zenritec.function.learningLog.viewcontroller.activity.LearningLogActivity;
import com.zenritec.function.main.homework.CommitHomeworkActivity;
import com.zenritec.function.command.CommandStrGeneratorKt;
import com.velnoro.util.RevisedAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseOperateActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Read from the "course" extra in onCreate, where it must be non-null because it is
     * dereferenced at once. Its inner course supplies the room id and name, class course id, class
     * grade id, day and slot to every request and screen below.
     */
    private ClassGradeConverter.Course course;
    private String stuId;
    private String stuName;
    /**
     * Taken from the "scheduleid" extra and set to -1 when the extra is absent. It is sent as the
     * "id" parameter of the schedule save, so a missing extra goes out as "-1".
     */
    private int scheduleId;
    private String startTime;
    /**
     * Picks which list is told to refresh after a successful save: "alive" or "basic". Any other
     * value refreshes nothing.
     */
    private String courseType;
    /**
     * Popup of start choices, built on the first showPop call and reused on every later one.
     */
    private PopupWindow POP_audition;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_feature_option);
        findViewById(R.id.course_feature_option_id).setOnClickListener(this);
        findViewById(R.id.start_course_online_id).setOnClickListener(this);
        findViewById(R.id.start_learning_log_id).setOnClickListener(this);
        findViewById(R.id.begin_write_course_comment_id).setOnClickListener(this);
        findViewById(R.id.begin_write_remark_id).setOnClickListener(this);
        findViewById(R.id.start_record_course_id).setOnClickListener(this);
        findViewById(R.id.commit_homework_id).setOnClickListener(this);
        // The extras read below are kept in fields for onClick and the two requests.
        course = (ClassGradeConverter.Course) getIntent().getSerializableExtra("course");
        boolean shouldAlertWarnIndicator = getIntent().getBooleanExtra("shouldAlertWarnIndicator", false);
        scheduleId = getIntent().getIntExtra("scheduleid", -1);
        int custom = getIntent().getIntExtra("scheduleDoDay", -1);
        courseType = getIntent().getStringExtra("courseType");
        startTime = getIntent().getStringExtra("startTime");
        stuId = getIntent().getStringExtra("stuId");
        stuName = getIntent().getStringExtra("stuName");
        UserModel.Student student = (UserModel.Student) getIntent().getSerializableExtra("student");
        findViewById(R.id.course_enter_classroom_id).setOnClickListener(this);
        // The enter-classroom option stays visible only when the slot value is exactly 300. Any
        // other value hides it, so its click case can only fire for that slot.
        if (course.course.doslot != 300) {
            findViewById(R.id.course_enter_classroom_id).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Most options that open another screen also finish this one. The homework option does
        // not, so this menu stays under the homework screen.
        switch (v.getId()) {

            case R.id.course_feature_option_id:
                finish();
                break;
            case R.id.start_course_online_id:
                showPop();
                break;
            case R.id.start_learning_log_id:
                Intent itent = new Intent(this, LearningLogActivity.class);
                itent.putExtra("classRoomId", course.course.roomid);
                // stuId must be a decimal integer string here, because Integer.parseInt throws
                // NumberFormatException on null or other text. The same rule holds for the record
                // and homework options.
                itent.putExtra("studentId", Integer.parseInt(stuId));
                itent.putExtra("epalId", QuasaraApplication.boundmachine);
                itent.putExtra("courseName", course.course.roomname);
                itent.putExtra("classGradeId", course.course.class_grades_id);
                itent.putExtra("classCourseId", course.course.classcourseid);
                itent.putExtra("commentEnable", false);
                startActivity(itent);
                finish();
                break;
            case R.id.begin_write_course_comment_id:
                startActivity(new Intent(this, CourseCommentListActivity.class).putExtra("course", course));
                finish();
                break;
            case R.id.begin_write_remark_id:
                // Only starts the remark lookup. The remark editor is opened later from the
                // request's success callback, not here.
                getCourseRemark();
                finish();
                break;
            case R.id.start_record_course_id:
                startActivity(new Intent(this, CourseLogOutlineActivity.class).putExtra("courseId", course.course.classcourseid).putExtra("studentId", Integer.parseInt(stuId)).putExtra("classRoomId", course.course.roomid).putExtra("studentName", stuName).putExtra("courseName", course.course.roomname));
                finish();
                break;
            case R.id.commit_homework_id:
                startActivity(new Intent(this, CommitHomeworkActivity.class).putExtra("courseId", course.course.classcourseid).putExtra("studentId", Integer.parseInt(stuId)).putExtra("classRoomId", course.course.roomid));
                break;
            case R.id.course_enter_classroom_id:
                // A course whose class course id and room id are both -1 is not saved. The user
                // gets a tip saying it is a review class, and this screen stays open.
                if (course.course.classcourseid == -1 && course.course.roomid == -1) {
                    showSimpleTip("确定", "该课堂属于复习课堂,请展开辅课进行操作", null);
                } else {
                    saveClassCourseSchedule();
                    finish();
                }
                break;
        }
    }

    /**
     * Posts classCourseId and studentId to the record endpoint, parses the "list" inside "data"
     * into StudentCourseRemarkModel objects, and opens StudentCourseRemarkActivity with the
     * course, the student id and a remark model.
     */
    private void getCourseRemark() {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("classCourseId", String.valueOf(course.course.classcourseid)));
        params.add(new BasicNameValuePair("studentId", stuId));

        RevisedAsyncTask revisedAsyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/classRoom/record/getRecordOfStudent", params, null);
        revisedAsyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(RevisedAsyncTask task) {
                // The loading indicator cannot be dismissed by the user. Both onSuccess and onFail
                // end it before doing anything else.
                loadingNoCancel();
            }

            @Override
            public void onSuccess(RevisedAsyncTask task, String ackMessage) {
                endloading();
                List<StudentCourseRemarkModel> studentCourseRemarkModels;

                try {
                    JSONObject jsonObject = new JSONObject(ackMessage);
                    // Any code other than 200 counts as a server failure. A missing code, a
                    // missing data or list, or a Gson parse error falls into the catch below and
                    // shows the same toast.
                    if (jsonObject.getInt("code") != 200) {
                        GlobalToast.showFailureToast(CourseOperateActivity.this, "服务器异常,请稍后重试");
                        return;
                    }

                    JSONObject data = jsonObject.getJSONObject("data");
                    studentCourseRemarkModels = new Gson().fromJson(data.getJSONArray("list").toString(), new TypeToken<List<StudentCourseRemarkModel>>() {
                    }.getType());

                } catch (Exception e) {
                    GlobalToast.showFailureToast(CourseOperateActivity.this, "服务器异常,请稍后重试");
                    return;
                }


                Intent intent = new Intent(CourseOperateActivity.this, StudentCourseRemarkActivity.class);
                // A null or empty list opens the editor with a new, blank
                // StudentCourseRemarkModel. Otherwise only the first record is passed; for
                // example, a list of three records passes the first one. The student id is passed
                // as the original string, not parsed.
                if (studentCourseRemarkModels == null || studentCourseRemarkModels.size() == 0)
                    startActivity(intent.putExtra("courseRemarkModel", new StudentCourseRemarkModel()).putExtra("course", course).putExtra("studentId", stuId));
                else
                    startActivity(intent.putExtra("courseRemarkModel", studentCourseRemarkModels.get(0)).putExtra("course", course).putExtra("studentId", stuId));

            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(CourseOperateActivity.this, "请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        revisedAsyncTask.execute();

    }

    /***
     * 保存课程表,成功后通知对应的课程列表刷新
     */
    private void saveClassCourseSchedule() {
        // Formats lastTime as the moment of saving, with seconds precision.
        final SimpleDateFormat simpleDateFomart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("id", scheduleId + ""));//课程表id
        parameters.add(new BasicNameValuePair("studentId", stuId));//学生id
        // startTime is expected to hold only a date. Midnight is appended, so a yyyy-MM-dd value
        // is sent as yyyy-MM-dd 00:00:00.
        parameters.add(new BasicNameValuePair("startTime", startTime + " " + "00:00:00"));//开课时间
        parameters.add(new BasicNameValuePair("lastTime", simpleDateFomart.format(new Date(System.currentTimeMillis()))));
        parameters.add(new BasicNameValuePair("doDay", (course.course.doday) + ""));
        parameters.add(new BasicNameValuePair("classRoomId", course.course.roomid + ""));//课程ID
        parameters.add(new BasicNameValuePair("classCourseId", course.course.classcourseid + ""));//教学进度ID
        parameters.add(new BasicNameValuePair("classGradesId", course.course.class_grades_id + ""));//班级Id
        parameters.add(new BasicNameValuePair("sort", "1"));
        RevisedAsyncTask task = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/saveClassCourseSchedule", parameters, null);
        task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(RevisedAsyncTask task) {
                loadingNoCancel();
            }

            @Override
            public void onSuccess(RevisedAsyncTask revisedAsyncTask, String ackMessage) {
                endloading();
                try {
                    JSONObject jsonObject = new JSONObject(ackMessage);
                    // Here success means the "success" field equals 1, unlike the "code" check in
                    // the remark request. A missing field throws JSONException, which shows the
                    // network toast.
                    if (jsonObject.getInt("success") == 1) {
                        GlobalToast.showSuccessToast(CourseOperateActivity.this, "修改成功");

                        // courseType must be non-null here, because a switch on a null String
                        // throws NullPointerException, and the JSONException catch does not handle
                        // that. An unmatched type posts no event but still finishes.
                        switch (courseType) {
                            case "alive":
                                // The event carries the TAG of the list fragment to be refreshed.
                                EventBus.getDefault().post(new RefreshCourseScheduleEvent(StuCourseSchedulesListFragment.TAG));
                                break;

                            case "basic":
                                EventBus.getDefault().post(new RefreshCourseScheduleEvent(BasicCourseListFragment.TAG));
                                break;

                        }

                        finish();
                    } else {
                        GlobalToast.showFailureToast(CourseOperateActivity.this, "服务器异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(CourseOperateActivity.this, "请检查网络是否可用");
                }
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                endloading();
                GlobalToast.showFailureToast(CourseOperateActivity.this, "请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        task.execute();
    }

    /***
     * 显示选择菜单
     */
    private void showPop() {

        // The popup is built only once. Later calls show the same window, list and subtitle again.
        if (POP_audition == null) {
            View view = LayoutInflater.from(CourseOperateActivity.this).inflate(R.layout.fs_view_list, null);
            final ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
            ((TextView) view.findViewById(R.id.tv_title)).setText("请选择推送方式");
            view.findViewById(R.id.view_partition).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_subtitle)).setText(course.course.roomname);
            // The width is 25/36 of the screen width; for example, a width of 1080 px gives 750.
            // The height wraps the list.
            POP_audition = new PopupWindow(view, Math.round((float) ViewUtil.getScreenWidth() * 25 / 36), LinearLayout.LayoutParams.WRAP_CONTENT);
            POP_audition.setAnimationStyle(R.style.animation_tipdialog);
            // The popup is focusable and accepts outside touches, so a tap outside it dismisses
            // it. The transparent background keeps the inflated layout's own look.
            POP_audition.setOutsideTouchable(true);
            POP_audition.setFocusable(true);
            POP_audition.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Three fixed choices. Their positions match the cases in the click listener below.
            final String[] msgs = new String[]{"立即上课", "继续上课", "取消"};
            lv_view_list.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return msgs.length;
                }

                @Override
                public Object getItem(int position) {
                    // Items are never looked up through the adapter, because getView reads msgs
                    // directly.
                    return null;
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = LayoutInflater.from(CourseOperateActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                    // Each row is 5/64 of the screen height; for example, a height of 1920 px
                    // gives 150. A new row is inflated on every call, and convertView is not
                    // reused.
                    view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round((float) ViewUtil.getScreenHeight() * 5 / 64)));
                    ((TextView) view.findViewById(R.id.tv_content)).setText(msgs[position]);
                    return view;
                }
            });
            lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String epual_order = "";
                    // Positions 0 and 1 build the same epal_play command, which differs only in
                    // its start value, 1 or 4. Position 2 leaves the string empty.
                    switch (position) {
                        case 0:

                            // Same -1 check as the enter-classroom option. Because the method
                            // returns before dismiss, the popup stays open under the tip.
                            if (course.course.classcourseid == -1 && course.course.roomid == -1) {
                                showSimpleTip("确定", "该课堂属于复习课堂,请展开辅课进行操作", null);
                                return;
                            }

                            // jsonText must return a complete JSON value with its quotes, because
                            // none are added around the name here. The ids, by contrast, are
                            // wrapped in quotes as JSON strings.
                            epual_order = "epal_play:{\"id\":\"" + course.course.roomid + "\",\"name\":" +
                                    CommandStrGeneratorKt.jsonText(course.course.roomname) + ",\"url\":\"LESSON_ONLINE\",\"action\":11,\"times\":1,\"start\":1,\"ext\":{\"classGradeId\":\""
                                    + course.course.class_grades_id + "\",\"scheduleId\":\"" + course.course.classcourseid + "\"}}";

                            break;
                        case 1:
                            epual_order = "epal_play:{\"id\":\"" + course.course.roomid + "\",\"name\":" +
                                    CommandStrGeneratorKt.jsonText(course.course.roomname) + ",\"url\":\"LESSON_ONLINE\",\"action\":11,\"times\":1,\"start\":4,\"ext\":{\"classGradeId\":\""
                                    + course.course.class_grades_id + "\",\"scheduleId\":\"" + course.course.classcourseid + "\"}}";
                            break;

                        case 2:
                            break;

                    }

                    // Every choice that reaches this line, cancel included, closes the popup.
                    POP_audition.dismiss();
                }


            });
        }
        // On each call the popup is shown centred over the activity's whole window.
        POP_audition.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
