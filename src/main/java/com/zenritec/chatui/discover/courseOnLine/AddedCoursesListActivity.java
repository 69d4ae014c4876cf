/*
 * Lists the courses added for one student, grouped by teacher in an expandable list, and lets the
 * user push a course or open its study record. onCreate builds a presenter with the student id,
 * and the presenter later calls displayGroupedCourses, which installs an adapter over the grouped
 * data. Tapping a row's push label stores that course in clickedCourse and opens
 * CourseOnLinePushWindow. Its callbacks either hand a generated command to the presenter's
 * pushToRobot, or open a playback-mode popup whose pick sets start and launches GroupListActivity.
 * The presenter's message manager is registered in onCreate and unregistered in onDestroy.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.GroupListActivity;
import com.zenritec.chatui.contract.ObtainAddedCoursesContract;
import com.zenritec.chatui.me.GroupingOfStudyRecordActivity;
import com.zenritec.chatui.model.CourseOnLineModel;
import com.zenritec.chatui.presenter.ObtainAddedCoursePresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.velnoro.activity.StapleActivity;
import com.velnoro.adapter.BookInfoAuditionAdapter;
import com.velnoro.listener.DefaultOnDismissListener;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddedCoursesListActivity extends StapleActivity implements ObtainAddedCoursesContract.IDisplayAddedCoursesView, View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv_courses;
    private ObtainAddedCoursesContract.IObtainAddedCoursesPresenter obtainCoursesOnLinePresenter;
    /**
     * Created once in createContentView; its callbacks all read clickedCourse, so it is only
     * opened after a push label has set that field.
     */
    private CourseOnLinePushWindow pushWindow;
    /**
     * Null until the first push label is tapped; each later tap overwrites it with that row's
     * course.
     */
    private CourseOnLineModel clickedCourse;

    /**
     * Rebuilt on every onPushToGroup call; positions 0 to 2 map to start values 1 to 3 in
     * onItemClick.
     */
    private List<String> choiceItemList;
    private ListView LV_audition;
    /**
     * Holds the most recent playback-mode popup, which onItemClick dismisses.
     */
    private PopupWindow POP_audition;
    /**
     * Mode value written into the group message by sendToGroup; starts at 1 and is overwritten on
     * each popup pick.
     */
    private int start = 1;
    /**
     * Shows the grouped courses; lv_courses serves as the anchor view for the popup.
     */
    private ExpandableListView elv_content;

    /**
     * Keeps one course row's views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    public class ViewHolder {
        public ImageView iv_courseCover;
        public TextView tv_courseName;
        public TextView tv_lookOverStuNav;
        public TextView tv_editNav;
        public TextView tv_courseSummary;
        public TextView tv_courseCreateDate;
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_added_courses, null);
        lv_courses = contentView.findViewById(R.id.lv_courses);
        elv_content = contentView.findViewById(R.id.elv_content);
        elv_content.setPadding(10, 10, 10, 10);
        lv_courses.setPadding(10, 10, 10, 10);
        contentView.findViewById(R.id.tv_back).setOnClickListener(this);
        contentView.findViewById(R.id.tv_back2).setOnClickListener(this);
        pushWindow = new CourseOnLinePushWindow(this);
        pushWindow.setOnItemClickListener(new CourseOnLinePushWindow.onItemClickListener() {
            @Override
            public void onPushToGroup() {
                // Four entries in this order; the last one, cancel, matches no case in
                // onItemClick, so picking it only closes the popup.
                choiceItemList = new ArrayList<>();
                choiceItemList.add("立即启动");
                choiceItemList.add("等待空闲启动");
                choiceItemList.add("等待语音启动");
                choiceItemList.add("取消");
                BookInfoAuditionAdapter pushMode = new BookInfoAuditionAdapter(AddedCoursesListActivity.this, choiceItemList);
                showAuditionInfo(pushMode, "请选择播放方式");
            }

            @Override
            public void onLaunchWhenCalled() {
                // The three launch callbacks differ only in the first argument: 3 here, 2 for
                // onLaunchImmediately and 1 for onLaunchIdly.
                String msg = CommandGeneratorKt.aliveCourseCommand(3, 1, 1, clickedCourse.id, clickedCourse.className, null, null, CommandGeneratorKt.createDefaultOptionExt());
                obtainCoursesOnLinePresenter.pushToRobot(clickedCourse, msg);
            }

            @Override
            public void onLaunchImmediately() {
                String msg = CommandGeneratorKt.aliveCourseCommand(2, 1, 1, clickedCourse.id, clickedCourse.className, null, null, CommandGeneratorKt.createDefaultOptionExt());
                obtainCoursesOnLinePresenter.pushToRobot(clickedCourse, msg);
            }

            @Override
            public void onLaunchIdly() {
                String msg = CommandGeneratorKt.aliveCourseCommand(1, 1, 1, clickedCourse.id, clickedCourse.className, null, null, CommandGeneratorKt.createDefaultOptionExt());
                obtainCoursesOnLinePresenter.pushToRobot(clickedCourse, msg);
            }
        });
        return contentView;
    }

    private String stuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSideBar();
        Map<String, String> taskParams = new HashMap<>();
        // A missing extra yields the string "-1"; the string is kept for the back navigation in
        // onClick.
        stuId = "" + getIntent().getIntExtra("stuId", -1);
        taskParams.put("classStudentId", stuId);
        obtainCoursesOnLinePresenter = new ObtainAddedCoursePresenter(this, true, taskParams);
        // The base class's presenter field and this field point to the same object.
        mPresenter = obtainCoursesOnLinePresenter;
        // Paired with unregisterSendMessageManager in onDestroy.
        obtainCoursesOnLinePresenter.registerSendMessageManager();
    }

    @Override
    public void createLoadEmptyPage() {
        // The empty page gets the same back handlers, so both exits still work when there are no
        // courses.
        loadEmptyPage = LayoutInflater.from(this).inflate(R.layout.activity_added_courses_empty, null);
        loadEmptyPage.findViewById(R.id.tv_back).setOnClickListener(this);
        loadEmptyPage.findViewById(R.id.tv_back2).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the task parameters built in onCreate; a stuId in the new intent is not read.
        obtainCoursesOnLinePresenter.reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // The student id is passed on as a String extra, although it arrived here as an
                // int.
                Intent intent = new Intent(this, ExhibitedCoursesActivity.class);
                intent.putExtra("stuId", stuId);
                startActivity(intent);
                break;
            case R.id.tv_back2:
                finish();
                break;
            case R.id.iv_edit:
                startActivity(new Intent(this, EditCourseNavActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        obtainCoursesOnLinePresenter.unregisterSendMessageManager();
    }

    public void showAuditionInfo(BaseAdapter adapter, String title) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        LV_audition = contentView.findViewById(R.id.LV_list);
        // Width is 25/36 of the screen width, rounded; a 1080-pixel screen gives 750 pixels, and
        // height wraps the list.
        POP_audition = new PopupWindow(contentView, Math.round((25 * ViewUtil.getScreenWidth()) / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        LV_audition.setAdapter(adapter);
        LV_audition.setOnItemClickListener(this);
        // Focus, a non-null background and outside touch together let a tap outside the popup or
        // the back key dismiss it.
        POP_audition.setFocusable(true);
        POP_audition.setBackgroundDrawable(new ColorDrawable());
        POP_audition.setOutsideTouchable(true);
        POP_audition.setOnDismissListener(new DefaultOnDismissListener(this));
        // Dims the activity to 70% while the popup shows.
        ViewUtil.setWindowAlpha(this, 0.7f);
        // lv_courses only provides the window to attach to; the popup is centred with no offset.
        POP_audition.showAtLocation(lv_courses, Gravity.CENTER, 0, 0);
    }

    private void sendToGroup() {
        // The payload carries the clicked course's id as a string, its name, fixed url, action and
        // times values, and the picked start mode.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", "" + clickedCourse.id);
            jsonObject.put("name", clickedCourse.className);
            jsonObject.put("url", "LESSON_ONLINE");
            jsonObject.put("action", 1);
            jsonObject.put("times", 1);
            jsonObject.put("start", start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The message is the prefix followed by the JSON text; picking the second option sends
        // "start":2.
        String msg = "epal_play:" + jsonObject.toString();
        Intent intent = new Intent(this, GroupListActivity.class);
        // GroupListActivity receives flag 2, the message and the course name.
        intent.putExtra("flag", 2);
        intent.putExtra("data", msg);
        intent.putExtra("courseName", clickedCourse.className);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Dismissed first, so every pick, including cancel, closes the popup.
        POP_audition.dismiss();
        switch (i) {
            case 0://立即启动
                start = 1;
                sendToGroup();
                break;
            case 1://等待空闲启动
                start = 2;
                sendToGroup();
                break;
            case 2://等待语音启动
                start = 3;
                sendToGroup();
                break;
        }
    }

    @Override
    public void displayGroupedCourses(final List<ObtainAddedCoursePresenter.GroupedCoursesModel> groupedCourses) {
        BaseExpandableListAdapter baseExpandableListAdapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                // A null list yields zero groups rather than an exception.
                return groupedCourses == null  ? 0 : groupedCourses.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Bounds are checked here only; getGroup, getChild and the view methods assume
                // valid positions.
                if (groupedCourses != null && groupPosition >= 0 && groupPosition < groupedCourses.size()) {
                    return groupedCourses.get(groupPosition).courses.size();
                }
                return 0;
            }

            @Override
            public String getGroup(int groupPosition) {
                return groupedCourses.get(groupPosition).teacherName;
            }

            @Override
            public CourseOnLineModel getChild(int groupPosition, int childPosition) {
                return groupedCourses.get(groupPosition).courses.get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Every group and child reports id 0.
                return 0;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                final String teacherName = groupedCourses.get(groupPosition).teacherName;
                GroupViewHolder mViewHolder = null;
                // Inflates the group row once and caches its views in the tag; recycled rows read
                // them back.
                if (convertView == null) {
                    mViewHolder = new GroupViewHolder();
                    convertView = LayoutInflater.from(AddedCoursesListActivity.this).inflate(R.layout.item_expanable_group_item, parent, false);
                    mViewHolder.iv_groupIndicator = convertView.findViewById(R.id.iv_group_indicator);
                    mViewHolder.tv_teacherName = convertView.findViewById(R.id.tv_teacherName);
                    convertView.setTag(mViewHolder);
                } else {
                    mViewHolder = (GroupViewHolder) convertView.getTag();
                }
                // The indicator icon follows the expansion state on every bind.
                mViewHolder.iv_groupIndicator.setImageResource(isExpanded ? R.drawable.ic_group_indicator_expanded : R.drawable.ic_group_indicator_normal);
                // An empty teacher name shows the fallback "老师" (teacher).
                mViewHolder.tv_teacherName.setText(TextUtils.isEmpty(teacherName) ? "老师" : teacherName);
                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

            @Override
            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // The course is looked up by position on every bind, so a recycled row always
                // shows its current course.
                final CourseOnLineModel course = groupedCourses.get(groupPosition).courses.get(childPosition);
                ViewHolder mViewHolder;
                if (convertView == null) {
                    mViewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(AddedCoursesListActivity.this).inflate(R.layout.item_edited_course, parent, false);
                    mViewHolder.iv_courseCover = convertView.findViewById(R.id.iv_courseCover);
                    mViewHolder.tv_courseName = convertView.findViewById(R.id.tv_courseName);
                    mViewHolder.tv_lookOverStuNav = convertView.findViewById(R.id.tv_lookOverStuNav);
                    mViewHolder.tv_editNav = convertView.findViewById(R.id.tv_editNav);
                    mViewHolder.tv_courseSummary = convertView.findViewById(R.id.tv_courseSummary);
                    mViewHolder.tv_courseCreateDate = convertView.findViewById(R.id.tv_courseCreateDate);
                    // These labels never change per row, so they are set once at inflation: "推送"
                    // (push) and "学习记录" (study record).
                    mViewHolder.tv_lookOverStuNav.setText("推送");
                    mViewHolder.tv_editNav.setText("学习记录");
                    convertView.setTag(mViewHolder);
                } else {
                    mViewHolder = (ViewHolder) convertView.getTag();
                }
                //展示课程封面
                ImageLoader.getInstance().displayImage(course.cover, mViewHolder.iv_courseCover, ImageUtils.displayoptions);
                //设置点击事件
                mViewHolder.tv_editNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddedCoursesListActivity.this, GroupingOfStudyRecordActivity.class);
                        intent.putExtra("className", course.className);
                        // The bound machine id and its remark from the application object go along
                        // as epalId and nickName, with the course id as a string.
                        intent.putExtra("epalId", QuasaraApplication.boundmachine);
                        intent.putExtra("classRoomId", "" + course.id);
                        intent.putExtra("from", "student");
                        String nickName = QuasaraApplication.getInstance().getRemarks(QuasaraApplication.boundmachine);
                        intent.putExtra("nickName", nickName);
                        startActivity(intent);
                    }
                });
                //设置点击事件
                mViewHolder.tv_lookOverStuNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the course before opening the window because all push callbacks
                        // read clickedCourse.
                        clickedCourse = groupedCourses.get(groupPosition).courses.get(childPosition);
                        pushWindow.showPushWindow();
                    }
                });
                // Empty values fall back to "简介:无" (summary: none), "N/A" and an empty date.
                mViewHolder.tv_courseSummary.setText(TextUtils.isEmpty(course.summary) ? "简介:无" : course.summary);
                mViewHolder.tv_courseName.setText(TextUtils.isEmpty(course.className) ? "N/A" : course.className);
                mViewHolder.tv_courseCreateDate.setText(TextUtils.isEmpty(course.createTime) ? "" : course.createTime);
                return convertView;
            }
        };
        elv_content.setAdapter(baseExpandableListAdapter);
        // Expands the first teacher group, with animation, as soon as the data is shown.
        elv_content.expandGroup(0, true);
    }

    /**
     * Caches a group row's indicator and teacher name views in the row's tag.
     */
    class GroupViewHolder {
        ImageView iv_groupIndicator;
        TextView tv_teacherName;
    }
}
