/*
 * Shows a class grade's name, cover and summary above a tree list of its courses. Data arrives
 * through presenter callbacks (displayVirtualClassMsg, onSuccess, onFail). onSuccess and onFail
 * post their UI work to the main thread. onSuccess refills the shared node list that the
 * TreeViewAdapter renders. The two displayCourseOperateOption overloads turn a main or sub course
 * into an OriginalCourse and open CourseOperateActivity with the student and schedule data. The
 * presenter's send-message manager is registered in onStart and released in onStop. EventBus
 * registration spans onCreate to onDestroy, and a RefreshCourseScheduleEvent clears the list and
 * requests the details again.
 */
package com.zenritec.chatui.discover.courseOnLine.virtualClass;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.view.treeView.view.TreeViewAdapter;
import com.zenritec.chatui.discover.courseOnLine.courseSchedule.CourseOperateActivity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverter;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.MainCourseModel;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.SubCourseModel;
import com.zenritec.chatui.discover.courseOnLine.virtualClass.viewHolders.NodeViewHolderFactory;
import com.zenritec.chatui.event.RefreshCourseScheduleEvent;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.mvp.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 二次，虚拟班级详情界面
 */
public class VirtualClassDetailFragment extends BaseFragment implements VirtualClassContract.IDisplayVirtualClassDetailView,View.OnClickListener {
    /**
     * Copied from the fragment arguments in onCreate; stuId and classGradeId are reused for each
     * refresh request.
     */
    private String stuId;
    private String stuName;
    private String classGradeId;
    private int classGradeType;

    private TextView tv_courseName;
    private TextView tv_summary;
    private ImageView iv_cover;
    private View course_operate_layer;
    private RelativeLayout rl_root;

    private LinearLayout ll_push;
    private LinearLayout ll_record;

    private RecyclerView rv_courses;
    private TreeViewAdapter treeViewAdapter;
    /**
     * The same list instance is handed to the TreeViewAdapter, so it is only cleared and refilled
     * in place and never reassigned; its size also decides how onFail reports errors.
     */
    private List<INode> nodes;
    private VirtualClassContract.IObtainVirtualClassDetailPresenter obtainVirtualClassDetailPresenter;
    private UserModel.Student student;

    {
        // Created at construction so the adapter and onFail can use an empty list before any data
        // arrives.
        nodes=new ArrayList<INode>();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        bundle.getString("virtualClassName");
        stuId=bundle.getString("stuId");
        stuName=bundle.getString("stuName");
        classGradeId=bundle.getString("classGradeId");
        // getInt returns 0 if the key is missing, but newInstance always stores it and the
        // activity passes -1 when its own extra is absent.
        classGradeType=bundle.getInt("classGradeType");
        if(bundle.getSerializable("student")!=null){
            student=(UserModel.Student)bundle.getSerializable("student");
        }
        // Paired with the unregister in onDestroy, so refresh events are received even while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView=super.onCreateView(inflater, container, savedInstanceState);
        configSideBar("班级详情");
        return fragmentView;
    }

    @Override public void onStart() {
        super.onStart();
        // Cast from the base class's presenter on every start; onStop and onEvent rely on this
        // field.
        obtainVirtualClassDetailPresenter=(VirtualClassContract.IObtainVirtualClassDetailPresenter)presenter;
        obtainVirtualClassDetailPresenter.registerSendMessageManager();
    }

    @Override public void onStop() {
        super.onStop();
        obtainVirtualClassDetailPresenter.unregisterSendMessageManager();
    }

    /**
     * The argument keys written here are the ones onCreate reads back.
     */
    public static VirtualClassDetailFragment newInstance(String virtualClassName,String stuId,String stuName,UserModel.Student student,String classGradeId,int classGradeType){
        VirtualClassDetailFragment virtualClassFragment=new VirtualClassDetailFragment();
        Bundle args=new Bundle();
        args.putString("virtualClassName", virtualClassName);
        args.putString("stuId",stuId);
        args.putString("stuName",stuName);
        // The student may be null; onCreate checks for that before casting.
        args.putSerializable("student",student);
        args.putString("classGradeId",classGradeId);
        args.putInt("classGradeType",classGradeType);
        virtualClassFragment.setArguments(args);
        return virtualClassFragment;
    }

    @Override public void displayVirtualClassMsg(String classGradesName, String cover, String summary) {
        // The cover is loaded asynchronously with the shared display options; a null or empty name
        // or summary is shown as an empty string.
        ImageLoader.getInstance().displayImage(cover, iv_cover, ImageUtils.displayoptions);
        tv_courseName.setText(TextUtils.isEmpty(classGradesName)?"":classGradesName);
        tv_summary.setText(TextUtils.isEmpty(summary)?"":summary);
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_push:
                break;
            case R.id.ll_record:
                break;
        }
    }

    @Override public void onFail(final String msg) {
        // Presenter callbacks may arrive off the main thread, so view changes are posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                // With no courses shown yet, the exact message "没找到相关信息" gives the empty page and
                // any other message the full fail page; once courses are listed, only an indicator
                // appears and the list stays visible.
                if(nodes.size()==0){
                    if("没找到相关信息".equals(msg)){
                        displayEmptyPage(msg);
                    }else{
                        displayFailPage(msg);
                    }
                }else{
                    displayFailIndicator(msg);
                }
            }
        });
    }

    @Override public void onSuccess(final List<INode> classGrades) {

        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                // The loading view is dismissed only if it is still spinning, e.g. on the first
                // load.
                if(mLoadingView.isLoading()){
                    dismissLoadingIndicator();
                }
                showContent();
                // Replaces the contents of the adapter's own list, then redraws it all.
                nodes.clear();
                nodes.addAll(classGrades);
                treeViewAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override public View createContentView() {
        View contentView= LayoutInflater.from(getActivity()).inflate(R.layout.fragment_virtualclass_detail,null);
        tv_courseName=(TextView)contentView.findViewById(R.id.tv_courseName);
        tv_summary=(TextView)contentView.findViewById(R.id.tv_summary);
        iv_cover=(ImageView)contentView.findViewById(R.id.iv_cover);
//-----------底部操作按钮--------------------------------
        course_operate_layer=contentView.findViewById(R.id.course_operate_layer);
        ll_push=(LinearLayout)course_operate_layer.findViewById(R.id.ll_push);
        ll_push.setOnClickListener(this);
        ll_record=(LinearLayout)course_operate_layer.findViewById(R.id.ll_record);
        ll_record.setOnClickListener(this);

        rl_root=(RelativeLayout)contentView.findViewById(R.id.rl_root);
        contentView.findViewById(R.id.section_backward).setOnClickListener(this);
        rv_courses=(RecyclerView)contentView.findViewById(R.id.rv_courses);
        final  LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
        rv_courses.setLayoutManager(linearLayoutManager);
        rv_courses.setBackgroundColor(Color.parseColor("#f7f7f5"));
        // The adapter receives the shared node list, the view holder factory, this fragment and
        // the presenter.
        treeViewAdapter= new TreeViewAdapter(nodes, new NodeViewHolderFactory(), this,presenter);
        rv_courses.setAdapter(treeViewAdapter);
        return contentView;
    }

    @Override public void displayCourseOperateOption(MainCourseModel mainCourseModel) {
        // Copies the main course's ids, schedule slot, room, cover and record fields into the
        // converter's raw course, then wraps it in a Course for the intent.
        ClassGradeConverter.OriginalCourse metaCourse=new ClassGradeConverter.OriginalCourse();
        metaCourse.class_grades_id=mainCourseModel.classGradesId;
        metaCourse.classcourseid=mainCourseModel.id;
        metaCourse.completetime=mainCourseModel.recordCompleteTime;
        metaCourse.cover=mainCourseModel.cover;
        metaCourse.doday=mainCourseModel.doDay;
        metaCourse.doslot=mainCourseModel.doSlot;
        metaCourse.roomid=mainCourseModel.classRoomId;
        metaCourse.roomname=mainCourseModel.doTitle;
        metaCourse.score=mainCourseModel.recordScore;
        ClassGradeConverter.Course metaCourse_new=new ClassGradeConverter.Course(metaCourse);

        Intent intent_course_operate = new Intent(getActivity(), CourseOperateActivity.class);
        intent_course_operate.putExtra("course",metaCourse_new);
        intent_course_operate.putExtra("stuId",stuId);
        intent_course_operate.putExtra("stuName",stuName);
        intent_course_operate.putExtra("student",student);
        intent_course_operate.putExtra("scheduleDoDay",mainCourseModel.scheduledoday);
        intent_course_operate.putExtra("scheduleid",mainCourseModel.scheduleid);
        intent_course_operate.putExtra("startTime",mainCourseModel.addclassgradesdate);
        // Only class types 1 ("alive") and 3 ("basic") add a courseType extra; any other value,
        // including the -1 default, leaves it out.
        switch (classGradeType){
            case 1:
                intent_course_operate.putExtra("courseType","alive");
                break;
            case 3:
                intent_course_operate.putExtra("courseType","basic");
                break;
        }
        getActivity().startActivity(intent_course_operate);
    }

    @Override public void displayCourseOperateOption(SubCourseModel subCourseModel) {
        // Same mapping and launch as the main-course overload, reading the fields from a sub
        // course.
        ClassGradeConverter.OriginalCourse metaCourse=new ClassGradeConverter.OriginalCourse();
        metaCourse.class_grades_id=subCourseModel.classGradesId;
        metaCourse.classcourseid=subCourseModel.id;
        metaCourse.completetime=subCourseModel.recordCompleteTime;
        metaCourse.cover=subCourseModel.cover;
        metaCourse.doday=subCourseModel.doDay;
        metaCourse.doslot=subCourseModel.doSlot;
        metaCourse.roomid=subCourseModel.classRoomId;
        metaCourse.roomname=subCourseModel.doTitle;
        metaCourse.score=subCourseModel.recordScore;
        ClassGradeConverter.Course metaCourse_new=new ClassGradeConverter.Course(metaCourse);

        Intent intent_course_operate = new Intent(getActivity(), CourseOperateActivity.class);
        intent_course_operate.putExtra("course",metaCourse_new);
        intent_course_operate.putExtra("stuId",stuId);
        intent_course_operate.putExtra("stuName",stuName);
        intent_course_operate.putExtra("student",student);
        intent_course_operate.putExtra("scheduleDoDay",subCourseModel.scheduledoday);
        intent_course_operate.putExtra("scheduleid",subCourseModel.scheduleid);
        intent_course_operate.putExtra("startTime",subCourseModel.addclassgradesdate);
        switch (classGradeType){
            case 1:
                intent_course_operate.putExtra("courseType","alive");
                break;
            case 3:
                intent_course_operate.putExtra("courseType","basic");
                break;
        }
        getActivity().startActivity(intent_course_operate);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate so the bus holds no reference after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the list on the UI thread so a later failure shows the full-page error, then asks the
     * presenter to reload with the same student and class grade ids.
     */
    public void onEvent(RefreshCourseScheduleEvent refreshEvent){
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                nodes.clear();
                // The adapter is null until the content view has been created.
                if(treeViewAdapter!=null){
                    treeViewAdapter.notifyDataSetChanged();
                }
            }
        });
        obtainVirtualClassDetailPresenter.obtianVirtualClassDetail(stuId,classGradeId);
    }

    @Override
    public void displayEmptyCourseWarningIndicator() {
        // Shows an alert with a single confirm button and no click handler, used when the chosen
        // class is a review class whose sub courses must be expanded instead.
        showSimpleAlertDialog("确定","该课堂属于复习课堂,请展开辅课进行操作",null);
    }
}
