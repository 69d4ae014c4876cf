/*
 * Shows a student's basic course schedule as an expandable tree in a RecyclerView and routes
 * actions on its rows either to the presenter or to other screens. The presenter reports loading
 * through onStartRetrieveBasicCourses, then onSuccess or onFail. The shared nodes list decides
 * whether each state fills the whole page (no rows yet) or appears as a small indicator over the
 * rows already shown. Class-grade management goes through a popup option window and a confirmation
 * dialog, which are linked by editedClassGrade, while course taps open CourseOperateActivity. The
 * list is fetched again on pull-to-refresh, after quitting a class, after changing the launch
 * mode, and on a RefreshCourseScheduleEvent addressed to this class.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.view.TreeViewAdapter;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.CourseOperateActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.basicCourseViewHolder.NodeViewHolderFactory;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.BasicCourseContract;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.popWindow.ClassManageOptionWindow;
import com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule.WarningWindowHelper;
import com.zenritec.chatui.discover.courseOnLine.virtualClass.VirtualClassDetailActivity;
import com.zenritec.chatui.event.RefreshCourseScheduleEvent;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BaseFragment;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础课程表
 */

public class BasicCourseListFragment extends BaseFragment implements BasicCourseContract.IBasicCourseView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * CourseVesselFragment uses this as the child fragment tag, both when adding the child and
     * when looking it up after recreation, so it must stay unique among that container's children.
     */
    public static final String TAG = BasicCourseListFragment.class.getSimpleName();
    private BasicCourseContract.IBasicCoursePresenter basicCoursePresenter;
    /**
     * Read from the arguments and passed unchanged as the "student" extra to every activity this
     * fragment launches.
     */
    private UserModel.Student student;
    private SwipeRefreshLayout refreshLayout;

    private String stuId;
    private String stuName;
    public BasicCourseListFragment() {
        new SimpleDateFormat("yyyy-MM-dd");
    }

    private RecyclerView rv_courses;
    private TreeViewAdapter treeViewAdapter;
    /**
     * The adapter receives this same list by reference. The list is only cleared and refilled in
     * place, never reassigned, so the adapter always sees current rows. Whether it is empty also
     * decides between full-page states and small indicators.
     */
    private List<INode> nodes = new ArrayList<>();

    /**
     * Set by displayClassManageOption just before the option window opens, and read by the quit
     * confirmation. The dialog therefore acts on the last grade whose options were shown. It is
     * null until the first time the option window opens.
     */
    private ClassGradeModel editedClassGrade;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle built by newInstance, and a fragment created without it
        // fails here. The same three keys are read back in this step.
        this.stuId = getArguments().getString("stuId");
        this.stuName = getArguments().getString("stuName");
        this.student = ((UserModel.Student) getArguments().getSerializable("student"));
        // Registered here and unregistered in onDestroy, so onEvent also receives refreshes while
        // the container keeps this fragment hidden.
        EventBus.getDefault().register(this);
    }

    /**
     * Packs the student id, name and Serializable student into arguments so they survive
     * recreation and are restored in onCreate.
     */
    public static BasicCourseListFragment newInstance(String stuId, String stuName, UserModel.Student student) {
        BasicCourseListFragment basicCourseListFragment = new BasicCourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("stuId", stuId);
        bundle.putString("stuName", stuName);
        bundle.putSerializable("student", student);
        basicCourseListFragment.setArguments(bundle);
        return basicCourseListFragment;
    }

    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_stu_class_grades_basic, null, false);
        refreshLayout = ((SwipeRefreshLayout) contentView.findViewById(R.id.stuCourseSchedulesListSwipeContainer));
        refreshLayout.setOnRefreshListener(this);
        rv_courses = ((RecyclerView) contentView.findViewById(R.id.rv_courses));
        rv_courses.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_courses.setBackgroundColor(Color.parseColor("#f7f7f5"));

        // The confirm action treats a grade id of -1 as one that cannot be quit: it shows a
        // failure toast and returns without calling the presenter. Any other id goes to quitGrade,
        // which reports back through onQuitGradeSuccess.
        warningWindowHelper = new WarningWindowHelper(getActivity(), 0, new WarningWindowHelper.OnConfirmActionListener() {
            @Override
            public void onConfirmAction(int whatEver) {
                if (editedClassGrade.classGradesId==-1){
                    GlobalToast.showFailureToast(getActivity(),"退出班级失败");
                    return;
                }
                basicCoursePresenter.quitGrade(editedClassGrade);
            }
        });
        // The adapter gets the shared nodes list, a factory for the tree's view holders, this
        // fragment as the view, and the presenter field inherited from BaseFragment.
        treeViewAdapter = new TreeViewAdapter(nodes, new NodeViewHolderFactory(), this, presenter);
        rv_courses.setAdapter(treeViewAdapter);

        classManageOptionWindow = new ClassManageOptionWindow(getActivity());
        // Each callback receives the grade picked in the window. Quitting only opens the
        // confirmation dialog, which then uses editedClassGrade, while modify and browse use the
        // argument directly.
        classManageOptionWindow.setOnClassGradeManageOptionPickListener(new ClassManageOptionWindow.OnClassGradeManageOptionPickListener() {
            @Override
            public void handleQuitClassGradeIntent(ClassGradeModel classGradeModel) {
                warningWindowHelper.show();
            }

            @Override
            public void handleModifyCourseLaunchModeIntent(ClassGradeModel classGradeModel) {
                basicCoursePresenter.modifyCourseLaunchMode(stuId, classGradeModel);
            }

            @Override
            public void handleBrowseClassGradeIntent(ClassGradeModel classGradeModel) {
                Intent intent = new Intent(BasicCourseListFragment.this.getActivity(), VirtualClassDetailActivity.class);
                intent.putExtra("virtualClassName", classGradeModel.name);
                intent.putExtra("stuId", stuId);
                intent.putExtra("stuName", stuName);
                // The grade id is sent as a String, while classGradeType is sent as an int.
                intent.putExtra("classGradeId", String.valueOf(classGradeModel.classGradesId));
                intent.putExtra("classGradeType", 3);
                intent.putExtra("student",student);
                BasicCourseListFragment.this.startActivity(intent);
            }
        });

        return contentView;
    }

    private ClassManageOptionWindow classManageOptionWindow;

    @Override
    public void onStart() {
        super.onStart();
        // Casts the presenter inherited from BaseFragment to the contract type.
        // basicCoursePresenter is null until onStart runs, so onRefresh, onEvent and the window
        // callbacks depend on the fragment having started.
        basicCoursePresenter = ((BasicCourseContract.IBasicCoursePresenter) this.presenter);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideSideBar();
    }

    @Override
    public void onStartRetrieveBasicCourses() {
        // With no rows, the full loading page is shown. With rows present, a non-blocking
        // indicator leaves them visible. Callers that clear nodes before retrieving therefore
        // always get the full page.
        if (nodes.size() == 0)
            displayLoadingPage();
        else
            displayLoadingIndicator(false);
    }

    @Override
    public void onFail(final String errorType) {
        // The UI work is posted to the main thread, so this callback may be invoked from a
        // background thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nodes.size() == 0) {
                    // Only this exact error string gets the empty-page layout, and any other
                    // message gets the fail page. Both apply only while the list is empty.
                    // Otherwise the old rows stay and only a fail indicator appears.
                    if ("没找到相关信息".equals(errorType)) {
                        displayEmptyPage("没找到相关信息");
                    } else {
                        displayFailPage(errorType);
                    }
                }
                else {
                    displayFailIndicator(errorType);
                }
            }
        });
    }

    @Override
    public void onSuccess(final List<INode> classGrades) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The indicator is dismissed only when the loading view reports it is still
                // loading. showContent then replaces any full-page loading, empty or fail view.
                if (mLoadingView.isLoading())
                    dismissLoadingIndicator();
                showContent();
                // Replaces the list contents instead of appending, so a repeated success does not
                // duplicate rows. notifyDataSetChanged redraws everything because no per-item
                // changes are computed.
                nodes.clear();
                nodes.addAll(classGrades);
                treeViewAdapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onQuitGradeSuccess(final ClassGradeModel classGrade) {
        // Clearing first makes the retrieval that follows show the full loading page instead of
        // the indicator. The dialog is dismissed only after the quit succeeded.
        nodes.clear();
        warningWindowHelper.dismiss();
        basicCoursePresenter.retrieveBasicCourses(stuId);

    }

    private WarningWindowHelper warningWindowHelper;


    @Override
    public void displayClassManageOption(ClassGradeModel classGradeModel) {
        // Stored before the window opens so the quit confirmation later knows which grade to act
        // on.
        this.editedClassGrade = classGradeModel;
        classManageOptionWindow.show(getActivity().getWindow().getDecorView(), classGradeModel);
    }

    @Override
    public void onRefresh() {
        // Empties the visible list at once and stops the swipe spinner immediately. Progress then
        // shows through onStartRetrieveBasicCourses, which picks the full loading page because
        // nodes is now empty.
        this.nodes.clear();
        treeViewAdapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        basicCoursePresenter.retrieveBasicCourses(stuId);
    }

    @Override
    public void displayCourseOperateOption(MainCourseModel mainCourseModel) {
        // Copies the model into the field layout of ClassGradeConverter.OriginalCourse and wraps
        // it in a Course, so CourseOperateActivity receives the same type for either kind of node.
        // The schedule fields and courseType "basic" are sent as separate extras.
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
        intent.putExtra("courseType", "basic");
        intent.putExtra("startTime", mainCourseModel.addclassgradesdate);

        getActivity().startActivity(intent);
    }

    @Override
    public void displayCourseOperateOption(SubCourseModel subCourseModel) {
        // Field-for-field the same mapping as the MainCourseModel overload, so both must be kept
        // in step whenever either model or OriginalCourse changes.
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
        intent.putExtra("courseType", "basic");
        intent.putExtra("startTime", subCourseModel.addclassgradesdate);
        getActivity().startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(RefreshCourseScheduleEvent event) {
        // Acts only when the event's target equals this class's simple name. Refresh events
        // addressed to the sibling schedule fragment are therefore ignored here.
        if (event.target.equals(BasicCourseListFragment.class.getSimpleName())) {
            nodes.clear();
            treeViewAdapter.notifyDataSetChanged();
            basicCoursePresenter.retrieveBasicCourses(stuId);
        }
    }

    @Override
    public void displayEmptyCourseWarningIndicator() {
        showSimpleAlertDialog("确定", "该课堂属于复习课堂,请展开辅课进行操作", null);
    }

    @Override
    public void onStartModifyCourseLaunchMode() {
        // Uses the non-blocking indicator so the current rows stay visible. Both the success and
        // the fail callback dismiss it.
        displayLoadingIndicator(false);
    }

    @Override
    public void onModifyCourseLaunchModeSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing nodes before refetching again makes the reload show the full loading
                // page.
                dismissLoadingIndicator();
                nodes.clear();
                basicCoursePresenter.retrieveBasicCourses(stuId);
                // Asks the sibling StuCourseSchedulesListFragment to reload through a targeted
                // event, since a changed launch mode also affects that list.
                EventBus.getDefault().post(new RefreshCourseScheduleEvent(StuCourseSchedulesListFragment.class.getSimpleName()));
            }
        });
    }

    @Override
    public void onModifyCourseLaunchModeFail(final String failReason) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            dismissLoadingIndicator();
                // The list is left as it was, and only the reason supplied by the presenter is
                // shown.
                GlobalToast.showFailureToast(getActivity(),failReason);
            }
        });
    }
}
