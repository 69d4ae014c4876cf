/*
 * Presents a student's course schedule. It fetches the student's class grades through
 * CourseScheduleUseCase, turns each entity into a ClassGradeModel node with its courses arranged,
 * and hands the list to the view along with rank, coins and the level picture. It also lets the
 * student leave a grade through a direct HTTP request, after which a quit command is sent on a
 * background thread to the student's epalId. It toggles a grade's voice-launch flag through one of
 * two use cases. One CourseSchduleDataSource, built in the constructor, backs all three use cases,
 * and the use cases' fail and success callbacks first check that the view is still active.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.presenters;

import android.app.Activity;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.LevelPicEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.CourseScheduleUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.RemoveCourseVoiceLaunchFlagUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.SetCourseVoiceLaunchFlagUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model.CourseSchduleDataSource;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.StuCourseScheduleContract;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverterRevised;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.CommandSenderHelper;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.constant.C;
import com.velnoro.util.SimpleAsyncTask;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StuCourseSchedulePresenter extends BasePresenter implements StuCourseScheduleContract.IStuCourseSchedulePresenter {

    private StuCourseScheduleContract.IStuCourseScheduleView mView;
    /**
     * Formats the "date" request parameter as year-month-day for the current day.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Student id sent with the quit and launch-flag requests; the schedule request uses the id
     * passed to retrieveCourseSchedules instead.
     */
    private String stuId;
    private CourseScheduleUseCase courseScheduleUseCase;
    private SetCourseVoiceLaunchFlagUseCase modifyCourseLaunchModeUseCase;
    private RemoveCourseVoiceLaunchFlagUseCase removeCourseVoiceLaunchFlagUseCase;
    /**
     * Supplies the epalId that the quit command is sent to after a grade is left.
     */
    private UserModel.Student student;
    /**
     * Builds a single data source and shares it among the schedule, set-flag and remove-flag use
     * cases; the view receives this presenter before those use cases are created.
     */
    public StuCourseSchedulePresenter(StuCourseScheduleContract.IStuCourseScheduleView view, String stuId,UserModel.Student student, Activity mActivity) {
       this.mView=view;
       this.stuId=stuId;
       this.student=student;
       this.mView.setPresenter(this);
       CourseSchduleDataSource courseSchduleDataSource=new CourseSchduleDataSource();
       courseScheduleUseCase=new CourseScheduleUseCase(courseSchduleDataSource);
       modifyCourseLaunchModeUseCase=new SetCourseVoiceLaunchFlagUseCase(courseSchduleDataSource);
       removeCourseVoiceLaunchFlagUseCase=new RemoveCourseVoiceLaunchFlagUseCase(courseSchduleDataSource);
    }

    @Override
    public void start() {
        // Loads the schedule only on the first start, using the inherited mFirstLoad flag;
        // clearing the flag afterwards keeps later start calls from fetching again.
        if (mFirstLoad) {
            retrieveCourseSchedules(stuId);
        }
        mFirstLoad=false;
    }

    @Override
    public void cancel() {

    }


    @Override
    public void retrieveCourseSchedules(String studentId) {
        // Only the student id and the date vary between calls; forward, backward and type are
        // always sent with the same values.
        List<UseCase.RequestParameter> requestParams = new ArrayList<>();
        requestParams.add(new UseCase.RequestParameter("stdId",studentId));
        requestParams.add(new UseCase.RequestParameter("forward","-1"));
        requestParams.add(new UseCase.RequestParameter("backward","-1"));
        requestParams.add(new UseCase.RequestParameter("type","1-2"));
        // The java.sql.Date here only carries the current time into the formatter, giving today's
        // date in yyyy-MM-dd form.
        requestParams.add(new UseCase.RequestParameter("date",simpleDateFormat.format(new java.sql.Date(System.currentTimeMillis()))));
        courseScheduleUseCase.interact(requestParams, new CourseScheduleUseCase.CourseScheduleCallBack() {
            @Override
            public void onStart() {
                // The view is told the request started without an isActive check.
                mView.onStartRetrieveCourseSchedules();
            }

            @Override
            public void onFail(String errorType) {
                if(mView.isActive()){
                    mView.onFail(errorType);
                }
            }

            @Override
            public void onSuccess(List<ClassGradeEntity> classGrades, int lastRank, int lastCoins, LevelPicEntity levelPicgrouplink) {
                if(mView.isActive()){
                    //1.先initialize 这些课程
                    List<INode>nodes=new ArrayList<>();
                    // Converts the entities to models first; a null or empty result is reported to
                    // the view as a failure, and no nodes are delivered.
                    List<ClassGradeModel> classGradeModels=ClassGradeConverterRevised._initialize(classGrades);
                    if(classGradeModels == null || classGradeModels.size() ==0){
                        mView.onFail("没找到相关信息");
                        return;
                    }
                    // For each model, finds the entity with the same classGradesId and arranges
                    // its courses from it; a model with no matching entity is still added to the
                    // nodes, only without arranged courses.
                    for(int i =0;i<classGradeModels.size();i++){
                        ClassGradeModel tmp = classGradeModels.get(i);
                        int j=0;
                        for(;j<classGrades.size();j++){
                            ClassGradeEntity classGradeEntity=classGrades.get(j);
                            if(classGradeEntity.classGradesId == tmp.classGradesId){
                               // A model whose error is 3 is arranged with progress -1 instead of
                               // its own progress, and error is set back to 3 afterwards so it
                               // keeps that value whatever the arrange call leaves in it.
                               if(tmp.error == 3){
                                   ClassGradeConverterRevised.arrageCourse(tmp,classGradeEntity,-1);
                                   tmp.error=3;
                               }else{
                                   ClassGradeConverterRevised.arrageCourse(tmp,classGradeEntity,tmp.progress);
                               }
                               // Stops at the first matching entity, so later entities with the
                               // same id are never used for this model.
                               break;
                            }
                        }
                        nodes.add(tmp);
                    }
                    // Checked again just before delivery, in addition to the check at the top of
                    // onSuccess.
                    if(mView.isActive()){
                        mView.onSuccess(nodes,lastRank,lastCoins,levelPicgrouplink);
                    }
                }

            }
        });
    }

    @Override
    public void quitGrade(final ClassGradeModel classGrade) {
        // The request body is just these three pairs: studentId, gradesId and a gradesStatus of
        // -1, posted to the quit-grade endpoint.
        List<NameValuePair> requestParams = new ArrayList<>();
        requestParams.add(new BasicNameValuePair("studentId", stuId));
        requestParams.add(new BasicNameValuePair("gradesId", String.valueOf(classGrade.classGradesId)));
        requestParams.add(new BasicNameValuePair("gradesStatus", "-1"));
        SimpleAsyncTask quitGradeTask = new SimpleAsyncTask(C.REST_API_QUIT_VIRTUAL_GRADE, requestParams, null);
        quitGradeTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask httpPostRequest, String result) {
                // The indicator shown in onSending is dismissed before the response is parsed, so
                // it is hidden on success, on a server failure and on a parse error alike.
                mView.dismissLoadingIndicator();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "success" value of 1 counts as quitting; any other value shows a
                    // server error toast, and a missing key or non-JSON body lands in the
                    // JSONException branch.
                    if (jsonObject.getInt("success") == 1) {
                        mView.onQuitGradeSuccess(classGrade);
                        // The command is sent off the callback thread after the view has already
                        // been told of the quit; it is skipped when the student's epalId is null
                        // or empty.
                        new Thread(){
                            @Override
                            public void run() {
                                String epalId = student.epalId;
                                if (null != epalId && !epalId.isEmpty()) {
                                    String cmd = CommandGeneratorKt.quitClassCommand(classGrade.classGradesId);
                                    CommandSenderHelper.INSTANCE.send(cmd,student.epalId);
                                }
                            }
                        }.start();
                    } else
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍后重试");
                } catch (JSONException e) {
                    // A response that cannot be parsed is reported with the same network toast as
                    // a failed request.
                    e.printStackTrace();
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask httpPostRequest) {
                // Shown when the request starts sending; onSuccess and onFail both dismiss it.
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onFail(SimpleAsyncTask httpPostRequest, String errorMsg) {
                mView.dismissLoadingIndicator();
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask httpPostRequest) {

            }
        });
        // Starts the request; the listener set above receives its sending, success and fail
        // callbacks.
        quitGradeTask.execute();

    }



    @Override
    public void modifyCourseLaunchMode(String studentId, ClassGradeModel classGrade) {
        List<UseCase.RequestParameter> requestParams = new ArrayList<>();
        // The student id sent is the presenter's stuId.
        requestParams.add(new UseCase.RequestParameter("studentId",stuId));
        requestParams.add(new UseCase.RequestParameter("gradeId",String.valueOf(classGrade.classGradesId)));
        // relaType 1 goes to the remove-flag use case, and any other value goes to the set-flag
        // use case; both paths report through the same view callbacks.
        if(classGrade.relaType ==1){//移除
            removeCourseVoiceLaunchFlagUseCase.interact(requestParams,new RemoveCourseVoiceLaunchFlagUseCase.RemoveCourseVoiceLaunchFlagCallBack(){
                @Override
                public void onStart() {
                    mView.onStartModifyCourseLaunchMode();
                }
                @Override
                public void onFail(String errorType) {
                    if(mView.isActive()){
                        mView.onModifyCourseLaunchModeFail(errorType);
                    }
                }
                @Override
                public void onSuccess() {
                    if(mView.isActive()){
                        mView.onModifyCourseLaunchModeSuccess();
                    }
                }
            });
        }else{//添加
            modifyCourseLaunchModeUseCase.interact(requestParams,new SetCourseVoiceLaunchFlagUseCase.ModifyCourseLaunchModeCallBack(){
                @Override
                public void onStart() {
                    mView.onStartModifyCourseLaunchMode();
                }
                @Override
                public void onFail(String errorType) {
                    if(mView.isActive()){
                        mView.onModifyCourseLaunchModeFail(errorType);
                    }
                }
                @Override
                public void onSuccess() {
                    if(mView.isActive()){
                        mView.onModifyCourseLaunchModeSuccess();
                    }
                }
            });
        }
    }
}
