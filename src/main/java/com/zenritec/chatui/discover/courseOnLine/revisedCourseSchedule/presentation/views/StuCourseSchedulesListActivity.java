/*
 * Provides a student's course schedule screen, with the student's name in the header and the
 * schedule content held in a CourseVesselFragment. The activity is its own click listener for the
 * header buttons, the rename dialog and the "more" popup, and it sends each tap by view id.
 * Renaming goes through modifyStuName, which changes the header only after the server confirms.
 * The activity is registered with EventBus from onCreate until onDestroy, and its onEvent methods
 * update the name and the extra-message area when other parts of the app post events. A result
 * from AllJoinedClassesActivity is passed on as a RefreshAliveCourseEvent.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.zenritec.chatui.R;
import com.zenritec.chatui.contract.BehaviourContract;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.presenters.CourseVesselPresenter;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.views.fragments.CourseVesselFragment;
import com.zenritec.chatui.discover.courseOnLine.stuCourseSchdule.AllJoinedClassesActivity;
import com.zenritec.chatui.event.RefreshAliveCourseEvent;
import com.zenritec.chatui.event.SaveStudentNameEvent;
import com.zenritec.chatui.event.StuCourseScheduleEmptyEvent;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.utils.popupwindowbuilder.CommonPopupWindow;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.studentCourseSchedule.viewController.StudentCourseScheduleActivity;
import com.zenritec.mvp.BaseActivity;
import com.velnoro.constant.C;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StuCourseSchedulesListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The rename dialog, built once in initializeInputStuNameIndicator and reused for every
     * opening.
     */
    private CommonPopupWindow intputStuNameIndicator;
    /**
     * The "more" menu, created on first use in onClick and reused after that.
     */
    private PopupWindow           mPopupWindow;
    private TextView  tv_studentName;
    private EditText  et_inputContent;
    private String    stuName;
    private String    stuId;
    private UserModel.Student student;
    public  interface OnRefreshCourseScheduleCallBack{}
    private CourseVesselFragment courseVesselFragment;
    private LoadingView mLoadingView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_course_schedule_revised);
        mLoadingView = new LoadingView(this);
        stuId = getIntent().getStringExtra("stuId");
        stuName = getIntent().getStringExtra("studentName");
        student = (UserModel.Student) getIntent().getSerializableExtra("student");
        tv_studentName = (TextView) findViewById(R.id.tv_stuName);
        tv_studentName.setText(stuName);
        tv_studentName.setOnClickListener(this);
        findViewById(R.id.btn_addJoinedCourse).setOnClickListener(this);
        findViewById(R.id.btn_joinCourse).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Registration must happen before any event can arrive; the onEvent methods below are the
        // greenrobot EventBus handlers, and onDestroy unregisters so the finished activity no
        // longer receives events.
        EventBus.getDefault().register(this);
        // A new fragment is added only on a fresh start. After recreation the framework has
        // already restored it, so it is looked up by its tag to avoid stacking a second copy in
        // the container.
        if(savedInstanceState==null){
            courseVesselFragment = CourseVesselFragment.newInstance(this.stuId, this.stuName,this.student);
            FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_container,courseVesselFragment,CourseVesselFragment.TAG);
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved, at the cost that such a transaction may be lost on restore.
            transaction.show(courseVesselFragment).commitAllowingStateLoss();
        }else {
            courseVesselFragment  = (CourseVesselFragment) getSupportFragmentManager().findFragmentByTag(CourseVesselFragment.TAG);
        }
        // A presenter is built on every create, including after recreation, so the restored
        // fragment is also paired with one for this student id.
        new CourseVesselPresenter(courseVesselFragment,stuId);
        initializeInputStuNameIndicator();
    }

    @Override
    public void onClick(View v) {
        // The same method handles the header buttons, the dialog's cancel and confirm buttons and
        // the popup's three items, since each was given this activity as its listener.
        switch (v.getId()){
             case R.id.btn_back:
                 finish();
                 break;
            case R.id.btn_addJoinedCourse:
            case R.id.btn_joinCourse:
                intputStuNameIndicator.showAtLocation(getWindow().getDecorView(),Gravity.CENTER,0,0);
                break;
            case R.id.btn_cancel:
                intputStuNameIndicator.dismiss();
                break;
            case R.id.btn_confirm:
                // Trimming is used only for the empty check; the name is sent untrimmed, so "  Li
                // " is saved with its spaces.
                String  inputName = et_inputContent.getText().toString();
                if (!TextUtils.isEmpty(inputName.trim())){
                    modifyStuName(stuId,inputName);
                }else {
                    GlobalToast.showFailureToast(this, "请输入学生姓名");
                }
                break;
            case R.id.btn_more:
                if (mPopupWindow==null){
                    View         contentView  = LayoutInflater.from(this).inflate(R.layout.pop_stucoursched_list, null);
                    // The popup is sized from the screen: on a 1080 by 1920 screen it is 864 by
                    // 576 pixels.
                    mPopupWindow = new PopupWindow(contentView, (int) (ViewUtil.getScreenWidth()*0.8), (int) (ViewUtil.getScreenHeight()*0.3));

                    // A background drawable together with outside-touchable lets a tap outside the
                    // popup close it.
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                    mPopupWindow.setOutsideTouchable(true);

                    contentView.findViewById(R.id.tv_StudentCourseSchedule).setOnClickListener(this);
                    contentView.findViewById(R.id.tv_addJoinedCourse).setOnClickListener(this);
                    contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
                }
                mPopupWindow.showAtLocation(v,Gravity.CENTER,0,0);
                break;
            case R.id.tv_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.tv_StudentCourseSchedule:
                mPopupWindow.dismiss();
                Intent intent = new Intent(this, StudentCourseScheduleActivity.class);
                intent.putExtra("stuId",stuId);
                startActivity(intent);
                break;
            case R.id.tv_addJoinedCourse:
                mPopupWindow.dismiss();
                Intent _intent = new Intent(this,AllJoinedClassesActivity.class);
                _intent.putExtra("studentId",stuId);
                _intent.putExtra("studentName",stuName);
                // Request code 1 is the one onActivityResult matches to post the refresh event.
                startActivityForResult(_intent,1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==2&&resultCode==RESULT_OK){

        }else if (requestCode==1&&resultCode==RESULT_OK) {
            // A RESULT_OK from the joined-classes screen is sent as an event, so the subscribers
            // reload their own data and this activity does not touch the fragment.
            EventBus.getDefault().post(new RefreshAliveCourseEvent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(List<BehaviourContract.Behaviour> behaviors){

    }
    public void onEvent(SaveStudentNameEvent saveStudentNameEvent){
        // Keeps the stored name in sync with renames saved from other screens, so later screens
        // opened from the menu get the current name.
        stuName = saveStudentNameEvent.studentName;
        tv_studentName.setText(stuName);
    }

    public void onEvent(StuCourseScheduleEmptyEvent event){
        // The extra-message area is hidden when the schedule reports itself empty and shown
        // otherwise.
        if (event.isEmpty){
            findViewById(R.id.ll_additionalMsg).setVisibility(View.GONE);
        }else {
            findViewById(R.id.ll_additionalMsg).setVisibility(View.VISIBLE);
        }
    }


    private void initializeInputStuNameIndicator(){
        // The null check makes repeated calls reuse the dialog already built.
        if (intputStuNameIndicator == null){
            CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
            builder.setAnimationStyle(R.style.animation_tipdialog);
            builder.setOutsideTouchable(true);
            builder.setView(R.layout.fs_view_dialog_input_txt);
            // The width is 28/36 of the screen width, so a 1080-pixel screen gives 840; the height
            // wraps the content.
            builder.setWidthAndHeight(Math.round(ViewUtil.getScreenWidth() * 28/36f), ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                @Override
                public void getChildView(View view, int layoutResId) {
                    // 通过 view 找到你想要处理逻辑的控件
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_inputTitle);
                    tv_title.setText("请输入学生姓名");
                    // et_inputContent is assigned only here, and both the confirm branch and the
                    // dismiss listener read it.
                    et_inputContent = (EditText) view.findViewById(R.id.et_inputContent);
                    ((View) et_inputContent.getParent()).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_cancel).setOnClickListener(StuCourseSchedulesListActivity.this);
                    view.findViewById(R.id.btn_confirm).setOnClickListener(StuCourseSchedulesListActivity.this);
                }
            });
            intputStuNameIndicator = builder.create();
            intputStuNameIndicator.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing on every dismiss, whether by cancel, an outside tap or a successful
                    // save, means the dialog always opens empty.
                    et_inputContent.getText().clear();
                }
            });
        }
    }

    /**
     * A reply with success 1 counts as saved: the title updates and the dialog closes, which also
     * clears the input. Any other reply keeps the old name and the dialog.
     */
    public void modifyStuName(final String stuId,final String newName){
        List<NameValuePair> postParameters = new ArrayList<>();
        // The request sends the student id and the new name; onSending shows a blocking loader,
        // and onSuccess and onFail both end it.
        postParameters.add(new BasicNameValuePair("id", stuId));
        postParameters.add(new BasicNameValuePair("name",newName));
        SimpleAsyncTask task = new SimpleAsyncTask(C.REST_API_SAVE_STUDENT_NAME,postParameters,null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                mLoadingView.endloading();
                try {
                    if (new JSONObject(result).getInt("success") != 1) {
                        GlobalToast.showFailureToast(StuCourseSchedulesListActivity.this, "服务器异常,请稍后重试");
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalToast.showFailureToast(StuCourseSchedulesListActivity.this, "请检查网络是否可用 ");
                    return;
                }
                stuName = newName;
                tv_studentName.setText(stuName);
                intputStuNameIndicator.dismiss();
                GlobalToast.showSuccessToast(StuCourseSchedulesListActivity.this,"修改成功");

            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mLoadingView.loadingNoCancel();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mLoadingView.endloading();
                GlobalToast.showFailureToast(StuCourseSchedulesListActivity.this, "请检查网络是否可用 ");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }
}
