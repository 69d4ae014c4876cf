/*
 * Shows one student's course schedules as an expandable list, with each schedule as a group and
 * its courses as children, and lets the user push a course to a robot, open its study record, quit
 * a class, or edit behaviour times. The student id and name come from the launching intent. The
 * presenter loads the data and calls displayCourseSchedules, which stores the lists in fields that
 * the adapter reads on every bind. Tapping a course name stores clickedCourse and its positions,
 * which the push window and the push and record buttons read later. Tapping a group's
 * class-management link stores editedCourseSchedule in the same way for the popup and the quit
 * confirmation.
 */
package com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.contract.BehaviourContract.Behaviour;
import com.zenritec.chatui.contract.StuCourseScheduleContract;
import com.zenritec.chatui.contract.StuCourseScheduleContract.IDisplayCourseSchedulesView;
import com.zenritec.chatui.discover.courseOnLine.CourseOnLinePushWindow;
import com.zenritec.chatui.discover.courseOnLine.EditBehaviourActivity;
import com.zenritec.chatui.discover.courseOnLine.virtualClass.VirtualClassDetailActivity;
import com.zenritec.chatui.event.SaveStudentNameEvent;
import com.zenritec.chatui.me.GroupingOfStudyRecordActivity;
import com.zenritec.chatui.presenter.concretes.ObtainCourseSchedulePresenter;
import com.zenritec.chatui.presenter.concretes.ObtainCourseSchedulePresenter.Course;
import com.zenritec.chatui.presenter.concretes.ObtainCourseSchedulePresenter.CourseSchedule;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.StarRatingBar;
import com.zenritec.function.command.CommandStrGeneratorKt;
import com.velnoro.activity.StapleActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view, the pull-to-refresh listener and one shared click handler that
 * dispatches on view id for the main page, the empty page and the operate layer.
 */
public class StuCoursesListActivity extends StapleActivity implements IDisplayCourseSchedulesView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RelativeLayout rl_root;
    /**
     * Centered popup offering quit class, view details and cancel for the schedule held in
     * editedCourseSchedule.
     */
    private PopupWindow pop_classManageOption;
    private WarningWindowHelper warningWindowHelper;
    /**
     * Schedule whose class-management link was tapped last. The popup's details item and the quit
     * confirmation set up in onCreate both act on it.
     */
    private CourseSchedule editedCourseSchedule;
    private SwipeRefreshLayout refresh;
    /**
     * Behaviours from the last load or from the behaviour-editing screen. getBehaviourTag searches
     * this list to label course names.
     */
    private List<Behaviour> behaviours;
    private String studentName;
    private TextView tv_studentName;
    private TextView tv_studentName_empty;
    /**
     * The adapter reads this field directly, so replacing it and calling notifyDataSetChanged is
     * enough to refresh the list.
     */
    private List<CourseSchedule> courseSchedules;
    private ExpandableListView elv_courses;
    private BaseExpandableListAdapter mAdapter;
    private String stuId;
    private LinearLayout ll_behavioursExplanation;
    private RelativeLayout rl_iconExplanation;
    private View course_operate_layer;
    private LinearLayout ll_push;
    private LinearLayout ll_record;
    private StuCourseScheduleContract.IObtainCourseSchedulePresenter obtainCourseSchedulePresenter;
    /**
     * Set only when a course name is tapped and stays null until then, so the push window
     * callbacks and the push and record buttons depend on a prior tap.
     */
    private Course clickedCourse;
    /**
     * Group and child of the last tapped course. They start at 0 and 1 until a tap, and ll_push
     * uses them to find the courses that follow the tapped one.
     */
    private int mClickedCourseGroupPosition = 0;
    private int mClickedCourseChildPosition = 1;
    private CourseOnLinePushWindow pushWindow;
    /**
     * Zero-padded, fixed-width pattern, so two formatted dates compare in date order as plain
     * strings in onGroupClick.
     */
    private SimpleDateFormat incompleteFormat = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_course_schedules_stu, null);
        elv_courses = (ExpandableListView) contentView.findViewById(R.id.elv_courses);
        View header = LayoutInflater.from(this).inflate(R.layout.course_learing_status_description, null);
        // The header's behaviour strip and icon-explanation panel are looked up from the header,
        // not from contentView, because they live in the inflated header layout.
        elv_courses.addHeaderView(header);
        ll_behavioursExplanation = (LinearLayout) header.findViewById(R.id.ll_behavioursExplanation);
        tv_studentName = (TextView) contentView.findViewById(R.id.tv_studentName);
        contentView.findViewById(R.id.back).setOnClickListener(this);
        contentView.findViewById(R.id.addNewCourseLayer).setOnClickListener(this);
        contentView.findViewById(R.id.ll_setting).setOnClickListener(this);
        refresh = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // Built here because getGroupView shows this popup when a group's management link is
        // tapped.
        initializePopClassManageOption();
        pushWindow = new CourseOnLinePushWindow(this);
        // The three launch callbacks build the same play command from clickedCourse and differ
        // only in the start value: 3 when called, 1 immediately, 2 idly.
        pushWindow.setOnItemClickListener(new CourseOnLinePushWindow.onItemClickListener() {
            @Override
            public void onPushToGroup() {
            }
            @Override
            public void onLaunchWhenCalled() {
                String cmd = "epal_play:{\"id\":" + "\"" + clickedCourse.course.classRoomId + "\",\"name\":" + CommandStrGeneratorKt.jsonText(clickedCourse.course.doTitle) +
                        ",\"url\":\"LESSON_ONLINE\",\"action\":11,\"times\":1,\"start\":3,"+
                        "\"ext\":{\"classGradeId\":\""+clickedCourse.course.classGradesId+"\",\"scheduleId\":\""+clickedCourse.course.id+"\"}}";
                // Hands the command to the presenter together with the course it was built from.
                obtainCourseSchedulePresenter.pushToRobot(clickedCourse, cmd);
            }

            @Override
            public void onLaunchImmediately() {
                String cmd = "epal_play:{\"id\":" + "\"" + clickedCourse.course.classRoomId + "\",\"name\":" + CommandStrGeneratorKt.jsonText(clickedCourse.course.doTitle) +
                        ",\"url\":\"LESSON_ONLINE\",\"action\":11,\"times\":1,\"start\":1,"+
                        "\"ext\":{\"classGradeId\":\""+clickedCourse.course.classGradesId+"\",\"scheduleId\":\""+clickedCourse.course.id+"\"}}";
                obtainCourseSchedulePresenter.pushToRobot(clickedCourse, cmd);
            }

            @Override
            public void onLaunchIdly() {
                String cmd = "epal_play:{\"id\":" + "\"" + clickedCourse.course.classRoomId + "\",\"name\":" + CommandStrGeneratorKt.jsonText(clickedCourse.course.doTitle) +
                        ",\"url\":\"LESSON_ONLINE\",\"action\":11,\"times\":1,\"start\":2,"+
                        "\"ext\":{\"classGradeId\":\""+clickedCourse.course.classGradesId+"\",\"scheduleId\":\""+clickedCourse.course.id+"\"}}";
                obtainCourseSchedulePresenter.pushToRobot(clickedCourse, cmd);
            }

        });
        // The operate layer holding the push and record buttons is a child of rl_root. Which child
        // sits at which index decides what is drawn on top; see onKeyDown.
        course_operate_layer = contentView.findViewById(R.id.course_operate_layer);
        ll_push = (LinearLayout) course_operate_layer.findViewById(R.id.ll_push);
        ll_push.setOnClickListener(this);
        ll_record = (LinearLayout) course_operate_layer.findViewById(R.id.ll_record);
        ll_record.setOnClickListener(this);
        rl_root = (RelativeLayout) contentView.findViewById(R.id.rl_root);
        contentView.findViewById(R.id.rl_cover).setOnClickListener(this);
        header.findViewById(R.id.introduce).setOnClickListener(this);
        rl_iconExplanation = (RelativeLayout) header.findViewById(R.id.rl_iconExplanation);

        return contentView;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> taskParams = new HashMap<>();
        stuId = getIntent().getStringExtra("stuId");
        taskParams.put("studentId", stuId);
        mPresenter = new ObtainCourseSchedulePresenter(true, taskParams,this);
        obtainCourseSchedulePresenter = new ObtainCourseSchedulePresenter(true, taskParams,this);
        studentName = getIntent().getStringExtra("studentName");
        // The name is written to both the data page and the empty page so it appears whichever one
        // is displayed.
        tv_studentName.setText(studentName);
        tv_studentName_empty.setText(studentName);
        hideSideBar();
        // Paired with unregisterSendMessageManager in onDestroy.
        obtainCourseSchedulePresenter.registerSendMessageManager();
        // On confirmation, quits the class of the last-managed schedule, passing the string "-1"
        // as the last argument. Success comes back through onQuitVirtualGradeSuccessfully.
        warningWindowHelper = new WarningWindowHelper(this, 0, new WarningWindowHelper.OnConfirmActionListener() {
            @Override
            public void onConfirmAction(int mode) {
                obtainCourseSchedulePresenter.quitVirtualGrade(stuId, String.valueOf(editedCourseSchedule.classGradesId), "-1");
            }
        });
        // Needed for onEvent(SaveStudentNameEvent) to receive name changes; released in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void createLoadEmptyPage() {
        loadEmptyPage = LayoutInflater.from(this).inflate(R.layout.activity_course_schedules_stu_empty, null);
        loadEmptyPage.findViewById(R.id.ll_setting).setOnClickListener(this);
        loadEmptyPage.findViewById(R.id.back).setOnClickListener(this);
        tv_studentName_empty = (TextView) loadEmptyPage.findViewById(R.id.tv_studentName_empty);
        loadEmptyPage.findViewById(R.id.addNewCourseLayer).setOnClickListener(this);
    }

    /**
     * The popup's width is 25/36 of the screen width, for example 750 px on a 1080 px wide screen.
     * Outside touch and focus let a tap outside or the Back key close it, and the transparent
     * background drawable is what PopupWindow needs on older platforms for outside taps to dismiss
     * it.
     */
    private void initializePopClassManageOption() {
        View                              view           = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
        ListView                          lv_view_list   = (ListView) view.findViewById(R.id.lv_view_list);
        String[]                          msgs           = {"退出班级", "查看详情", "取消"};
        TextView tv_title= (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("请选择");
        pop_classManageOption = new PopupWindow(view,Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_classManageOption.setAnimationStyle(R.style.animation_tipdialog);
        pop_classManageOption.setOutsideTouchable(true);
        pop_classManageOption.setFocusable(true);
        pop_classManageOption.setBackgroundDrawable(new ColorDrawable(0));
        lv_view_list.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row is inflated fresh without reusing convertView, which is fine for three
                // fixed items. The row height is 5/64 of the screen height, for example 150 px on
                // a 1920 px tall screen.
                View view = LayoutInflater.from(StuCoursesListActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(5 * ViewUtil.getScreenHeight() / 64f)));
                TextView tv_item_view_list = (TextView) view.findViewById(R.id.tv_item_view_list);
                tv_item_view_list.setText(msgs[position]);
                return view;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return msgs.length;
            }
        });
        lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 asks for confirmation before quitting, and 1 opens the class detail
                // for editedCourseSchedule. Position 2 (cancel) matches no case and only reaches
                // the dismiss below.
                switch (position) {
                    case 0:
                        warningWindowHelper.show();
                        break;
                    case 1:
                        Intent intent = new Intent(StuCoursesListActivity.this, VirtualClassDetailActivity.class);
                        // The class grade id is sent as a string, the same form quitVirtualGrade
                        // receives.
                        intent.putExtra("virtualClassName", editedCourseSchedule.name);
                        intent.putExtra("stuId", stuId);
                        intent.putExtra("classGradeId", String.valueOf(editedCourseSchedule.classGradesId));
                        startActivity(intent);
                        break;

                }
                pop_classManageOption.dismiss();
            }
        });
    }

    @Override
    public void displayCourseSchedules(List<Behaviour> behaviours, List<CourseSchedule> courseSchedules) {
        this.behaviours = behaviours;
        // Cleared first so a null or empty behaviour list leaves the strip empty instead of
        // showing the previous behaviours.
        ll_behavioursExplanation.removeAllViews();
        this.courseSchedules = courseSchedules;
        if (behaviours != null && behaviours.size() > 0)
            displayBehaviours(behaviours);
        if (mAdapter == null) {
            mAdapter = new BaseExpandableListAdapter() {
                @Override
                public boolean isChildSelectable(int groupPosition, int childPosition) {
                    return true;
                }

                @Override
                public boolean hasStableIds() {
                    return true;
                }

                @Override
                public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                    RootViewHodler viewHolder;
                    if (convertView == null) {
                        viewHolder = new RootViewHodler();
                        convertView = LayoutInflater.from(StuCoursesListActivity.this).inflate(R.layout.item_schedule_title, parent, false);
                        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                        viewHolder.iv_groupIndicator = (ImageView) convertView.findViewById(R.id.iv_groupIndicator);
                        viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                        viewHolder.tv_classManagement = (TextView) convertView.findViewById(R.id.tv_classManagement);
                        convertView.setTag(viewHolder);
                    } else
                        viewHolder = (RootViewHodler) convertView.getTag();
                    String title = getGroup(groupPosition).name;
                    // An empty or null schedule name shows as "N/A".
                    viewHolder.tv_title.setText(TextUtils.isEmpty(title) ? "N/A" : title);
                    viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    viewHolder.iv_groupIndicator.setImageResource(isExpanded ? R.drawable.ic_group_indicator_expanded : R.drawable.ic_group_indicator_normal);
                    // The management link is shown only for schedules whose error is -1, the same
                    // value onGroupClick treats as expandable; otherwise it is INVISIBLE, so it
                    // keeps its space.
                    viewHolder.tv_classManagement.setVisibility(getGroup(groupPosition).error != -1 ? View.INVISIBLE : View.VISIBLE);
                    viewHolder.tv_classManagement.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Captures the group at bind time so the popup choices and the quit
                            // confirmation act on this schedule.
                            editedCourseSchedule = getGroup(groupPosition);
                            pop_classManageOption.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                    });
                    return convertView;
                }

                @Override
                public long getGroupId(int groupPosition) {
                    return 0;
                }

                @Override
                public int getGroupCount() {
                    // Before the first load the list is null, which gives zero groups.
                    return courseSchedules == null ? 0 : courseSchedules.size();
                }

                @Override
                public CourseSchedule getGroup(int groupPosition) {
                    // Indexes the list directly, so it needs the list loaded and a valid position.
                    return courseSchedules.get(groupPosition);
                }

                @Override
                public int getChildrenCount(int groupPosition) {
                    if (courseSchedules != null && groupPosition >= 0 && groupPosition < courseSchedules.size())
                        return courseSchedules.get(groupPosition).courses.size();
                    else
                        return 0;
                }

                @Override
                public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                    ChildViewHolder viewHolder;
                    final Course      course = getChild(groupPosition, childPosition);
                    if (convertView == null) {
                        viewHolder = new ChildViewHolder();
                        convertView = LayoutInflater.from(StuCoursesListActivity.this).inflate(R.layout.item_course_in_schedule, parent, false);
                        viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                        viewHolder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
                        viewHolder.rb_starRatinBar = (StarRatingBar) convertView.findViewById(R.id.rb_starRatinBar);
                        viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                        // Consuming every touch makes the star bar display-only, so the user
                        // cannot change a score.
                        viewHolder.rb_starRatinBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        viewHolder.tv_classifyName = (TextView) convertView.findViewById(R.id.tv_classifyName);
                        viewHolder.rb_starRatinBar = (StarRatingBar) convertView.findViewById(R.id.rb_starRatinBar);
                        convertView.setTag(viewHolder);
                   } else
                        viewHolder = (ChildViewHolder) convertView.getTag();
                    // An empty title hides the classify label, so a recycled row does not keep
                    // another course's label.
                    if (TextUtils.isEmpty(course.title)) {
                        viewHolder.tv_classifyName.setVisibility(View.GONE);
                    } else {
                        viewHolder.tv_classifyName.setText(course.title);
                        viewHolder.tv_classifyName.setVisibility(View.VISIBLE);
                    }
                    viewHolder.tv_courseName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the view at index 0 of rl_root to the top of the stack. It
                            // also records which course was tapped, and where it sits, for the
                            // push window, ll_push and ll_record.
                            rl_root.getChildAt(0).bringToFront();
                            clickedCourse = getChild(groupPosition, childPosition);
                            mClickedCourseGroupPosition = groupPosition;
                            mClickedCourseChildPosition = childPosition;
                        }
                    });
                    // Statuses 0 to 2 use the finished icon and show a star score, and statuses 3
                    // to 5 use the undone icon and hide the bar; each status has its own tint. Any
                    // other value leaves the icon and bar as the recycled view had them.
                    switch (course.currentStatus) {
                        case 0:
                            viewHolder.iv_icon.setImageResource(R.drawable.ic_course_learning_finished);
                            viewHolder.iv_icon.setColorFilter(Color.parseColor("#76909D"));
                            try {
                                // The score text is parsed as a float and mapped to stars. A value
                                // that fails to parse hides the bar instead of showing a score.
                                float grade = Float.parseFloat(course.course.recordScore);
                                viewHolder.rb_starRatinBar.setProgress(getCommentGrade(grade));
                                viewHolder.rb_starRatinBar.setVisibility(View.VISIBLE);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                viewHolder.rb_starRatinBar.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            viewHolder.iv_icon.setImageResource(R.drawable.ic_course_learning_finished);
                            viewHolder.iv_icon.setColorFilter(Color.parseColor("#37AE36"));
                            try {
                                float grade = Float.parseFloat(course.course.recordScore);
                                viewHolder.rb_starRatinBar.setProgress(getCommentGrade(grade));
                                viewHolder.rb_starRatinBar.setVisibility(View.VISIBLE);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                viewHolder.rb_starRatinBar.setVisibility(View.GONE);
                            }
                            break;

                        case 2:
                            viewHolder.iv_icon.setImageResource(R.drawable.ic_course_learning_finished);
                            viewHolder.iv_icon.setColorFilter(Color.parseColor("#23AEF6"));
                            try {
                                float grade = Float.parseFloat(course.course.recordScore);
                                viewHolder.rb_starRatinBar.setProgress(getCommentGrade(grade));
                                viewHolder.rb_starRatinBar.setVisibility(View.VISIBLE);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                viewHolder.rb_starRatinBar.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            viewHolder.iv_icon.setImageResource(R.drawable.ic_course_learning_undone);
                            viewHolder.iv_icon.setColorFilter(Color.parseColor("#EC4B42"));
                            viewHolder.rb_starRatinBar.setVisibility(View.GONE);
                            break;
                        case 4:
                            viewHolder.iv_icon.setImageResource(R.drawable.ic_course_learning_undone);
                            viewHolder.iv_icon.setColorFilter(Color.parseColor("#37AE36"));
                            viewHolder.rb_starRatinBar.setVisibility(View.GONE);
                            break;
                        case 5:
                            viewHolder.iv_icon.setImageResource(R.drawable.ic_course_learning_undone);
                            viewHolder.iv_icon.setColorFilter(Color.parseColor("#23AEF6"));
                            viewHolder.rb_starRatinBar.setVisibility(View.GONE);
                            break;

                    }
                    // Title with an "N/A" fallback, followed by the behaviour tag. For example,
                    // doTitle "Lesson" with a matching behaviour named "Reading" shows as
                    // "Lesson(Reading)".
                    viewHolder.tv_courseName.setText((TextUtils.isEmpty(course.course.doTitle) ? "N/A" : course.course.doTitle) + getBehaviourTag(course.course.doSlot));
                    return convertView;
                }

                @Override
                public long getChildId(int groupPosition, int childPosition) {
                    return 0;
                }

                @Override
                    public Course getChild(int groupPosition, int childPosition) {
                    // Indexes directly, with no bounds check like the one in getChildrenCount.
                    return courseSchedules.get(groupPosition).courses.get(childPosition);
                }
            };
            elv_courses.setAdapter(mAdapter);
            // Returning false lets the list expand or collapse the group, and returning true
            // consumes the click. Only error -1 expands. Error 1 toasts that the schedule is
            // empty, and 2 that the course is invalid. Error 3 toasts the days left before the
            // start date when today is earlier than activeDate, and otherwise shows nothing. Any
            // other value is consumed silently.
            elv_courses.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    CourseSchedule courseSchedule = (CourseSchedule) mAdapter.getGroup(groupPosition);
                    int error = courseSchedule.error;
                    switch (error) {
                        case -1:
                            return false;
                        case 1:
                            GlobalToast.showFailureToast(StuCoursesListActivity.this, "课程表为空");
                            break;
                        case 2:
                            GlobalToast.showFailureToast(StuCoursesListActivity.this, "无效课程");
                            break;
                        case 3:
                            String active = courseSchedule.activeDate;
                            // Both strings use the yyyy-MM-dd pattern, so compareTo < 0 means
                            // today is before the start date.
                            String current = incompleteFormat.format(Calendar.getInstance().getTime());
                            if (current.compareTo(active) < 0) {
                                try {
                                    GlobalToast.showFailureToast(StuCoursesListActivity.this,  "距离开课还有" + getDateSpace(current, active) + "天");
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // If computing the day count fails, the click is still consumed,
                                // so the group stays closed.
                                return true;
                            }
                            break;
                    }
                    return true;
                }
            });
            // Runs only when the adapter is first created; later refreshes do not expand groups
            // again.
            elv_courses.expandGroup(0);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Maps a 0 to 100 score to stars. -1 gives a full 5, anything below 40 gives 2, and other
     * scores scale linearly. For example, 80 becomes 80 / 100 × 5 = 4.0, and 40 becomes 2.0, the
     * same as the low-score value.
     */
    private float getCommentGrade(float grade) {
        if (grade == -1.0f) return 5.0f;
        else if (grade < 40.0f) return 2.0f;
        else return grade / 100f * 5.0f;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        obtainCourseSchedulePresenter.unregisterSendMessageManager();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        refresh.setRefreshing(false);
        obtainCourseSchedulePresenter.obtainCourseSchedules(stuId, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            obtainCourseSchedulePresenter.obtainCourseSchedules(stuId, true);
            return;
        } else if (resultCode == Activity.RESULT_OK) {
            Bundle      bundle     = data.getExtras();
            List<Behaviour> behaviours = (List<Behaviour>) bundle.getSerializable("EXTRA");
            if (behaviours != null && behaviours.size() > 0) {
                this.behaviours = behaviours;
                ll_behavioursExplanation.removeAllViews();
                if (behaviours != null && behaviours.size() > 0)
                    displayBehaviours(behaviours);
            }
        }
    }

    /**
     * Joins every behaviour into one marquee line as "name  doTime", each entry followed by seven
     * spaces, with "未知" (unknown) standing in for a blank name or time. The text size is screen
     * width / (26 × density) in sp. For example, 1080 px at density 3 gives 1080 / 78 ≈ 13.8,
     * rounded to 14.
     */
    private void displayBehaviours(List<Behaviour> debaviours) {
        ll_behavioursExplanation.removeAllViews();
        StringBuffer oneBehaviourExplanation = new StringBuffer();
        for (int i = 0; i < debaviours.size(); i++) {
            Behaviour behaviour = debaviours.get(i);
            String    string    = (TextUtils.isEmpty(behaviour.name) ? "未知" : behaviour.name) + "  " + (TextUtils.isEmpty(behaviour.doTime) ? "未知" : behaviour.doTime) + "       ";
            oneBehaviourExplanation.append(string);
        }
        TextView tv_behaviour = new TextView(this);
        int      size         = Math.round(ViewUtil.getScreenWidth() / (26 * ViewUtil.getDensity()));
        tv_behaviour.setTextSize(size);
        tv_behaviour.setText(oneBehaviourExplanation.toString());
        tv_behaviour.setTextColor(Color.parseColor("#C3C3C3"));
        tv_behaviour.setPadding(10, 10, 10, 10);
        tv_behaviour.setSingleLine();
        tv_behaviour.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        ll_behavioursExplanation.addView(tv_behaviour, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onQuitVirtualGradeSuccessfully() {
        warningWindowHelper.dismiss();
        obtainCourseSchedulePresenter.obtainCourseSchedules(stuId, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && rl_root.getChildAt(1).equals(course_operate_layer)) {
            rl_root.getChildAt(0).bringToFront();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the cover moves the view at index 0 to the top, the same step Back takes.
            case R.id.rl_cover:
                rl_root.getChildAt(0).bringToFront();
                break;
            case R.id.back:
                finish();
                break;
            // Request code 1000 makes onActivityResult reload the schedules when this screen
            // returns OK.
            case R.id.addNewCourseLayer: {
                Intent intent = new Intent(this, AllJoinedClassesActivity.class);
                intent.putExtra("studentId", stuId);
                intent.putExtra("studentName", studentName);
                startActivityForResult(intent, 1000);
            }
            break;
            case R.id.ll_setting: {
                // Request code 0; the returned behaviours are handled by the second branch of
                // onActivityResult.
                Intent intent = new Intent(this, EditBehaviourActivity.class);
                startActivityForResult(intent, 0);
            }
            break;
            case R.id.ll_push:
                // Scans the courses after the tapped one in its group. If any has a status outside
                // 0 to 2, the prompt warns that earlier classes are unfinished and asks whether to
                // keep pushing. If the tapped course is the last one, the loop is skipped and the
                // plain "confirm push" prompt is shown.
                List<ObtainCourseSchedulePresenter.Course> courses = courseSchedules.get(mClickedCourseGroupPosition).courses;
                boolean isResetLearningExecution = true;
                if (mClickedCourseChildPosition + 1 < courses.size()
                        ) {
                    for (int i = mClickedCourseChildPosition + 1; i < courses.size(); i++) {
                        if (!(courses.get(i).currentStatus == 0 || courses.get(i).currentStatus == 1 || courses.get(i).currentStatus == 2)) {
                            isResetLearningExecution = false;
                            break;
                        }
                    }
                }
                String text = isResetLearningExecution ? "是否确认推送" : "你之前还有未学完的课堂，是否确认继续推送";
                showExtraTip("取消", "确定", text
                        , new TipDialog.onActionClickListener() {
                            @Override
                            public void onDismissAction() {

                            }

                            @Override
                            public void onClickAction(int clickWay) {
                                // Action 0 does nothing. Action 1 builds and pushes the command
                                // for the tapped course.
                                switch (clickWay) {
                                    case 0:
                                        break;
                                    case 1: {
                                        // Same command as onLaunchImmediately, with start 1. Field
                                        // values other than the name are joined in as they are.
                                        String cmd = "epal_play:{\"id\":" + "\"" + clickedCourse.course.classRoomId + "\",\"name\":" + CommandStrGeneratorKt.jsonText(clickedCourse.course.doTitle) +
                                                ",\"url\":\"LESSON_ONLINE\",\"action\":11,\"times\":1,\"start\":1," +
                                                "\"ext\":{\"classGradeId\":\"" + clickedCourse.course.classGradesId + "\",\"scheduleId\":\"" + clickedCourse.course.id + "\"}}";
                                        obtainCourseSchedulePresenter.pushToRobot(clickedCourse, cmd);
                                    }
                                    break;
                                }
                            }
                        });
                break;
            case R.id.ll_record: {
                // Statuses 3 to 5, the undone icons, have no study record yet, so a long toast
                // asks the user to push the class first. Any other status opens the record screen.
                int status = clickedCourse.currentStatus;
                if(status==3||status==5||status==4){
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "课堂暂未学习,请点击推送进行学习",Toast.LENGTH_LONG);
                }else {
                    Intent intent = new Intent(this, GroupingOfStudyRecordActivity.class);
                    String classRoomId = clickedCourse.course.classRoomId + "";
                    intent.putExtra("classRoomId", classRoomId);
                    intent.putExtra("epal_id", QuasaraApplication.boundmachine);
                    intent.putExtra("studentId", stuId);
                    intent.putExtra("from", "student");
                    // Passes 1 << 30, which is 1073741824, as the mode extra.
                    intent.putExtra("mode", 1 << 30);
                    intent.putExtra("classCourseId", clickedCourse.course.id + "");
                    intent.putExtra("courseName", clickedCourse.course.doTitle);
                    intent.putExtra("studentName", studentName);
                    startActivity(intent);
                }
            }
            break;
            case R.id.introduce:
                // Each tap flips the icon explanation panel in the header between shown and gone.
                rl_iconExplanation.setVisibility(rl_iconExplanation.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }
    /**
     * EventBus 2 delivers events to methods named onEvent. The new name is written to both pages,
     * as in onCreate.
     */
    public void onEvent(SaveStudentNameEvent event) {
        studentName = event.studentName;
        tv_studentName.setText(studentName);
        tv_studentName_empty.setText(studentName);
    }

    /**
     * Returns the name of the first behaviour whose doSlot matches, wrapped in parentheses. A null
     * list, no match or an empty name yields "".
     */
    private String getBehaviourTag(int doSlot) {
        String text = "";
        if (behaviours == null) return text;
        for(Behaviour behaviour : behaviours) {
            if(doSlot == behaviour.doSlot){
                text = behaviour.name;
                break;
            }
        }
        return TextUtils.isEmpty(text)?text:"("+text+")";
    }


    /**
     * Parses both dates as yyyy-MM-dd in the default time zone, takes the difference in seconds
     * and divides by 86,400 with truncation. For example, str2 three days after str1 gives 259,200
     * s, which is 3 days; reversed, it gives -3. Unparsable input throws ParseException.
     */
    public static int getDateSpace(String str1, String str2) throws ParseException{

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        Calendar    cal1 = Calendar.getInstance();
       cal.setTime(sdf.parse(str1));
       cal1.setTime(sdf.parse(str2));

        long l = cal1.getTime().getTime() / 1000 - cal.getTime().getTime()/ 1000;
        int day = (int)l /3600/24;
        return day;
    }

    /**
     * Holds a group row's views, stored in the row's tag so recycled rows skip the lookups.
     */
    static class RootViewHodler {
        public TextView tv_title;
        public ImageView iv_groupIndicator;
        public ImageView iv_add;
        public TextView tv_classManagement;
    }

    /**
     * Holds a course row's views, stored in the row's tag the same way.
     */
    static class ChildViewHolder {
        public ImageView iv_icon;
        public TextView tv_courseName;
        public StarRatingBar rb_starRatinBar;
        private LinearLayout ll_item;
        public TextView tv_classifyName;
    }
}
