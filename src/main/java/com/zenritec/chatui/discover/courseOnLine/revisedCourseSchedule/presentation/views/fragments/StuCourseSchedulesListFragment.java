/*
 * Shows a student's class grades as an expandable tree in a RecyclerView, together with their
 * points, contribution value, level and medal images and a child ranking page. newInstance packs
 * stuId, stuName and student into the arguments, onCreate reads them back, createContentView
 * builds the views and option windows, and onStart takes the presenter from the base class. Each
 * reload calls retrieveCourseSchedules, and results come back through
 * onStartRetrieveCourseSchedules, onSuccess or onFail. The shared nodes list is emptied before
 * reloads, so whether it is empty decides between full-page states and small indicators. EventBus
 * events and class-management actions also trigger reloads.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.view.TreeViewAdapter;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.CourseOperateActivity;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.contracts.RankingContract;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.fragments.RankingFragment;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.presenter.RankingPresenter;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.LevelPicEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.StuCourseScheduleContract;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.viewHolders.NodeViewHolderFactory;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.StuCourseSchedulesListActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.popWindow.ClassManageOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule.WarningWindowHelper;
import com.zenritec.chatui.discover.courseOnLine.virtualClass.VirtualClassDetailActivity;
import com.zenritec.chatui.event.RefreshAliveCourseEvent;
import com.zenritec.chatui.event.RefreshCourseScheduleEvent;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StuCourseSchedulesListFragment extends BaseFragment implements StuCourseScheduleContract.IStuCourseScheduleView, StuCourseSchedulesListActivity.OnRefreshCourseScheduleCallBack, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = StuCourseSchedulesListFragment.class.getSimpleName();
    /**
     * Toggled by tv_expand_nav. The first click sets it true and shows the icon explanation panel;
     * the next click hides the panel again.
     */
    private boolean isExpanded = false;
    private TreeViewAdapter treeViewAdapter;
    /**
     * Cleared and refilled in place, never reassigned. Its size is the test used throughout for
     * whether any course data is currently on screen.
     */
    private List<INode> nodes = new ArrayList<>();
    /**
     * Both ranking fields are rebuilt on every successful load in onSuccess.
     */
    private RankingFragment rankingFragment;
    private RankingContract.IRankingPresenter rankingPresenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rv_courses;
    /**
     * Null until onStart casts the base-class presenter. Every handler that reloads or quits goes
     * through this field, so it depends on onStart having run first.
     */
    private StuCourseScheduleContract.IStuCourseSchedulePresenter stuCourseSchedulePresenter;
    private String stuId;
    private String stuName;
    private TextView tv_integral;
    private TextView tv_contribution;
    private TextView tv_expand_nav;
    private RelativeLayout rl_iconExplanation;
    private ClassManageOptionWindow classManageOptionWindow;
    private WarningWindowHelper warningWindowHelper;
    /**
     * Carried unchanged into the activities started from here.
     */
    private UserModel.Student student;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the bundle built by newInstance; getArguments() returns null for a fragment
        // created without arguments.
        stuId = getArguments().getString("stuId");
        stuName = getArguments().getString("stuName");
        student = (UserModel.Student) getArguments().getSerializable("student");
        // Paired with unregister in onDestroy; the onEvent methods below receive posts between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    // 直接返回一个新的 StuCourseSchedulesListFragment，它不是通过碎片管理器自动创建的，而是你控制了何时以及如何创建它。
    public static StuCourseSchedulesListFragment newInstance(String stuId, String stuName, UserModel.Student student) {
        StuCourseSchedulesListFragment tuCourseSchedulesListFragment = new StuCourseSchedulesListFragment();
        Bundle args = new Bundle();
        args.putString("stuId", stuId);
        args.putString("stuName", stuName);
        args.putSerializable("student", student);
        tuCourseSchedulesListFragment.setArguments(args);
        return tuCourseSchedulesListFragment;
    }

    @Override
    public View createContentView() {
        // Inflated without a parent; the base class decides where the returned view is placed.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_stu_class_grades_normal, null);
        refreshLayout = (SwipeRefreshLayout)view. findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        rv_courses = view.findViewById(R.id.lv_schedules);
        rv_courses.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rv_courses.setBackgroundColor(Color.parseColor("#f7f7f5"));
        iv_medal = view.findViewById(R.id.iv_medal);
        iv_level = view.findViewById(R.id.iv_level);
        // On confirm, editedClassGrade is the class picked in displayClassManageOption. A
        // classGradesId of -1 is treated as having no real class, so a failure toast is shown and
        // the presenter is not called.
        warningWindowHelper = new WarningWindowHelper(getActivity(), 0, new WarningWindowHelper.OnConfirmActionListener() {
            @Override
            public void onConfirmAction(int type) {
                if (editedClassGrade.classGradesId == -1) {
                    GlobalToast.showFailureToast(getActivity(),"退出出班级失败");
                } else {
                    stuCourseSchedulePresenter.quitGrade(editedClassGrade);
                }
            }
        });
        // The adapter gets this fragment as its callback target and the raw base presenter.
        // stuCourseSchedulePresenter is not assigned until onStart, so it cannot be passed here.
        treeViewAdapter = new TreeViewAdapter(nodes, new NodeViewHolderFactory(), this, this.presenter);
        rv_courses.setAdapter(treeViewAdapter);
        rl_iconExplanation = view.findViewById(R.id.rl_iconExplanation);
        tv_expand_nav = view.findViewById(R.id.tv_expand_nav);
        tv_expand_nav.setOnClickListener(this);
        tv_integral = view.findViewById(R.id.tv_integral);
        tv_contribution = view.findViewById(R.id.tv_contribution);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        classManageOptionWindow = new ClassManageOptionWindow(getActivity());
        classManageOptionWindow.setOnClassGradeManageOptionPickListener(new ClassManageOptionWindow.OnClassGradeManageOptionPickListener() {

            @Override
            public void handleQuitClassGradeIntent(ClassGradeModel classGradeModel) {
                // The classGradeModel argument is not used; the later quit relies on
                // editedClassGrade, which was set when the window opened.
                warningWindowHelper.  show();
            }

            @Override
            public void handleModifyCourseLaunchModeIntent(ClassGradeModel classGradeModel) {
                // Results arrive through onStartModifyCourseLaunchMode,
                // onModifyCourseLaunchModeSuccess and onModifyCourseLaunchModeFail below.
                stuCourseSchedulePresenter.modifyCourseLaunchMode(stuId, classGradeModel);
            }

            @Override
            public void handleBrowseClassGradeIntent(ClassGradeModel classGradeModel) {
                Intent intent = new Intent(getActivity(), VirtualClassDetailActivity.class);
                intent.putExtra("virtualClassName", classGradeModel.name);
                intent.putExtra("stuId", stuId);
                intent.putExtra("stuName", stuName);
                // The numeric id is sent as a String, and classGradeType is the fixed value 1.
                intent.putExtra("classGradeId", String.valueOf(classGradeModel.classGradesId));
                intent.putExtra("classGradeType", 1);
                intent.putExtra("student", student);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
        // The base page's own container (fragment_base) bears the id of this page's ranking container and, holding it,
        // is found first; it gives the id up so that the ranking lands in this page's fl_container.
        view.findViewById(R.id.fl_container).setId(View.NO_ID);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the field always points at the current base presenter.
        stuCourseSchedulePresenter = (StuCourseScheduleContract.IStuCourseSchedulePresenter)this.presenter;
    }

    @Override
    public void onFail(final String errorType) {
        // Posted with runOnUiThread so the view work happens on the main thread whichever thread
        // the presenter reports from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With nothing on screen, the whole page is replaced. The exact "没找到相关信息" message
                // gives an empty page with joining instructions, and any other error gives a fail
                // page. With data already shown, that data is kept and only a small fail indicator
                // appears.
                if (nodes.size() == 0) {
                    if ("没找到相关信息".equals(errorType)) {
                        displayEmptyPage("您现在尚未加入任何班级                 \n\n 1.请联系老师获取班级激活码          \n\n2.用APP或者机器人扫描加入班级    \n\n3.如果是手动退出班级的,请点击右上角的班级列表里重新加入");
                    } else {
                        displayFailPage(errorType);
                    }
                } else {
                    displayFailIndicator(errorType);
                }
            }
        });
    }

    @Override
    public void onStartRetrieveCourseSchedules() {
        // Same split as onFail: an empty list gets the full loading page, and existing content
        // gets a non-blocking loading indicator.
        if (nodes.size() == 0) {
            displayLoadingPage();
        } else {
            displayLoadingIndicator(false);
        }
    }

    @Override
    public boolean isActive() {
        // With no nodes, the base class decides. Otherwise the answer is whether the loading view
        // is still loading.
        if (nodes.size() == 0) {
            return super.isActive();
        } else {
            return mLoadingView.isLoading();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is stopped at once. Clearing first makes the list empty, so
        // onStartRetrieveCourseSchedules shows the full loading page instead.
        nodes.clear();
        treeViewAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        stuCourseSchedulePresenter.retrieveCourseSchedules(stuId);
    }

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ImageView iv_medal;
    private ImageView iv_level;

    @Override
    public void onSuccess(final List<INode> classGrades, final int integral, final int contribution, final LevelPicEntity levelPicEntity) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The indicator is dismissed only if one is running. A full loading page is
                // replaced by showContent.
                if (mLoadingView.isLoading()) {
                    dismissLoadingIndicator();
                }
                showContent();
                // Replaces the whole tree with the new result rather than appending to it.
                nodes.clear();
                nodes.addAll(classGrades);
                treeViewAdapter.notifyDataSetChanged();
                tv_integral.setText("积分:" + integral);
                tv_contribution.setText("贡献值:" + contribution);
                // A fresh ranking page is created and swapped into fl_container on each success.
                // commitAllowingStateLoss lets the commit proceed even after the fragment's state
                // has been saved, at the cost of losing it on restore.
                rankingFragment = RankingFragment.newInstance(stuName);
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fl_container, rankingFragment, RankingFragment.TAG);
                transaction.commitAllowingStateLoss();
                rankingPresenter = new RankingPresenter(rankingFragment, stuId);

                // A null entity skips both downloads and shows the bundled level and medal
                // drawables.
                if (levelPicEntity != null) {
                    // level_url feeds iv_level. The bundled ic_level is shown on start, failure
                    // and cancel, and when the completed load yields a null bitmap.
                    ImageLoader.getInstance().loadImage(levelPicEntity.level_url,  ImageUtils.displayoptions,  new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            iv_level.setImageResource(R.drawable.ic_level);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            iv_level.setImageResource(R.drawable.ic_level);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                iv_level.setImageBitmap(loadedImage);
                            } else {
                                iv_level.setImageResource(R.drawable.ic_level);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            iv_level.setImageResource(R.drawable.ic_level);
                        }
                    });
                    // level_pic_url feeds iv_medal, with ic_medal used as the fallback in the same
                    // four cases as above.
                    ImageLoader.getInstance().loadImage(levelPicEntity.level_pic_url, ImageUtils.displayoptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            iv_medal.setImageResource(R.drawable.ic_medal);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            iv_medal.setImageResource(R.drawable.ic_medal);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                iv_medal.setImageBitmap(loadedImage);
                            } else {
                                iv_medal.setImageResource(R.drawable.ic_medal);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            iv_medal.setImageResource(R.drawable.ic_medal);
                        }
                    });
                } else {
                    iv_level.setImageResource(R.drawable.ic_level);
                    iv_medal.setImageResource(R.drawable.ic_medal);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the panel and the label together, so "收起" shows while the panel is visible and
            // "展开" while it is hidden.
            case R.id.tv_expand_nav:
                isExpanded = !isExpanded;
                rl_iconExplanation.setVisibility(isExpanded ? View.VISIBLE: View.GONE);
                tv_expand_nav.setText(isExpanded ? "收起" : "展开");
                break;
            // Despite its id, this button does not navigate; it opens a dialog explaining how
            // points and contribution values are earned.
            case R.id.btn_back:
                showSimpleAlertDialog("返回","\n1.积分说明：上完课就可以获得积分（主课5分，" +
                        "早读课3分，晚听课2分），同一节课可重复积分，学得越多，积分越多哦!" +
                        "\n\n" +
                        "2.贡献值说明：录制学习视频（学习过程中要求蛋蛋入镜）上传到凡豆云盘，" +
                        "并分享到微信朋友圈就可以获得贡献值，每周可分享2次，每次分享奖励2贡献值，同一个视频重复分享只算一次，赶快前往“个人中心--学习视频”，开始获得您的贡献值吧!", null);
                break;
        }

    }

    @Override
    public void onQuitGradeSuccess(ClassGradeModel classGrade) {
        // Clearing makes the reload's loading and failure callbacks treat the page as empty. The
        // adapter is refreshed when onSuccess refills the list.
        nodes.clear();
        warningWindowHelper.dismiss();
        stuCourseSchedulePresenter.retrieveCourseSchedules(stuId);
    }

    @Override
    public void displayClassManageOption(ClassGradeModel classGradeModel) {
        // Stored for the quit confirmation, which reads it rather than the window's own argument.
        editedClassGrade = classGradeModel;
        classManageOptionWindow.show(getActivity().getWindow().getDecorView(), classGradeModel);
    }

    /**
     * Found by EventBus through the onEvent name and parameter type. It runs on the posting
     * thread, unlike the presenter callbacks above.
     */
    public void onEvent(RefreshAliveCourseEvent event) {
        nodes.clear();
        treeViewAdapter.notifyDataSetChanged();
        stuCourseSchedulePresenter.retrieveCourseSchedules(stuId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void displayCourseOperateOption(MainCourseModel mainCourseModel) {
        // Copies the model's fields into the converter's raw course shape so that a
        // ClassGradeConverter.Course can be built from it and sent to CourseOperateActivity.
        ClassGradeConverter.OriginalCourse originalCourse = new ClassGradeConverter.OriginalCourse();
        originalCourse.class_grades_id = mainCourseModel.classGradesId;
        originalCourse.classcourseid = mainCourseModel.id;
        originalCourse.completetime = mainCourseModel.recordCompleteTime;
        originalCourse.cover = mainCourseModel.cover;
        originalCourse.doday = mainCourseModel.doDay;
        originalCourse.doslot = mainCourseModel.doSlot;
        originalCourse.roomid = mainCourseModel.classRoomId;
        originalCourse.roomname = mainCourseModel.doTitle;
        originalCourse.score = mainCourseModel.recordScore;

        ClassGradeConverter.Course course = new ClassGradeConverter.Course(originalCourse);

        Intent intent = new Intent(getActivity(), CourseOperateActivity.class);
        intent.putExtra("course", course);
        intent.putExtra("stuId", stuId);
        intent.putExtra("stuName", stuName);
        intent.putExtra("student", student);
        intent.putExtra("scheduleDoDay", mainCourseModel.scheduledoday);
        intent.putExtra("scheduleid", mainCourseModel.scheduleid);
        // Both overloads mark the course as "alive" and pass the date the student joined the class
        // as startTime.
        intent.putExtra("courseType", "alive");
        intent.putExtra("startTime",mainCourseModel.addclassgradesdate);
        getActivity().startActivity(intent);
    }
    @Override
    public void displayCourseOperateOption(SubCourseModel subCourseModel) {
        // Mirrors the MainCourseModel overload field for field, so a sub-course opens the same
        // operate screen.
        ClassGradeConverter.OriginalCourse originalCourse = new ClassGradeConverter.OriginalCourse();
        originalCourse.class_grades_id = subCourseModel.classGradesId;
        originalCourse.classcourseid = subCourseModel.id;
        originalCourse.completetime = subCourseModel.recordCompleteTime;
        originalCourse.cover = subCourseModel.cover;
        originalCourse.doday = subCourseModel.doDay;
        originalCourse.doslot = subCourseModel.doSlot;
        originalCourse.roomid = subCourseModel.classRoomId;
        originalCourse.roomname = subCourseModel.doTitle;
        originalCourse.score = subCourseModel.recordScore;

        ClassGradeConverter.Course course = new ClassGradeConverter.Course(originalCourse);

        Intent intent = new Intent(getActivity(), CourseOperateActivity.class);
        intent.putExtra("course", course);
        intent.putExtra("stuId", stuId);
        intent.putExtra("stuName", stuName);
        intent.putExtra("student", student);
        intent.putExtra("scheduleDoDay", subCourseModel.scheduledoday);
        intent.putExtra("scheduleid", subCourseModel.scheduleid);
        intent.putExtra("courseType", "alive");
        intent.putExtra("startTime",subCourseModel.addclassgradesdate);
        getActivity().startActivity(intent);
    }
    /**
     * Null until a class's management options are first shown.
     */
    private ClassGradeModel editedClassGrade;
    public void onEvent(RefreshCourseScheduleEvent event) {
        // Acts only on events addressed to this class's simple name. Events aimed at other lists,
        // such as the one this fragment posts for BasicCourseListFragment, are ignored here.
        if (event.target.equals(StuCourseSchedulesListFragment.class.getSimpleName())) {
            nodes.clear();
            treeViewAdapter.notifyDataSetChanged();
            stuCourseSchedulePresenter.retrieveCourseSchedules(stuId);
        }
    }

    @Override
    public void displayEmptyCourseWarningIndicator() {
        // Shown when the selected course is an empty review lesson, pointing the user to its
        // sub-courses instead.
        showSimpleAlertDialog("确定","该课堂属于复习课堂,请展开辅课进行操作", null);
    }

    @Override
    public void onStartModifyCourseLaunchMode() {
        // Uses a non-blocking indicator so the course tree stays visible while the launch mode
        // changes.
        displayLoadingIndicator(false);
    }

    @Override
    public void onModifyCourseLaunchModeSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading indicator from onStartModifyCourseLaunchMode is dismissed before the
                // reload starts its own loading state.
                dismissLoadingIndicator();
                nodes.clear();
                stuCourseSchedulePresenter.retrieveCourseSchedules(stuId);
                // Tells BasicCourseListFragment to reload as well. This fragment's own onEvent
                // ignores the post because the target name differs.
                EventBus.getDefault().post(new RefreshCourseScheduleEvent(BasicCourseListFragment.class.getSimpleName()));
            }
        });

    }

    @Override
    public void onModifyCourseLaunchModeFail(final String failReason) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the current tree is kept, the indicator is removed and the
                // presenter's reason is shown as a toast.
                dismissLoadingIndicator();
                GlobalToast.showFailureToast(getActivity(), failReason);
            }
        });
    }
}
