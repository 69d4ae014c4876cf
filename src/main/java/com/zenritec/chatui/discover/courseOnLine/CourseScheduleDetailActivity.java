/*
 * Shows one class's course schedule as a list and lets the class's own teacher change each
 * course's day and time slot, add or delete courses, and save the result through
 * ManageCourseSchedulesPresenter. onCreate reads the grade id, an optional course list and the
 * ClassModel from the Intent and builds the presenter, which calls back displayCourseScheduleList,
 * onDeleteCourseSuccessfully and onModifyCourseSuccessfully. Each row's push button opens one of
 * three BottomNavigatorWindow option sheets, picked by class ownership and by whether
 * classModel.gradesType is "eleClass". The picked row is stored in currentCourse, which every
 * network helper below reads. The flag field tracks unsaved edits, and leaving asks to save only
 * when it is set and the class is the user's own.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.data.network.api.teachercourse.BatchPushNew;
import com.data.network.api.teachercourse.SetTemporaryCourse;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.data.network.model.SetTemporaryCourseResponse;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.contract.CourseScheduleContract;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.courseGenerator.presentation.model.TeacherCourseRemarkModel;
import com.zenritec.chatui.courseGenerator.presentation.view.activity.TeacherCourseRemarkActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.popWindow.BottomNavigatorWindow;
import com.zenritec.chatui.model.CommonCallBackDataModel;
import com.zenritec.chatui.model.ItemViewModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.presenter.concretes.ManageCourseSchedulesPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.KeyboardChangeListener;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.CommandSenderHelper;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.calendarview.DayUtil;
import com.zenritec.chatui.view.calendarview.model.CalendarDate;
import com.zenritec.function.studentPicker.StudentPickerActivity;
import com.zenritec.function.teacherCourseManage.classManage.viewController.BatchModifyCourseAttrActivity;
import com.velnoro.activity.StapleActivity;
import com.velnoro.util.RevisedAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CourseScheduleDetailActivity extends StapleActivity implements View.OnClickListener, CourseScheduleContract.IDisplayCourseSchedulesView, KeyboardChangeListener.KeyBoardListener, AdapterView.OnItemClickListener {
    /**
     * Replaced in onCreate by the "classGradeId" extra. It is used as the class id for
     * prefetching, class pushes, refreshing, the add-courses screen and the batch-modify screen.
     */
    private String gradeId = "";
    /**
     * Replaced in onCreate by the "teacherId" extra, so the default only matters before onCreate
     * runs. It is only forwarded to the add-courses screen.
     */
    private String teacherId = String.valueOf(QuasaraApplication.user.teacher.id);//默认为自己
    private ListView lv_courses;
    /**
     * Built once, on the first displayCourseScheduleList call, over the list passed in then. Later
     * calls only notify it of changes.
     */
    private MyBaseAdapter<CourseScheduleContract.CourseScheduleModel> mAdapter;
    /**
     * The row whose time label or indicator was tapped last. The time popup writes the chosen slot
     * id into this row's doSlot.
     */
    private CourseScheduleContract.CourseScheduleModel clickedCourse;
    /**
     * Built once by configPopWindow and reused for every row; its content is measured so the row
     * click handler can place it.
     */
    private PopupWindow pop_time;
    /**
     * Measured height of the time popup's content, refreshed on each tap and used to decide
     * whether the popup fits below the tapped label.
     */
    private int windowHeight;
    private CourseScheduleContract.IManageCourseSchedulesPresenter manageCourseSchedulesPresenter;
    /**
     * False when the signed-in teacher did not create the class; onCreate then hides the save
     * button and the batch-modify bar.
     */
    private boolean belongToMe = true;
    private TextView tv_saveCourseNav;
    /**
     * Kept in step by onKeyboardChange; the save button uses it to decide between hiding the
     * keyboard and saving.
     */
    private boolean mKeyBoardIsShow = false;
    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * Read from the "gradesType" extra; onItemClick compares it with "eleClass" to choose between
     * the two push paths.
     */
    private String gradesType = "virtualClass";
    private InputMethodManager inputMethodManager;
    /**
     * Options for the user's own class when its type is "eleClass"; built in onCreate and shown by
     * the row's push button.
     */
    private List<CourseFeatureViewModel> personalElectricClassFeatureViewModels;
    /**
     * Options for the user's own class of any other type.
     */
    private List<CourseFeatureViewModel> personalNormalClassFeatureViewModels;
    /**
     * Options for a class owned by another teacher: push to robot only.
     */
    private List<CourseFeatureViewModel> othersClassFeatureViewModels;
    private BottomNavigatorWindow personalElectricClassFeatureFeatureNavigatorWindow;
    private BottomNavigatorWindow personalNormalClassFeatureFeatureNavigatorWindow;
    private BottomNavigatorWindow othersClassFeatureNavigatorWindow;
    /**
     * The row whose option sheet fired last. Every action helper (locate, prefetchCourse,
     * sendToClass, pushToRobot, saveToServer, batchPushOld) reads this field instead of taking a
     * parameter, so it must be set before any of them runs.
     */
    private CourseScheduleContract.CourseScheduleModel currentCourse;
    /**
     * Handle to the running SimpleAsyncTask push, kept so the back key can cancel it while the
     * loading dialog is showing.
     */
    private SimpleAsyncTask toPush;
    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private PopupWindow popupWindow;
    private TextView tv_addCoursesNav;
    private View vModifyCourseScheduleNav;
    /**
     * The same list instance the adapter was built on. Deletion removes from it, and save and
     * batch-modify send it.
     */
    private List<CourseScheduleContract.CourseScheduleModel> courseSchedules;
    /**
     * Open date of the class, used to turn each course's day offset into a planned calendar date;
     * an empty value makes rows show a self-arranged plan.
     */
    private String classOpenDate;
    /**
     * True when the schedule has changes that may need saving: set by an initial course list, by
     * touching any row editor, by deleting and by adding courses, and cleared on a refresh.
     * alertReminderToSaveCourse reads it.
     */
    private boolean flag = false;
    /**
     * Read from the "classModel" extra; its teacherId decides ownership, the options shown and the
     * save prompt, and its id goes into the progress-update command.
     */
    private ClassModel classModel;

    @Override
    public View createContentView() {
        // Inflates the list layout and routes the add button and the modify icon to onClick. The
        // add label is set in code rather than taken from the layout.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_course_schedule_list, null);
        lv_courses = (ListView) view.findViewById(R.id.lv_courses);
        tv_addCoursesNav = (TextView) view.findViewById(R.id.tv_addCoursesNav);
        tv_addCoursesNav.setText("添加课堂");
        tv_addCoursesNav.setOnClickListener(this);
        vModifyCourseScheduleNav = view.findViewById(R.id.vModifyCourseScheduleNav);
        view.findViewById(R.id.iv_modify).setOnClickListener(this);

        return view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh keyboard listener is made on every start and destroyed in onStop, so each
        // visible period has its own listener reporting to onKeyboardChange.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart; this assumes onStart ran first, which the activity lifecycle
        // guarantees.
        mKeyboardChangeListener.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A generic title is set first and replaced by the class name below when the ClassModel
        // has one.
        configSideBar("课程表");
        Map<String, String> taskParams = new HashMap<>();

        Intent intent = getIntent();
        gradeId = intent.getStringExtra("classGradeId");
        teacherId = intent.getStringExtra("teacherId");
        gradesType = intent.getStringExtra("gradesType");

        // May be null when the caller passes no "EXTRA"; the presenter receives it either way, and
        // flag stays false when it is null.
        List<CourseScheduleContract.CourseScheduleModel> courses = (List<CourseScheduleContract.CourseScheduleModel>) getIntent().getSerializableExtra("EXTRA");
        classOpenDate = getIntent().getStringExtra("classOpenDate");
        classModel = (ClassModel) getIntent().getSerializableExtra("classModel");
        if (classModel != null && !TextUtils.isEmpty(classModel.classGradesName)) {
            configSideBar(classModel.classGradesName + "的课程表");
        }
        //判断当前课程表是否是老师自己所创建的
        belongToMe = QuasaraApplication.user.teacher.id == classModel.teacherId;

        findViewById(R.id.tv_left).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Query parameters for the presenter. The teacherId parameter comes from the ClassModel,
        // not from the "teacherId" extra, so it always names the class owner.
        taskParams.put("classGradesId", gradeId);

        taskParams.put("teacherId", String.valueOf(classModel.teacherId));
        // The presenter keeps this view and calls displayCourseScheduleList with the loaded or
        // passed-in courses.
        mPresenter = new ManageCourseSchedulesPresenter(true, taskParams, this, courses);
        // 用以判断返回时是否提示保存课程表
        if (courses != null) {
            flag = true;
        }
        manageCourseSchedulesPresenter = (CourseScheduleContract.IManageCourseSchedulesPresenter) mPresenter;
        // The save button is built in code and placed at the right of the navigation bar by
        // addNavTool below.
        tv_saveCourseNav = new TextView(this);
        tv_saveCourseNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the keyboard is up a tap only hides it; saving needs a tap after the
                // keyboard is gone. onKeyboardChange also disables this view while the keyboard is
                // shown.
                if (mKeyBoardIsShow) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    manageCourseSchedulesPresenter.generateCourseSchedule(courseSchedules);
                }
            }
        });
        // The size follows screen width in density-independent terms: screen width divided by 26
        // times the density, rounded, passed as the text size.
        tv_saveCourseNav.setTextSize(Math.round(ViewUtil.getScreenWidth() / (26 * ViewUtil.getDensity())));
        tv_saveCourseNav.setText("保存");
        tv_saveCourseNav.setTextColor(Color.WHITE);
        // Someone else's schedule is read-only here, so both the save button and the batch-modify
        // bar are removed from the layout.
        if (!belongToMe) {
            tv_saveCourseNav.setVisibility(View.GONE);
            vModifyCourseScheduleNav.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addNavTool(tv_saveCourseNav, layoutParams);

        // The first constructor argument is the code the onOptionPick switch dispatches on; an
        // option object is shared between lists, so the same code always means the same action.
        CourseFeatureViewModel locate = new CourseFeatureViewModel(0, R.drawable.ic_course_feature_option_locate, "从这里开始学习");
        CourseFeatureViewModel pushToRobot = new CourseFeatureViewModel(1, R.drawable.ic_course_feature_option_push, "推送到机器人");
        CourseFeatureViewModel pushToClass = new CourseFeatureViewModel(2, R.drawable.ic_course_feature_option_push_to_class, "推送到班级");
        CourseFeatureViewModel remark = new CourseFeatureViewModel(3, R.drawable.ic_course_feature_option_comment, "课堂备注");
        CourseFeatureViewModel pretch = new CourseFeatureViewModel(4, R.drawable.ic_course_feature_option_prefetch, "课堂预加载");
        CourseFeatureViewModel tempClass = new CourseFeatureViewModel(5, R.drawable.ic_course_feature_option_temporary_course, "设置临时课堂");
        CourseFeatureViewModel delete = new CourseFeatureViewModel(6, R.drawable.delete_bin, "删除");
        // Own class of a type other than "eleClass": push to robot, push to class, remark and
        // delete.
        personalNormalClassFeatureViewModels = new ArrayList<>();
        personalNormalClassFeatureViewModels.add(pushToRobot);
        personalNormalClassFeatureViewModels.add(pushToClass);
        personalNormalClassFeatureViewModels.add(remark);
        personalNormalClassFeatureViewModels.add(delete);
        // Own "eleClass" class: locate, push to robot, prefetch, temporary course, remark and
        // delete.
        personalElectricClassFeatureViewModels = new ArrayList<>();
        personalElectricClassFeatureViewModels.add(locate);
        personalElectricClassFeatureViewModels.add(pushToRobot);
        personalElectricClassFeatureViewModels.add(pretch);
        personalElectricClassFeatureViewModels.add(tempClass);
        personalElectricClassFeatureViewModels.add(remark);
        personalElectricClassFeatureViewModels.add(delete);
        // Someone else's class offers only the push to robot option.
        othersClassFeatureViewModels = new ArrayList<>();
        othersClassFeatureViewModels.add(pushToRobot);
        // One listener serves all three option windows. customData is the row model that the row's
        // push button passed to display.
        BottomNavigatorWindow.OnOptionPickListener onOptionPickListener = new BottomNavigatorWindow.OnOptionPickListener() {
            @Override
            public void onOptionPick(ItemViewModel item, CommonCallBackDataModel customData) {

                CourseFeatureViewModel model = (CourseFeatureViewModel) item;
                // The row is stored before the switch because every action helper reads
                // currentCourse rather than taking the course as an argument.
                currentCourse = (CourseScheduleContract.CourseScheduleModel) customData;
                switch (model.code) {
                    case 0:
                        // The dialog callback treats label 1 as the confirm button; any other
                        // label does nothing.
                        showExtraTip("取消", "确定", "是否从这里开始学习?", new TipDialog.onActionClickListener() {
                            @Override
                            public void onClickAction(int label) {
                                if (label == 1) {
                                    locate();

                                }
                            }

                            @Override
                            public void onDismissAction() {

                            }
                        });
                        break;
                    case 1:
                        // Pushes straight away without a confirmation dialog, unlike the locate,
                        // push-to-class and delete options.
                        pushToRobot();
                        break;
                    case 2:
                        showExtraTip("取消", "确定", "是否立即启动课堂?", new TipDialog.onActionClickListener() {
                            @Override
                            public void onClickAction(int label) {
                                if (label == 1) {
                                    // Sends the class push with start value 1 after confirmation.
                                    saveToServer();
                                }
                            }

                            @Override
                            public void onDismissAction() {

                            }
                        });
                        break;
                    case 3:
                        // getCourseRemark loads the existing remark for this course before opening
                        // the remark screen.
                        getCourseRemark(currentCourse);
                        break;
                    case 4:
                        prefetchCourse();
                        break;
                    case 5:
                        // On success this chains to batchPushOld for the same course, since
                        // currentCourse was set above.
                        setTemporaryCourse(currentCourse);
                        break;
                    case 6:
                        showExtraTip("取消", "确定", "是否删除", new TipDialog.onActionClickListener() {
                            @Override
                            public void onClickAction(int label) {
                                if (label == 1) {

                                    // The count is checked before asking the presenter, so the
                                    // last remaining course can never be deleted from here.
                                    if (mAdapter.getCount() <= 1) {
                                        GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "删除失败,课程表中最少存在一门课程", Toast.LENGTH_SHORT);
                                        return;
                                    }
                                    // The row is only removed from the list when the presenter
                                    // calls onDeleteCourseSuccessfully; flag is set right away so
                                    // leaving will prompt to save.
                                    manageCourseSchedulesPresenter.deleteCourseSchedule(currentCourse);
                                    flag = true;
                                }
                            }

                            @Override
                            public void onDismissAction() {

                            }
                        });
                        break;
                }
            }
        };
        // Each window gets the shared listener; which window opens is decided per tap in getView.
        othersClassFeatureNavigatorWindow = new BottomNavigatorWindow(this);
        othersClassFeatureNavigatorWindow.setOnOptionPickListener(onOptionPickListener);
        personalElectricClassFeatureFeatureNavigatorWindow = new BottomNavigatorWindow(this);
        personalElectricClassFeatureFeatureNavigatorWindow.setOnOptionPickListener(onOptionPickListener);
        personalNormalClassFeatureFeatureNavigatorWindow = new BottomNavigatorWindow(this);
        personalNormalClassFeatureFeatureNavigatorWindow.setOnOptionPickListener(onOptionPickListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent only reloads when it carries "refresh" set to true; the reload clears flag,
        // so a reloaded schedule does not prompt to save.
        boolean refresh = intent.getBooleanExtra("refresh", false);
        if (refresh) {
            flag = false;
            ((ManageCourseSchedulesPresenter) manageCourseSchedulesPresenter).refresh(gradeId);
        }
    }

    @Override
    public void createLoadEmptyPage() {
        super.createLoadEmptyPage();
        // The empty-schedule layout reuses the tv_addCoursesNav id, so its add button goes through
        // the same onClick case and opens the add-courses screen.
        loadEmptyPage = LayoutInflater.from(this).inflate(R.layout.activity_empty_course_schedule, null);

        TextView tv_add = loadEmptyPage.findViewById(R.id.tv_addCoursesNav);
        tv_add.setOnClickListener(this);

    }

    /**
     * The popup is built only on the first call; later calls keep the first call's tags and only
     * re-measure, so the tag list is expected not to change while this activity lives.
     */
    private void configPopWindow(final List<ManageCourseSchedulesPresenter.TimeTag> timeTags) {
        if (pop_time == null) {

            LinearLayout ll_timeList = new LinearLayout(this);
            ll_timeList.setOrientation(LinearLayout.VERTICAL);

            // One row is made per TimeTag. Tapping writes the tag id into clickedCourse.doSlot and
            // redraws the list, where getView maps doSlot back to the tag name.
            for (final ManageCourseSchedulesPresenter.TimeTag timeTag : timeTags) {
                TextView tv_morning = new TextView(this);
                tv_morning.setText(timeTag.name);
                tv_morning.setPadding(10, 10, 10, 10);
                tv_morning.setTextColor(Color.BLACK);
                tv_morning.setBackgroundColor(Color.parseColor("#f7f7f5"));
                tv_morning.setGravity(Gravity.CENTER);
                tv_morning.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first runs the dismiss listener, which restores the window
                        // alpha dimmed when the popup opened.
                        pop_time.dismiss();
                        clickedCourse.doSlot = timeTag.id;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                ll_timeList.addView(tv_morning, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            pop_time = new PopupWindow(ll_timeList, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop_time.setAnimationStyle(R.style.animation_tipdialog);
            pop_time.setOutsideTouchable(false);
            // A focusable popup takes key and touch input while it is open, so rows underneath
            // cannot be edited at the same time.
            pop_time.setFocusable(true);
            // A transparent background drawable is set so the popup draws no frame of its own
            // around the tag rows.
            pop_time.setBackgroundDrawable(new ColorDrawable(0));
            pop_time.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(CourseScheduleDetailActivity.this, 1f);
                }
            });

        }

        // Measuring with unspecified size gives the content its natural width and height, which
        // the row click handler reads to position the popup before it is shown.
        pop_time.getContentView().measure(0, 0);

    }

    /**
     * Dims or restores the whole activity window: 0.5 while the time popup is open, 1 when it is
     * dismissed.
     */
    private void backgroundAlpha(Activity mActivity, float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void prefetchCourse() {
        Retrofit retrofit = RetrofitHelper.getClient();
        PrefetchCourseApi prefetchCourseApi = retrofit.create(PrefetchCourseApi.class);
        Observable<PrefetchCourseResponseModel> observable = prefetchCourseApi.execute(gradeId, String.valueOf(currentCourse.classRoomId));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PrefetchCourseResponseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A loading dialog the user cannot cancel is shown when the subscription
                        // starts and is closed in onNext or onError.
                        loadingNoCancle("预加载请求发送中");
                    }

                    @Override
                    public void onNext(PrefetchCourseResponseModel value) {
                        endLoading();
                        // Code 200 in the body counts as success; any other code shows the
                        // server's msg, or a generic message when msg is empty.
                        if (value.code == 200) {
                            GlobalToast.showSuccessToast(CourseScheduleDetailActivity.this, "操作成功");
                        } else {
                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, TextUtils.isEmpty(value.msg) ? "未知错误" : value.msg);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        endLoading();
                        // An IOException is reported as a network problem; any other throwable,
                        // such as an HTTP or parse error, is reported as a server error.
                        if (e instanceof IOException) {


                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "请检查网络是否可用");
                        } else {
                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "服务器异常,请稍后重试");
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void setTemporaryCourse(CourseScheduleContract.CourseScheduleModel course) {
        Retrofit retrofit = RetrofitHelper.getClient();
        SetTemporaryCourse setTemporaryCourseApi = retrofit.create(SetTemporaryCourse.class);
        Observable<SetTemporaryCourseResponse> setTemporaryCourseCall = setTemporaryCourseApi.setTemporaryCourse(course.classGradesId, course.classRoomId, course.id);
        setTemporaryCourseCall.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SetTemporaryCourseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadingNoCancel();
                    }

                    @Override
                    public void onNext(SetTemporaryCourseResponse value) {
                        endLoading();
                        if (value.code == 200) {
                            // The temporary course is followed by the class push with start value
                            // 5 and the progress update done in batchPushOld.
                            batchPushOld();
                        } else {
                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, TextUtils.isEmpty(value.msg) ? "未知错误" : value.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        endLoading();
                        if (e instanceof IOException) {


                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "请检查网络是否可用");
                        } else {
                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "服务器异常,请稍后重试");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @SuppressWarnings({"SpellCheckingInspection", "ResultOfMethodCallIgnored"})
    private void batchPushNew(CourseScheduleContract.CourseScheduleModel course) {
        // The command is assembled by hand; only the title is escaped with JSONObject.quote.
        // Example: classRoomId 7, title A, gradeId "3" and id 9 give
        // epal_play:{"id":"7","name":"A","url":"LESSON_ONLINE",...,"ext":{"classGradeId":"3","scheduleId":"9"}}.
        String cmd = "epal_play:{\"id\":\"" + course.classRoomId +
                "\",\"name\":" + JSONObject.quote(course.doTitle) + ",\"url\":\"LESSON_ONLINE\",\"action\":\"1\",\"start\":\"31\",\"fileType\":\"alive\",\"ext\":{" +
                "\"classGradeId\":\"" + gradeId + "\",\"scheduleId\":\"" + course.id + "\"}}";
        Retrofit retrofit = RetrofitHelper.getClient();
        BatchPushNew service = retrofit.create(BatchPushNew.class);
        // The command is sent together with the course's own classGradesId as a string.
        Observable<Model> responseObservable = service.batchPush(cmd, String.valueOf(course.classGradesId));
        responseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Model>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadingNoCancel();
                    }

                    @Override
                    public void onNext(Model value) {
                        endLoading();
                        if (value.code == 200) {
                            GlobalToast.showSuccessToast(CourseScheduleDetailActivity.this, "操作成功");
                        } else {
                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, TextUtils.isEmpty(value.msg) ? "未知错误" : value.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        endLoading();
                        if (e instanceof IOException) {


                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "请检查网络是否可用");
                        } else {
                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "服务器异常,请稍后重试");
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_modify: {
                // The list is cast to Serializable for the extra, which relies on the presenter
                // supplying a serializable List implementation.
                intent = new Intent(this, BatchModifyCourseAttrActivity.class).putExtra("gradeId", gradeId).putExtra("srcCourses", (Serializable) courseSchedules);
                this.startActivity(intent);
                break;
            }
            case R.id.tv_addCoursesNav: {
                intent = new Intent(this, AddedCourseNavActivity.class);
                intent.putExtra("classGradeId", gradeId);
                intent.putExtra("teacherId", teacherId);
                intent.putExtra("classOpenDate", classOpenDate);
                // Request code 0 is used, but onActivityResult does not check it, so any child
                // result with RESULT_OK is handled as added courses.
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.back:
            case R.id.tv_left: {
                // A true result means the save dialog is showing and will decide whether to
                // finish, so the activity must not finish here.
                if (alertReminderToSaveCourse()) {
                    return;
                }
                finish();
                break;

            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled add screen leaves the schedule and flag
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 从添加课堂页面返回,将新选中的课程交给presenter处理
            mPresenter.setHasLoaded(false);
            List<CourseScheduleContract.CourseScheduleModel> courses = (List<CourseScheduleContract.CourseScheduleModel>) data.getSerializableExtra("EXTRA");
            // The presenter merges the picked courses and is expected to call
            // displayCourseScheduleList again.
            manageCourseSchedulesPresenter.obtainSelectedCourses(courses);
            flag = true;
        }

    }

    @Override
    public void displayCourseScheduleList(List<CourseScheduleContract.CourseScheduleModel> courseSchedules, final List<ManageCourseSchedulesPresenter.TimeTag> timeTags) {

        // Any touch on a row editor marks the schedule as changed. Returning false leaves the
        // touch unconsumed, so clicks, focus and text entry still work.
        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flag = true;
                return false;
            }
        };
        // Called on every display, but only the first call builds the popup; later calls only
        // re-measure it.
        configPopWindow(timeTags);
        if (mAdapter == null) {
            this.courseSchedules = courseSchedules;

            mAdapter = new MyBaseAdapter<CourseScheduleContract.CourseScheduleModel>(courseSchedules) {
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {

                    final CourseScheduleContract.CourseScheduleModel courseSchedule = getItem(position);

                    final ViewHolder holder;
                    // Views are looked up once per inflated row and cached in a ViewHolder in the
                    // tag; the touch listeners are attached only then because they do not depend
                    // on the row.
                    if (convertView == null) {
                        holder = new ViewHolder();
                        convertView = LayoutInflater.from(CourseScheduleDetailActivity.this).inflate(R.layout.item_arranged_course, parent, false);
                        holder.tv_courseName = (TextView) convertView.findViewById(R.id.tv_courseName);
                        holder.iv_courseCover = (ImageView) convertView.findViewById(R.id.iv_courseCover);
                        holder.iv_indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
                        holder.et_day = (EditText) convertView.findViewById(R.id.et_day);
                        holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
                        holder.tv_minus = (TextView) convertView.findViewById(R.id.tv_minus);
                        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.toPush = (TextView) convertView.findViewById(R.id.toPush);
                        holder.tv_classOpenDate = (TextView) convertView.findViewById(R.id.tv_classOpenDate);
                        holder.tv_courseSummary = (TextView) convertView.findViewById(R.id.tv_courseSummary);

                        holder.tv_time.setOnTouchListener(onTouchListener);
                        holder.iv_indicator.setOnTouchListener(onTouchListener);
                        holder.et_day.setOnTouchListener(onTouchListener);
                        holder.tv_add.setOnTouchListener(onTouchListener);
                        holder.tv_minus.setOnTouchListener(onTouchListener);

                        holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    // doSlot is mapped back to the name of the tag with the same id. If no tag
                    // matches, tv_time keeps whatever text it already had.
                    for (ManageCourseSchedulesPresenter.TimeTag timeTag : timeTags) {
                        if (timeTag.id == courseSchedule.doSlot) {
                            holder.tv_time.setText(timeTag.name);
                            break;
                        }
                    }
                    if (QuasaraApplication.user.teacher.id == courseSchedule.teacherId) {
                        holder.ll_root.setOnLongClickListener(null);
                    }
                    holder.ll_root.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (!CourseScheduleDetailActivity.this.belongToMe) {
                                return false;
                            }

                            return false;
                        }
                    });
                    holder.toPush.setVisibility(View.VISIBLE);
                    // Planned date = open date + (doDay - 1) days, so doDay 1 is the open day
                    // itself and doDay 3 is two days later. Date's getYear and getMonth count from
                    // 1900 and from 0, hence the +1900 and +1.
                    if (!TextUtils.isEmpty(classOpenDate)) {
                        Date date = DayUtil.getDateByStr(classOpenDate);
                        CalendarDate openDate = new CalendarDate(date.getYear() + 1900, date.getMonth() + 1, date.getDate());
                        CalendarDate dateByDayOffset = DayUtil.getDateByDayOffset(openDate, courseSchedule.doDay - 1);
                        if (dateByDayOffset != null) {
                            // Month and day are not zero-padded; dayForWeek still parses them
                            // because SimpleDateFormat accepts single-digit numbers for MM and dd.
                            holder.tv_courseSummary.setText("计划:" + dateByDayOffset.year + "-" + dateByDayOffset.month + "-" + dateByDayOffset.day + dayForWeek(dateByDayOffset.year + "-" + dateByDayOffset.month + "-" + dateByDayOffset.day));
                        } else {
                            holder.tv_courseSummary.setText("计划:" + "学生自行安排");
                        }
                    } else {
                        holder.tv_courseSummary.setText("计划:" + "学生自行安排");
                    }
                    // Chooses among the three option windows on each tap: another teacher's class,
                    // an own "eleClass" class, or any other own class. The row model is passed as
                    // customData for onOptionPick.
                    holder.toPush.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (classModel.teacherId != QuasaraApplication.user.teacher.id) {
                                othersClassFeatureNavigatorWindow.display(getWindow().getDecorView(), courseSchedule, Arrays.asList(othersClassFeatureViewModels.toArray(new ItemViewModel[0])));
                            } else {
                                if (!TextUtils.isEmpty(classModel.gradesType) && classModel.gradesType.equals("eleClass")) {
                                    personalElectricClassFeatureFeatureNavigatorWindow.display(getWindow().getDecorView(), courseSchedule, Arrays.asList(personalElectricClassFeatureViewModels.toArray(new ItemViewModel[0])));
                                } else {
                                    personalNormalClassFeatureFeatureNavigatorWindow.display(getWindow().getDecorView(), courseSchedule, Arrays.asList(personalNormalClassFeatureViewModels.toArray(new ItemViewModel[0])));
                                }
                            }
                        }
                    });
                    holder.et_day.setText("" + courseSchedule.doDay);
                    // Only rows whose teacherId equals the signed-in teacher get editing handlers.
                    // In the else branch every handler is cleared, because a recycled row view
                    // would otherwise keep listeners bound to another course.
                    if (QuasaraApplication.user.teacher.id == courseSchedule.teacherId) {
                        holder.iv_indicator.setVisibility(View.VISIBLE);
                        holder.et_day.setEnabled(true);
                        // The plus button works from the text in the field, not from doDay, so a
                        // typed value not yet committed is the base. Example: field shows 9999,
                        // tap gives 10000 and is stored; from 10000 the next tap is refused with a
                        // toast. Non-numeric text is ignored.
                        holder.tv_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String numStr = holder.et_day.getText().toString();
                                try {
                                    int i = Integer.parseInt(numStr);
                                    i++;
                                    if (i > 10000) {
                                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "不能大于10000", Toast.LENGTH_SHORT);

                                    } else {
                                        holder.et_day.setText(String.valueOf(i));
                                        courseSchedule.doDay = i;
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Same as plus but downwards, with 1 as the floor: from 1 a tap is refused
                        // with a toast and the value stays 1.
                        holder.tv_minus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String numStr = holder.et_day.getText().toString();

                                try {
                                    int i = Integer.parseInt(numStr);
                                    i--;
                                    if (i < 1) {
                                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "不能小于1", Toast.LENGTH_SHORT);

                                    } else {
                                        holder.et_day.setText(String.valueOf(i));
                                        courseSchedule.doDay = i;
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // Shared by the time label and the indicator. It records the row, then
                        // shows the popup right-aligned to the label: below it when the space from
                        // the label's top to the screen bottom exceeds the popup height, otherwise
                        // above it.
                        View.OnClickListener click = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CourseScheduleDetailActivity.this.clickedCourse = courseSchedule;
                                windowHeight = pop_time.getContentView().getMeasuredHeight();
                                int[] positions = new int[2];
                                holder.tv_time.getLocationOnScreen(positions);

                                if (ViewUtil.getScreenHeight() - positions[1] > CourseScheduleDetailActivity.this.windowHeight) {
                                    // The x offset shifts the popup left by its width minus the
                                    // label width. Example: popup 200 px wide, label 80 px wide,
                                    // so it shifts left by 120 px and both right edges line up.
                                    pop_time.showAsDropDown(holder.tv_time, -(CourseScheduleDetailActivity.this.pop_time.getContentView().getMeasuredWidth() - holder.tv_time.getWidth()), 0);
                                } else {
                                    // When placed above, the popup's top is the label's top minus
                                    // the popup height, so it ends where the label begins.
                                    pop_time.showAtLocation(holder.tv_time, Gravity.NO_GRAVITY, positions[0] - (CourseScheduleDetailActivity.this.pop_time.getContentView().getMeasuredWidth() - holder.tv_time.getWidth()), (positions[1] - windowHeight));
                                }
                                backgroundAlpha(CourseScheduleDetailActivity.this, 0.5f);
                            }
                        };
                        holder.tv_time.setOnClickListener(click);
                        holder.iv_indicator.setOnClickListener(click);
                        // The typed day is committed when the field loses focus. Values above
                        // 10000 and text that is not a number are reset to 1 with a toast; other
                        // numbers are rewritten in normalized form and stored in doDay.
                        holder.et_day.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (!hasFocus) {

                                    try {
                                        int i = Integer.parseInt(holder.et_day.getText().toString());
                                        if (i > 10000) {
                                            holder.et_day.setText("1");
                                            courseSchedule.doDay = 1;
                                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "请输入有效的数字");
                                            return;
                                        }
                                        holder.et_day.setText(String.valueOf(i));
                                        courseSchedule.doDay = i;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        holder.et_day.setText("1");
                                        courseSchedule.doDay = 1;
                                        GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "请输入有效的数字");
                                    }
                                }
                            }
                        });
                    } else {
                        // Read-only row: the day field is disabled, the slot indicator hidden, and
                        // all row handlers removed.
                        holder.et_day.setEnabled(false);
                        holder.iv_indicator.setVisibility(View.GONE);
                        holder.tv_add.setOnClickListener(null);
                        holder.tv_minus.setOnClickListener(null);
                        holder.tv_time.setOnClickListener(null);
                        holder.iv_indicator.setOnClickListener(null);
                        holder.et_day.setOnFocusChangeListener(null);
                    }
                    // An empty title shows as "N/A".
                    holder.tv_courseName.setText(TextUtils.isEmpty(courseSchedule.doTitle) ? "N/A" : courseSchedule.doTitle);
                    // The cover loads asynchronously with the shared display options; the loader
                    // binds it to this ImageView, so a recycled row gets the new row's image.
                    ImageLoader.getInstance().displayImage(courseSchedule.cover, holder.iv_courseCover, ImageUtils.displayoptions);
                    return convertView;
                }
            };
            lv_courses.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteCourseSuccessfully(CourseScheduleContract.CourseScheduleModel course) {
        courseSchedules.remove(course);
        personalElectricClassFeatureFeatureNavigatorWindow.dismiss();
        personalNormalClassFeatureFeatureNavigatorWindow.dismiss();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onModifyCourseSuccessfully() {
        GlobalToast.showSuccessToast(this, "修改成功", Toast.LENGTH_SHORT);
        this.finish();
    }


    /**
     * Row views cached in each row's tag so getView does not repeat findViewById on recycled rows.
     */
    class ViewHolder {
        public TextView tv_courseName;
        public ImageView iv_courseCover;
        public ImageView iv_indicator;
        public EditText et_day;
        public TextView tv_add;
        public TextView tv_minus;
        public TextView tv_time;
        public TextView toPush;
        public TextView tv_classOpenDate;
        public TextView tv_courseSummary;
        public LinearLayout ll_root;
    }

    /**
     * Builds a play command for currentCourse with the given start value, prefixed with
     * "epal_play:". JSONObject does the escaping, unlike batchPushNew. An exception while filling
     * the object is only printed, and whatever was filled so far is still returned. saveToServer
     * passes 1 and batchPushOld passes 5.
     */
    private String sendToClass(int start) {
        JSONObject j = new JSONObject();
        try {
            j.put("id", currentCourse.classRoomId + "");
            j.put("name", currentCourse.doTitle);
            j.put("url", "LESSON_ONLINE");
            j.put("action", 11);
            j.put("times", 1);
            j.put("start", start);
            JSONObject ext = new JSONObject();
            ext.put("classGradeId", gradeId);
            ext.put("scheduleId", currentCourse.id + "");
            j.put("ext", ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "epal_play:" + j.toString();
    }

    /**
     * Needs a current student bound to a robot. Without a student, or with an empty epalId, it
     * opens the student picker and stops. Otherwise it builds the command with CommandGeneratorKt
     * for currentCourse and hands it to SendCommandActivity with a scene transition.
     */
    private void pushToRobot() {
        UserModel.Student curStudent = QuasaraApplication.curStudent;
        if (curStudent == null) {
            startActivity(new Intent(this, StudentPickerActivity.class));
            return;
        }
        if (TextUtils.isEmpty(curStudent.epalId)) {
            GlobalToast.showFailureToast(this, "当前学生无绑定机器人,请切换学生");
            startActivity(new Intent(this, StudentPickerActivity.class));
            return;
        }

        JSONObject j = new JSONObject();
        try {
            j.put("id", currentCourse.classRoomId + "");
            j.put("name", currentCourse.doTitle);
            j.put("url", "LESSON_ONLINE");
            j.put("action", 11);
            j.put("times", 1);
            j.put("start", 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The command sent comes from aliveCourseCommand with the course's room id and title plus
        // the default option ext.
        String cmdBody = CommandGeneratorKt.aliveCourseCommand(4, 11, 1, currentCourse.classRoomId, currentCourse.doTitle, null, null, CommandGeneratorKt.createDefaultOptionExt());
        SendCommandActivity.Companion.navigate(this, null, cmdBody, ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle());
    }

    /**
     * Looks up the signed-in teacher's remark for a course, then opens the remark screen. Only
     * code 200 with a parseable data.list leads on; any other code or any parse exception shows
     * the server error toast and opens nothing.
     */
    private void getCourseRemark(final CourseScheduleContract.CourseScheduleModel courseScheduleModel) {

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("classCourseId", String.valueOf(courseScheduleModel.id)));
        nameValuePairs.add(new BasicNameValuePair("teacherId", String.valueOf(QuasaraApplication.user.teacher.id)));
        // The endpoint is built from QuasaraApplication.DOMIAN plus the remark record path.
        RevisedAsyncTask revisedAsyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/classRoom/record/getRecordOfTeacher", nameValuePairs, null);
        revisedAsyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String json) {

                endLoading();

                List<TeacherCourseRemarkModel> teacherCourseRemarkModels;

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "服务器异常,请稍后重试");
                        return;
                    }

                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String jsonArray = jsonData.getJSONArray("list").toString();

                    Gson gson = new Gson();
                    // Gson needs the TypeToken subclass to keep the List element type at runtime;
                    // a raw List would produce maps instead of TeacherCourseRemarkModel objects.
                    teacherCourseRemarkModels = gson.fromJson(jsonArray, new TypeToken<List<TeacherCourseRemarkModel>>() {
                    }.getType());
                } catch (Exception e) {
                    GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "服务器异常,请稍后重试");
                    return;
                }

                Intent intent = new Intent(CourseScheduleDetailActivity.this, TeacherCourseRemarkActivity.class);

                // The remark screen always gets a model: a new empty one when the server returns
                // no records, otherwise the first record.
                if (teacherCourseRemarkModels == null || teacherCourseRemarkModels.size() == 0) {
                    startActivity(intent.putExtra("courseRemarkModel", new TeacherCourseRemarkModel()).putExtra("course", courseScheduleModel));
                    return;
                }

                startActivity(intent.putExtra("courseRemarkModel", teacherCourseRemarkModels.get(0)).putExtra("course", courseScheduleModel));
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                loadingNoCancel();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                endLoading();
                GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "请检查网络是否可用");
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        revisedAsyncTask.execute();
    }

    /**
     * Posts a batch class push for currentCourse to the save-push endpoint, with the script from
     * sendToClass(1), type classBatch and gradeId as classIds. Robot and group fields are sent
     * empty.
     */
    private void saveToServer() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("classRoomId", "" + currentCourse.classRoomId));
        nameValuePairs.add(new BasicNameValuePair("classRoomScript", sendToClass(1)));
        nameValuePairs.add(new BasicNameValuePair("cmdDoStatus", "0"));
        nameValuePairs.add(new BasicNameValuePair("epalId", ""));
        nameValuePairs.add(new BasicNameValuePair("groupId", ""));
        nameValuePairs.add(new BasicNameValuePair("epalIds", ""));
        nameValuePairs.add(new BasicNameValuePair("type", "classBatch"));
        nameValuePairs.add(new BasicNameValuePair("classIds", gradeId));
        nameValuePairs.add(new BasicNameValuePair("appAccount", QuasaraApplication.getInstance().getUserName()));
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask("https://service.example/wechat/api/saveClassRoomPush", nameValuePairs, null, null);

        simpleAsyncTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                CourseScheduleDetailActivity.this.endLoading();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The body's "success" field decides the toast: 1 is success and 0 is failure;
                    // any other value shows nothing. A missing field or bad JSON counts as
                    // failure.
                    int statusCode = jsonObject.getInt("success");
                    if (statusCode == 1) {
                        GlobalToast.showSuccessToast(CourseScheduleDetailActivity.this, "推送成功", Toast.LENGTH_SHORT);
                    } else if (statusCode == 0) {
                        GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "推送失败", Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "推送失败", Toast.LENGTH_SHORT);
                }
                // The back-key hook installed in onSending is removed once the reply is handled,
                // so back behaves normally again.
                setOnKeyListener(null);
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                CourseScheduleDetailActivity.this.loadingNoCancel();
                // While the request is running, the first back press (repeat count 0) cancels the
                // task held in toPush, closes the loading dialog and reports the cancellation;
                // other keys pass through.
                CourseScheduleDetailActivity.this.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            toPush.cancel(true);
                            CourseScheduleDetailActivity.this.endLoading();
                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "取消推送", Toast.LENGTH_SHORT);
                            return true;
                        } else {
                            return false;

                        }

                    }
                });
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                CourseScheduleDetailActivity.this.setOnKeyListener(null);
                CourseScheduleDetailActivity.this.endLoading();
                GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "推送失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        // The handle is kept so the back-key hook can cancel this request.
        toPush = simpleAsyncTask.execute();

    }

    /**
     * Saves currentCourse's doDay as its starting day on the server first, and only on code 200
     * pushes the play command through batchPushNew. A non-200 reply shows the server's msg.
     */
    private void locate() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("classGradesId", String.valueOf(currentCourse.classGradesId)));
        nameValuePairs.add(new BasicNameValuePair("classCourseId", String.valueOf(currentCourse.id)));
        nameValuePairs.add(new BasicNameValuePair("classRoomId", String.valueOf(currentCourse.classRoomId)));
        nameValuePairs.add(new BasicNameValuePair("doDay", String.valueOf(currentCourse.doDay)));
        RevisedAsyncTask asyncTask = new RevisedAsyncTask(QuasaraApplication.DOMIAN + "wechat/v2/classCourse/updateClassCourse", nameValuePairs, null);
        asyncTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String json) {
                CourseScheduleDetailActivity.this.endLoading();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if (code != 200) {
                        GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, jsonObject.getString("msg"));
                    } else {
                        batchPushNew(currentCourse);
                    }

                } catch (JSONException e) {
                    GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "服务器异常,请稍后重试");
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                CourseScheduleDetailActivity.this.loadingNoCancel();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                CourseScheduleDetailActivity.this.endLoading();
                GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "操作失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {

            }
        });
        asyncTask.execute();
    }

    /**
     * Same robot check as pushToRobot. It then posts the class push with the script from
     * sendToClass(5); on success it also sends a progress update for classModel.id to the current
     * student's robot.
     */
    private void batchPushOld() {
        UserModel.Student curStudent = QuasaraApplication.curStudent;
        if (curStudent == null) {
            startActivity(new Intent(this, StudentPickerActivity.class));
            return;
        }
        if (TextUtils.isEmpty(curStudent.epalId)) {
            GlobalToast.showFailureToast(this, "当前学生无绑定机器人,请切换学生");
            startActivity(new Intent(this, StudentPickerActivity.class));
            return;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("classRoomId", "" + currentCourse.classRoomId));
        nameValuePairs.add(new BasicNameValuePair("classRoomScript", sendToClass(5)));
        nameValuePairs.add(new BasicNameValuePair("cmdDoStatus", "0"));
        nameValuePairs.add(new BasicNameValuePair("epalId", ""));
        nameValuePairs.add(new BasicNameValuePair("groupId", ""));
        nameValuePairs.add(new BasicNameValuePair("epalIds", ""));
        nameValuePairs.add(new BasicNameValuePair("type", "classBatch"));
        nameValuePairs.add(new BasicNameValuePair("classIds", gradeId));
        nameValuePairs.add(new BasicNameValuePair("appAccount", QuasaraApplication.getInstance().getUserName()));
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask("https://service.example/wechat/api/saveClassRoomPush", nameValuePairs, null, null);

        simpleAsyncTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                CourseScheduleDetailActivity.this.endLoading();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int statusCode = jsonObject.getInt("success");
                    if (statusCode == 1) {
                        // The student is checked again because the current student can change
                        // while the request is running.
                        if (QuasaraApplication.curStudent != null && !TextUtils.isEmpty(QuasaraApplication.curStudent.epalId)) {
                            // The command is sent on its own thread so the main thread does not
                            // wait on the send.
                            new Thread() {
                                @Override
                                public void run() {
                                    String command = CommandGeneratorKt.updateCourseLearningProgressCommand(classModel.id);
                                    CommandSenderHelper.INSTANCE.send(command, QuasaraApplication.curStudent.epalId);
                                }
                            }.start();
                        }
                        GlobalToast.showSuccessToast(CourseScheduleDetailActivity.this, "操作成功", Toast.LENGTH_SHORT);
                    } else if (statusCode == 0) {
                        GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "操作失败", Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "操作失败", Toast.LENGTH_SHORT);
                }
                // As in saveToServer, the back-key hook is removed once the reply is handled.
                setOnKeyListener(null);
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                CourseScheduleDetailActivity.this.loadingNoCancel();
                CourseScheduleDetailActivity.this.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            toPush.cancel(true);
                            CourseScheduleDetailActivity.this.endLoading();
                            GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "取消操作", Toast.LENGTH_SHORT);
                            return true;
                        } else {
                            return false;

                        }

                    }
                });
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                CourseScheduleDetailActivity.this.setOnKeyListener(null);
                CourseScheduleDetailActivity.this.endLoading();
                GlobalToast.showFailureToast(CourseScheduleDetailActivity.this, "操作失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        toPush = simpleAsyncTask.execute();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        mKeyBoardIsShow = isShow;
        if (isShow) {
            tv_saveCourseNav.setEnabled(false);
        } else {
            tv_saveCourseNav.setEnabled(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        popupWindow.dismiss();
        if (position == 0) {
            showExtraTip("取消", "确定", "是否立即启动课堂?", new TipDialog.onActionClickListener() {
                @Override
                public void onClickAction(int label) {
                    if (label == 1) {
                        saveToServer();
                    }
                }

                @Override
                public void onDismissAction() {

                }
            });
        } else if (position == 1) {

            // gradesType comes from the Intent extra here, while the option sheets look at
            // classModel.gradesType instead.
            if (gradesType.equals("eleClass")) {
                showExtraTip("取消", "确定", "是否从这里开始学习?", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            batchPushOld();
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
                return;
            }
            showExtraTip("取消", "确定", "是否推送到机器人?", new TipDialog.onActionClickListener() {
                @Override
                public void onClickAction(int label) {
                    if (label == 1) {
                        pushToRobot();
                    }
                }

                @Override
                public void onDismissAction() {

                }
            });

        }

    }

    @Override
    public void onBackPressed() {
        if (alertReminderToSaveCourse()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Reply to the prefetch request: code 200 means success, and msg is shown for any other code.
     */
    class PrefetchCourseResponseModel {
        public int code;
        public String msg;
    }

    /**
     * Form-encoded POST carrying gradesId and classRoomIds. Because the path starts with "/",
     * Retrofit resolves it against the host root of the client's base URL, dropping any path part
     * of that base URL.
     */
    interface PrefetchCourseApi {
        @FormUrlEncoded
        @POST("/wechat/v2/device/deviceHandle/bookClassDownload")
        public Observable<PrefetchCourseResponseModel> execute(@Field("gradesId") String classGradesId, @Field("classRoomIds") String classRoomIds);
    }

    /**
     * One entry in an option sheet. getText and getResourceId give the sheet its label and icon,
     * and code is the number onOptionPick switches on.
     */
    private static class CourseFeatureViewModel implements ItemViewModel {

        private int code;
        private int resourceId;
        private String name;

        public CourseFeatureViewModel(int code, int resourceId, String name) {
            this.code = code;
            this.resourceId = resourceId;
            this.name = name;
        }

        @Override
        public String getText() {
            return name;
        }

        @Override
        public int getResourceId() {
            return resourceId;
        }
    }

    /**
     * Returns true only when the class is the user's own and flag is set; it then shows a dialog
     * where confirm saves the whole list through the presenter and the other button finishes. A
     * false return tells the caller to close the screen itself.
     */
    private boolean alertReminderToSaveCourse() {
        if (QuasaraApplication.user.teacher.id == classModel.teacherId) {//如果用户是自己,那么才显示对话框
            if (flag) {
                showExtraTip("取消", "确定", "是否保存课程表?", new TipDialog.onActionClickListener() {
                    @Override
                    public void onClickAction(int label) {
                        if (label == 1) {
                            manageCourseSchedulesPresenter.generateCourseSchedule(courseSchedules);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onDismissAction() {

                    }
                });
                return true;
            }

        }
        return false;
    }

    /**
     * Returns the Chinese weekday name for a yyyy-MM-dd string, parsed in the default time zone,
     * or "" when it cannot be parsed.
     */
    public static String dayForWeek(String pTime) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            return "";
        }
        //一周的第几天
        int w = (c.get(Calendar.DAY_OF_WEEK));
        // Calendar numbers days from Sunday = 1 to Saturday = 7; this shifts them to Monday = 1
        // through Sunday = 7. For example, Sunday 1 becomes 7 and Monday 2 becomes 1.
        if (w == 1) {
            w = 7;
        } else {
            w = w - 1;
        }
        switch (w) {
            case 1:
                return "周一";
            case 2:
                return "周二";
            case 3:
                return "周三";
            case 4:
                return "周四";
            case 5:
                return "周五";
            case 6:
                return "周六";
            case 7:
                return "周日";
        }
        // Not reached for a parsed date, since every value from 1 to 7 has a case above.
        return "";
    }
}
