/*
 * Shows a teacher's courses grouped under headers in an expandable list. A keyword search shows a
 * flat result list on top of it, and an add-course flow is gated by camera and storage
 * permissions. The presenter taken from the base class loads data and answers through the view
 * callbacks; each callback switches to the UI thread, fills groupedCourses or searchLesssons, and
 * notifies the matching adapter. Order matters: teacherId and the option lists are set in
 * onCreate, views and adapters in onCreateView, the presenter is started in onViewCreated, and
 * both option pickers are only built in onActivityCreated. Courses returned by launched screens
 * with result code 1000 or 1001 are replaced or removed in place by service_id.
 */
package com.zenritec.chatui.courseGenerator.presentation.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.courseGenerator.presentation.contract.CourseListContract;
import com.zenritec.chatui.courseGenerator.presentation.model.GroupedCourseModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.CourseListActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.EditCourseNavActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.HandleClassPushActivity;
import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow;
import com.zenritec.chatui.discover.courseOnLine.CourseOnLineInfoActivity;
import com.zenritec.chatui.discover.courseOnLine.ExhibitedCourseTemplatesActivity;
import com.zenritec.chatui.discover.courseOnLine.ExhibitedCoursesActivity;
import com.zenritec.chatui.model.ITextData;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.utils.KeyboardChangeListener;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.CustomizedSwitchView;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.view.TipDialog;
import com.telbelix.RevisedBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Besides the presenter callbacks, the fragment takes clicks, keyboard show events, and new-intent
 * notices from CourseListActivity; a new intent triggers a full reload through handleNewIntent.
 */
public class CourseListFragment extends RevisedBaseFragment implements CourseListContract.ICourseListView, View.OnClickListener
        , KeyboardChangeListener.KeyBoardListener, CourseListActivity.OnActivityNewIntentListener {

    public static final String TAG = CourseListFragment.class.getSimpleName();
    /**
     * Backs the expandable adapter. Loads append to it, onActivityResult edits it in place,
     * handleNewIntent clears it, and it is also handed to the presenter with each keyword search.
     */
    private List<GroupedCourseModel> groupedCourses = new ArrayList<>();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ExpandableListView elv_courses;
    private BaseExpandableListAdapter coursesAdapter;
    private CourseListContract.ICourseListPresenter courseListPresenter;
    /**
     * Read from the arguments in onCreate; newInstance rejects zero and negative values, so a
     * fragment built through it always holds a positive id here.
     */
    private int teacherId;
    private EditText et_searchCourse;
    private TextView tv_cancelSearchCourseAction;
    private ListView lv_searchCourseResult;
    /**
     * Backs the search result adapter; onRetrieveCourseSuccess replaces its contents and
     * hideSearchLayer empties it.
     */
    private List<PrepareLessonResultModel> searchLesssons = new ArrayList<>();
    private MyBaseAdapter<PrepareLessonResultModel> seachedLessonAdapter;
    /**
     * Null until onActivityCreated. Each display call carries the tapped course as a payload,
     * which comes back as the lesson argument of onOptionPick.
     */
    private CommonOptionPickerWindow<PrepareLessonResultModel> pushCourseOptionPicker;
    private List<PushCourseOption> pushCourseOptions;
    /**
     * Text describing the student whose robot is bound, built in onViewCreated; it stays null when
     * no student matches, and the push dialog then omits it.
     */
    private String currentBoundStudent;
    private CommonOptionPickerWindow createCourseOptionPicker;
    /**
     * permissionSucceed picks between these two lists by teacher level; the second list lacks the
     * quote option.
     */
    private List<CreateCourseOption> createCourseOptions;
    private List<CreateCourseOption> inCompletedCreateCourseOptions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no bundle was set, so this line relies on the fragment
        // being created through newInstance.
        teacherId = getArguments().getInt("teacherId");
        // Built here so the option lists exist before any picker can be shown.
        initOptions();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View contentView = inflater.inflate(R.layout.fragment_qy_course, container, false);
        contentView.findViewById(R.id.iv_addCourse).setOnClickListener(this);
        elv_courses = (ExpandableListView) contentView.findViewById(R.id.elv_courses);
        et_searchCourse = (EditText) contentView.findViewById(R.id.et_searchCourse);
        tv_cancelSearchCourseAction = (TextView) contentView.findViewById(R.id.tv_cancelSearchCourseAction);
        tv_cancelSearchCourseAction.setOnClickListener(this);
        et_searchCourse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    // The keyword is trimmed, so input made only of spaces counts as empty and
                    // shows the toast instead of searching.
                    String keyWord = et_searchCourse.getText().toString().trim();
                    if (keyWord.length() != 0) {
                        courseListPresenter.fetchCourseByKeyWord(teacherId, keyWord, groupedCourses);
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入关键字搜索", Toast.LENGTH_SHORT);
                    }


                    // The keyboard is hidden in both branches, but the search layer stays up;
                    // onKeyboardChange reacts only to the keyboard showing, and hideSearchLayer is
                    // what takes the layer down.
                    KeyBoardUtil.hideKeyboard(et_searchCourse);
                    return true;
                }
                return false;
            }
        });
        lv_searchCourseResult = (ListView) contentView.findViewById(R.id.lv_searchCourseResult);
        // Binds search results with the same row layout and row actions as the child rows of the
        // grouped list below.
        seachedLessonAdapter = new MyBaseAdapter<PrepareLessonResultModel>(searchLesssons) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                CourseViewHolder mViewHolder;
                final PrepareLessonResultModel course = getItem(position);
                // Standard holder reuse: a new row is inflated and its views cached in the tag
                // once, and recycled rows read the holder back from the tag.
                if (convertView == null) {
                    mViewHolder = new CourseViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_edited_course, parent, false);
                    mViewHolder.iv_courseCover = (ImageView) convertView.findViewById(R.id.iv_courseCover);
                    mViewHolder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
                    mViewHolder.tv_lookOverStuNav = (TextView) convertView.findViewById(R.id.tv_lookOverStuNav);
                    mViewHolder.tv_editNav = (TextView) convertView.findViewById(R.id.tv_editNav);
                    mViewHolder.tv_courseSummary = (TextView) convertView.findViewById(R.id.tv_courseSummary);
                    mViewHolder.tv_courseCreateDate = (TextView) convertView.findViewById(R.id.tv_courseCreateDate);
                    mViewHolder.tv_editor= (TextView) convertView.findViewById(R.id.tv_editor);
                    mViewHolder.isShow = (CustomizedSwitchView) convertView.findViewById(R.id.swc_isShow);

                    convertView.setTag(mViewHolder);
                } else {
                    mViewHolder = (CourseViewHolder) convertView.getTag();
                }


                ImageLoader.getInstance().displayImage(course.service_cover, mViewHolder.iv_courseCover, ImageUtils.displayoptions);
                // Listeners are set again on every bind because rows are recycled; each closure
                // captures the course and position of the current bind.
                mViewHolder.tv_editor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CourseOnLineInfoActivity.class);
                        intent.putExtra("data", course);
                        // getItem(position) is the same item as course, so serviceId is that
                        // course's service_id.
                        intent.putExtra("serviceId", getItem(position).service_id);
                        // Request code 3; onActivityResult below branches only on the result code,
                        // so a result of 1000 or 1001 from this screen updates the list.
                        startActivityForResult(intent, 3);

                    }
                });
                mViewHolder.tv_lookOverStuNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalToast.showFailureToast(getActivity(), "开发中", Toast.LENGTH_SHORT);
                    }
                });
                mViewHolder.tv_editNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The option list is copied into a List of ITextData to match the picker's
                        // argument type; course is the payload that comes back in onOptionPick.
                        pushCourseOptionPicker.display(getActivity().getWindow().getDecorView(), course, Arrays.asList(pushCourseOptions.toArray(new ITextData[0])));
                    }
                });

                // Missing summary, name or creation time fall back to fixed placeholder texts, so
                // recycled rows never keep a previous course's text.
                mViewHolder.tv_courseSummary.setText(!TextUtils.isEmpty(course.service_summary) ? course.service_summary : "简介:" + "无");
                mViewHolder.tv_courseName.setText(!TextUtils.isEmpty(course.service_className) ? course.service_className : "N/A");
                mViewHolder.tv_courseCreateDate.setText(!TextUtils.isEmpty(course.service_createTime) ? course.service_createTime : "");
                // A service_status of "0" turns the switch off and any other value turns it on; a
                // null status would throw here.
                if (course.service_status.equals("0")) {
                    mViewHolder.isShow.setChecked(false);
                } else {
                    mViewHolder.isShow.setChecked(true);
                }

                // The touch listener returns true for every event, so the switch never toggles
                // itself. Only ACTION_UP asks the presenter to change the status, and the switch
                // shows the new state after onModifyCourseStatusSuccess redraws the lists.
                mViewHolder.isShow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            courseListPresenter.modifyCourseStatus(course);
                        }
                        return true;
                    }
                });


                return convertView;
            }
        };
        lv_searchCourseResult.setAdapter(seachedLessonAdapter);
        // Opens the course in PrepareLessonsMainActivity with operate 0 and closes the search
        // layer first, so coming back shows the grouped list.
        lv_searchCourseResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(), PrepareLessonsMainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", seachedLessonAdapter.getItem(arg2));
                intent.putExtras(bundle);
                intent.putExtra("operate", 0);
                intent.putExtra("audioId", seachedLessonAdapter.getItem(arg2).audioId);
                hideSearchLayer();
                startActivity(intent);
            }
        });
        // Groups come from groupedCourses and children from each group's courseModels.
        coursesAdapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                // Treats a null list as zero groups.
                return groupedCourses == null ? 0 : groupedCourses.size();
            }

            @Override
            public GroupedCourseModel getGroup(int groupPosition) {
                return groupedCourses.get(groupPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Both group and child ids are the constant 0, which matches hasStableIds
                // returning false.
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                GroupViewHolder viewHolder;
                if (null == convertView) {
                    viewHolder = new GroupViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_parent_node, parent, false);
                    viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    viewHolder.iv_groupIndicator = (ImageView) convertView.findViewById(R.id.iv_groupIndicator);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (GroupViewHolder) convertView.getTag();
                }
                String title = getGroup(groupPosition).groupName;
                viewHolder.tv_title.setText(!TextUtils.isEmpty(title) ? title : "N/A");

                // Swaps the indicator drawable on each bind, so a group's arrow follows its
                // expanded state.
                viewHolder.iv_groupIndicator.setImageResource(isExpanded ? R.drawable.ic_group_indicator_expanded : R.drawable.ic_group_indicator_normal);
                return convertView;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Negative positions give 0. For example, with three groups, position 2 returns
                // the size of the third group's courseModels.
                return groupPosition < 0 ? 0 : (groupPosition > groupedCourses.size() ? 0 : groupedCourses.get(groupPosition).courseModels.size());
            }

            @Override
            public PrepareLessonResultModel getChild(int groupPosition, int childPosition) {
                return groupedCourses.get(groupPosition).courseModels.get(childPosition);
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

            @Override
            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                CourseViewHolder mViewHolder;
                // Binding is the same as in the search adapter: holder reuse, the same listeners,
                // and the same fallbacks and status rule.
                final PrepareLessonResultModel course = getChild(groupPosition, childPosition);
                if (convertView == null) {
                    mViewHolder = new CourseViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_edited_course, parent, false);
                    mViewHolder.iv_courseCover = (ImageView) convertView.findViewById(R.id.iv_courseCover);
                    mViewHolder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
                    mViewHolder.tv_lookOverStuNav = (TextView) convertView.findViewById(R.id.tv_lookOverStuNav);
                    mViewHolder.tv_editNav = (TextView) convertView.findViewById(R.id.tv_editNav);
                    mViewHolder.tv_courseSummary = (TextView) convertView.findViewById(R.id.tv_courseSummary);
                    mViewHolder.tv_courseCreateDate = (TextView) convertView.findViewById(R.id.tv_courseCreateDate);
                    mViewHolder.tv_editor= (TextView) convertView.findViewById(R.id.tv_editor);
                    mViewHolder.isShow = (CustomizedSwitchView) convertView.findViewById(R.id.swc_isShow);

                    convertView.setTag(mViewHolder);
                } else {
                    mViewHolder = (CourseViewHolder) convertView.getTag();
                }


                ImageLoader.getInstance().displayImage(course.service_cover, mViewHolder.iv_courseCover, ImageUtils.displayoptions);
                mViewHolder.tv_editNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushCourseOptionPicker.display(getActivity().getWindow().getDecorView(), course, Arrays.asList(pushCourseOptions.toArray(new ITextData[0])));
                    }
                });

                mViewHolder.tv_editor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CourseOnLineInfoActivity.class);
                        intent.putExtra("data", course);
                        // Reads the child again by position; it is the same object as course.
                        intent.putExtra("serviceId", getChild(groupPosition, childPosition).service_id);
                        startActivityForResult(intent, 3);

                    }
                });
                mViewHolder.tv_lookOverStuNav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalToast.showFailureToast(getActivity(), "开发中", Toast.LENGTH_SHORT);
                    }
                });

                mViewHolder.tv_courseSummary.setText(!TextUtils.isEmpty(course.service_summary) ? course.service_summary : "简介:" + "无");
                mViewHolder.tv_courseName.setText(!TextUtils.isEmpty(course.service_className) ? course.service_className : "N/A");
                mViewHolder.tv_courseCreateDate.setText(!TextUtils.isEmpty(course.service_createTime) ? course.service_createTime : "");
                if (course.service_status.equals("0")) {
                    mViewHolder.isShow.setChecked(false);
                } else {
                    mViewHolder.isShow.setChecked(true);
                }
                mViewHolder.isShow.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            courseListPresenter.modifyCourseStatus(course);
                        }
                        return true;
                    }
                });


                return convertView;
            }
        };
        elv_courses.setAdapter(coursesAdapter);
        // Expands every group present at this moment; groups appended later by onLoadCourseSuccess
        // are not expanded by this loop.
        for (int i = 0; i < coursesAdapter.getGroupCount(); i++) {
            elv_courses.expandGroup(i);
        }
        // Returning true marks the click handled; unlike a search result click, this does not call
        // hideSearchLayer.
        elv_courses.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), PrepareLessonsMainActivity.class);
                Bundle bundle = new Bundle();
                // The cast is needed because coursesAdapter is typed as BaseExpandableListAdapter,
                // whose getChild returns Object.
                bundle.putSerializable("data", (PrepareLessonResultModel) coursesAdapter.getChild(groupPosition, childPosition));
                intent.putExtras(bundle);
                intent.putExtra("operate", 0);
                intent.putExtra("audioId",((PrepareLessonResultModel)coursesAdapter.getChild(groupPosition, childPosition)).audioId);
                startActivity(intent);
                return true;
            }
        });
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers the inflated add-course page with the base class under 1002 before the
        // presenter starts loading.
        loadEmptyClasstPage();
        // mPresenter comes from the base class and is assumed to implement ICourseListPresenter;
        // the cast throws otherwise.
        courseListPresenter = (CourseListContract.ICourseListPresenter) mPresenter;
        courseListPresenter.start();

        // Builds currentBoundStudent from the first student whose epalId equals the bound machine.
        // For example, nickname R1, machine D9 and name S give "当前绑定机器人:R1(D9)\n学生姓名:S"; with no
        // nickname the text starts at "(D9)".
        List<UserModel.Student> students = QuasaraApplication.user.studentList;
        String boundDevicde = QuasaraApplication.boundmachine;
        if (students != null && !TextUtils.isEmpty(boundDevicde)) {
            for (int i = 0; i < students.size(); i++) {
                UserModel.Student student = students.get(i);
                if (!TextUtils.isEmpty(student.epalId) && student.epalId.equals(boundDevicde)) {
                    currentBoundStudent = ((!TextUtils.isEmpty(student.deviceNickName) ? ("当前绑定机器人:" + student.deviceNickName) : "") + "(" + boundDevicde + ")\n") + (!TextUtils.isEmpty(student.name) ? ("学生姓名:" + student.name) : "");
                    // Stops at the first match, so later students with the same epalId are
                    // ignored.
                    return;
                }
            }
        }
    }

    private void loadEmptyClasstPage() {
        // Inflated without a parent because configFailPage takes the bare view.
        View failPage = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_class_in_kindergarten, null);
        ((TextView) failPage.findViewById(R.id.tv_actionTitle)).setText("添加课程");
        // This page's button goes through the same onClick branch as iv_addCourse, so both ask for
        // permissions before showing the picker.
        failPage.findViewById(R.id.iv_createClassBtn).setOnClickListener(this);
        configFailPage(1002, failPage);
    }

    /**
     * Create codes: 1 starts a new course, 3 quotes an existing one, 4 cancels. Push codes: 1
     * sends to the robot, 2 sends to a class, 3 cancels. The listeners in onActivityCreated switch
     * on these codes.
     */
    private void initOptions() {
        createCourseOptions = new ArrayList<>();
        createCourseOptions.add(new CreateCourseOption("新建课堂", 1));
        createCourseOptions.add(new CreateCourseOption("引用课堂", 3));
        createCourseOptions.add(new CreateCourseOption("取消", 4));
        inCompletedCreateCourseOptions = new ArrayList<>();
        inCompletedCreateCourseOptions.add(new CreateCourseOption("新建课堂", 1));
        inCompletedCreateCourseOptions.add(new CreateCourseOption("取消", 4));
        pushCourseOptions = new ArrayList<>();
        pushCourseOptions.add(new PushCourseOption("推送到机器人", 1));
        pushCourseOptions.add(new PushCourseOption("推送到班级", 2));
        pushCourseOptions.add(new PushCourseOption("取消", 3));
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // 软件盘监听
        KeyboardChangeListener softKeyBoardListener = new KeyboardChangeListener(getActivity());
        softKeyBoardListener.setKeyBoardListener(this);
        // Built here rather than in onCreateView, so the row buttons that display it work only
        // once the activity has been created.
        pushCourseOptionPicker = new CommonOptionPickerWindow<>(getActivity());
        pushCourseOptionPicker.setOnOptionPickListener(new CommonOptionPickerWindow.OnOptionPickListener<PrepareLessonResultModel>() {
            @Override
            public void onOptionPick(ITextData option, PrepareLessonResultModel lesson) {
                PushCourseOption pushCourseOption = (PushCourseOption) option;
                // Code 3, the cancel option, matches no case and does nothing.
                switch (pushCourseOption.code) {
                    case 1:
                        pushToRobot(lesson);
                        break;
                    case 2:
                        // Hands the chosen course to HandleClassPushActivity under the "course"
                        // extra.
                        startActivity(new Intent(getActivity(), HandleClassPushActivity.class).putExtra("course", lesson));
                        break;
                }
            }
        });

        // Raw picker type; the lambda is cast to the generic listener so the option can be cast to
        // CreateCourseOption inside.
        this.createCourseOptionPicker = new CommonOptionPickerWindow(getActivity());
        this.createCourseOptionPicker.setOnOptionPickListener(( (CommonOptionPickerWindow.OnOptionPickListener<CommonOptionPickerWindow.Param>)
                (option, t) -> {
                    CreateCourseOption createCourseOption = (CreateCourseOption) option;
                    // Every branch that leaves the screen also closes the search layer; code 4
                    // only dismisses.
                    switch (createCourseOption.code) {
                        case 2:
                            // Request code 1000; onActivityResult branches on the result code, not
                            // this request code.
                            startActivityForResult(new Intent(getActivity(), ExhibitedCourseTemplatesActivity.class), 1000);
                            hideSearchLayer();
                            break;
                        case 3:
                            Intent intent1 = new Intent(getActivity(), ExhibitedCoursesActivity.class);
                            intent1.putExtra("isTeacher", true);
                            intent1.putExtra("isFromQuoteCourse",true);
                            intent1.putExtra("teacherId", String.valueOf(teacherId));
                            intent1.putExtra("teacherName", QuasaraApplication.user.teacher.name);
                            startActivity(intent1);
                            hideSearchLayer();
                            break;
                        case 1:
                            Intent intent = new Intent(getActivity(), EditCourseNavActivity.class);
                            intent.putExtra("teacherId", String.valueOf(teacherId));
                            intent.putExtra("teacherName", QuasaraApplication.user.teacher.name);
                            startActivity(intent);
                            hideSearchLayer();
                            break;
                        case 4:
                            break;
                    }
                })
        );
    }

    /**
     * Fails fast with IllegalStateException for a zero or negative id; the check runs after the
     * instance is created, and that instance is simply dropped.
     */
    public static CourseListFragment newInstance(int teacherId) {
        CourseListFragment instance = new CourseListFragment();
        if (teacherId <= 0) {
            throw new IllegalStateException(TAG + ": you must pass a classTeacher Id which is not less than or equals to zero");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("teacherId", teacherId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancelSearchCourseAction:
                hideSearchLayer();
                break;

            case R.id.iv_addCourse:
            case R.id.iv_createClassBtn:
                // Both add buttons request the camera and storage permissions with request code 1;
                // the picker itself appears in permissionSucceed once they are granted.
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                requestPermission(permissions, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1000 carries an edited course, which replaces the course with the same
        // service_id. The break leaves only the inner loop, so every group is still scanned. data
        // must be non-null and contain a "course" extra.
        if (resultCode == 1000) {
            PrepareLessonResultModel course = (PrepareLessonResultModel) data.getSerializableExtra("course");
            for (int i = 0; i < groupedCourses.size(); i++) {
                GroupedCourseModel groupedCourseModel = groupedCourses.get(i);
                for (int j = 0; j < groupedCourseModel.courseModels.size(); j++) {
                    PrepareLessonResultModel hitLesson = groupedCourseModel.courseModels.get(j);
                    if (hitLesson.service_id.equals(course.service_id)) {
                        groupedCourseModel.courseModels.set(j, course);
                        coursesAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            hideSearchLayer();
        } else if (resultCode == 1001) {
            PrepareLessonResultModel course = (PrepareLessonResultModel) data.getSerializableExtra("course");
            for (int i = 0; i < groupedCourses.size(); i++) {
                GroupedCourseModel groupedCourseModel = groupedCourses.get(i);
                for (int j = 0; j < groupedCourseModel.courseModels.size(); j++) {
                    PrepareLessonResultModel hitLesson = groupedCourseModel.courseModels.get(j);
                    if (hitLesson.service_id.equals(course.service_id)) {
                        groupedCourseModel.courseModels.remove(j);
                        if (groupedCourseModel.courseModels.size() == 0) {
                            groupedCourses.remove(groupedCourseModel);
                        }
                        coursesAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            hideSearchLayer();
        }


    }

    /**
     * Resets the search: clears the results and keyword, brings the grouped list to the front,
     * hides the cancel text and the keyboard. The notify call is needed so the emptied result list
     * redraws.
     */
    private void hideSearchLayer() {
        searchLesssons.clear();
        et_searchCourse.getText().clear();
        elv_courses.bringToFront();
        tv_cancelSearchCourseAction.setVisibility(View.GONE);
        seachedLessonAdapter.notifyDataSetChanged();
        KeyBoardUtil.hideKeyboard(et_searchCourse);
    }

    @Override
    public void onLoadingCourse() {
        // A full loading page is shown only when nothing has been loaded yet; otherwise a
        // non-blocking indicator sits over the existing content.
        if (groupedCourses.size() == 0) {
            displayLoadingPage();
        } else {
            displayLoadingIndicator(false);
        }
    }

    @Override
    public void onLoadCourseFail(final int errorType) {
        // Callbacks may arrive off the main thread, so UI work is posted; getActivity must still
        // be non-null, meaning the fragment must be attached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With nothing loaded, the whole page becomes the failure page; with content
                // present, only an indicator reports the error.
                if (groupedCourses.size() == 0) {
                    displayFailPage(errorType);
                } else {
                    dismissLoadingIndicator();
                    displayFailIndicator(errorType);
                }
            }
        });
    }

    @Override
    public void onLoadCourseSuccess(final List<GroupedCourseModel> groupedCourse) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContent();
                // Appends rather than replaces; handleNewIntent clears the list before reloading
                // so a reload does not duplicate groups.
                groupedCourses.addAll(groupedCourse);
                coursesAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Showing the keyboard raises the result list above the grouped list and shows the cancel
        // text; hiding is left to hideSearchLayer.
        if (isShow) {
            lv_searchCourseResult.bringToFront();
            tv_cancelSearchCourseAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStartRetrievingCourse() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onRetrieveCourseSuccess(final List<PrepareLessonResultModel> lessons) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                // Each search replaces the previous results instead of adding to them.
                searchLesssons.clear();
                searchLesssons.addAll(lessons);
                seachedLessonAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRetrieveCourseFail(final int errorType) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                displayFailIndicator(errorType);
            }
        });
    }

    @Override
    public void onStartModifyingCourseStatus() {
        displayLoadingIndicator(false);
    }

    @Override
    public void onModifyCourseStatusSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingIndicator();
                GlobalToast.showSuccessToast(getActivity(), "修改成功");
                // Both lists are redrawn so every switch re-reads service_status.
                coursesAdapter.notifyDataSetChanged();
                seachedLessonAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void handleNewIntent() {
        // Cleared first because onLoadCourseSuccess appends the reloaded groups.
        groupedCourses.clear();
        //重新加载课程
        courseListPresenter.reloadCourses(teacherId);
    }

    @Override
    public void permissionSucceed(int requestCode) {
        super.permissionSucceed(requestCode);
        if (requestCode == 1) {
            // Teachers above level 8 get new, quote and cancel; others get only new and cancel.
            // For example, level 9 sees three options and level 8 sees two.
            if (QuasaraApplication.user.teacher.level > 8) {
                createCourseOptionPicker.display(getActivity().getWindow().getDecorView(), null, Arrays.asList(createCourseOptions.toArray(new ITextData[0])));
            } else {
                createCourseOptionPicker.display(getActivity().getWindow().getDecorView(), null, Arrays.asList(inCompletedCreateCourseOptions.toArray(new ITextData[0])));
            }
        }
    }

    @Override
    public void permissionFailing(int requestCode, String[] deniedPermissions) {
        // Only the first denied permission chooses the toast, so when both are denied the camera
        // message is shown.
        if (deniedPermissions.length > 0) {
            switch (deniedPermissions[0]) {
                case Manifest.permission.CAMERA:
                    GlobalToast.showFailureToast(getActivity(), "请开访问摄像头的权限");
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    GlobalToast.showFailureToast(getActivity(), "请开访问本地文件的权限");
                    break;
            }
        }
    }

    private void pushToRobot(PrepareLessonResultModel lesson) {
        // Without a bound machine the method only shows a toast and returns.
        if (TextUtils.isEmpty(QuasaraApplication.boundmachine)) {
            GlobalToast.showSuccessToast(getActivity(), "请先绑定机器人");
            return;
        }
        // Asks for confirmation, adding the bound-student text on a new line when it was found in
        // onViewCreated.
        showExtraAlertDialog("取消", "确定", "是否立即启动课堂?" + (!TextUtils.isEmpty(currentBoundStudent) ? ("\n" + currentBoundStudent) : ""), new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {
            }

            @Override
            public void onClickAction(int label) {
                // Only label 1 sends the command; any other label just closes the dialog.
                if (label == 1) {
                    // service_id must be a numeric string, or Integer.parseInt throws
                    // NumberFormatException.
                    String cmd = CommandGeneratorKt.aliveCourseCommand(11, 11, 1, Integer.parseInt(lesson.service_id), lesson.name
                            , (Integer) null, null, "{}");
                    // requireActivity throws if the fragment is detached by the time the dialog is
                    // confirmed.
                    SendCommandActivity.Companion.navigate(requireActivity(), null
                            , cmd
                            , SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(requireActivity()));
                }

            }
        });
    }

    /**
     * Caches a course row's views so recycled rows skip findViewById; both adapters share it.
     */
    private class CourseViewHolder {
        public ImageView iv_courseCover;
        public TextView tv_courseName;
        public TextView tv_lookOverStuNav;
        public TextView tv_editNav;
        public TextView tv_courseSummary;
        public TextView tv_courseCreateDate;
        public CustomizedSwitchView isShow;
        public TextView tv_editor;
    }

    /**
     * Caches the header title and the expand indicator for recycled group rows.
     */
    private static class GroupViewHolder {
        public TextView tv_title;
        public ImageView iv_groupIndicator;
    }

    /**
     * Picker option: getText supplies the label shown, and code selects the branch in the push
     * listener.
     */
    public static class PushCourseOption implements ITextData {
        public String label;
        public int code;

        public PushCourseOption(String label, int code) {
            this.label = label;
            this.code = code;
        }

        @Override
        public String getText() {
            return label;
        }


    }

    /**
     * Same shape as PushCourseOption; its code selects the branch in the create-course listener.
     */
    public static class CreateCourseOption implements ITextData {
        public String label;
        public int code;

        public CreateCourseOption(String label, int code) {
            this.label = label;
            this.code = code;
        }

        @Override
        public String getText() {
            return label;
        }
    }
}
