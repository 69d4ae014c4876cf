/*
 * Drives the basic course screen. It loads the student's class grades, lets the student quit a
 * grade, and toggles a grade's voice launch flag, reporting each outcome to the view. Loading goes
 * through BasicCourseUseCase, whose callback turns entities into ClassGradeModel nodes with
 * ClassGradeConverterRevised. Quitting posts straight to a REST endpoint with SimpleAsyncTask and,
 * on success, sends a quit command to the student's epalId on a separate thread. Load and flag
 * results reach the view only while isActive is true, but quit results and start notices are
 * delivered without that check.
 */
package com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.presenters;

import android.app.Activity;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.BasicCourseUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.RemoveCourseVoiceLaunchFlagUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.SetCourseVoiceLaunchFlagUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model.BasicCourseDataSource;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model.CourseSchduleDataSource;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.contracts.BasicCourseContract;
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

public class BasicCoursePresenter extends BasePresenter implements BasicCourseContract.IBasicCoursePresenter {
    private BasicCourseContract.IBasicCourseView mView;
    private BasicCourseUseCase basicCourseUseCase;
    /**
     * Formats today's date in year-month-day form for the date request parameter, using the
     * default locale.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Student id given at construction; start loads courses for it, and quitGrade and
     * modifyCourseLaunchMode send it as studentId.
     */
    private String stuId;
    /**
     * Read only after a successful quit, to get the epalId that the quit command is sent to.
     */
    private UserModel.Student student;
    private SetCourseVoiceLaunchFlagUseCase modifyCourseLaunchModeUseCase;
    private RemoveCourseVoiceLaunchFlagUseCase removeCourseVoiceLaunchFlagUseCase;

    public BasicCoursePresenter(BasicCourseContract.IBasicCourseView mView, String stuId, UserModel.Student student, Activity mActivity) {
        this.mView = mView;
        this.stuId = stuId;
        this.student = student;
        mView.setPresenter(this);
        basicCourseUseCase = new BasicCourseUseCase(new BasicCourseDataSource());
        // The set and remove use cases each get their own CourseSchduleDataSource instance.
        modifyCourseLaunchModeUseCase = new SetCourseVoiceLaunchFlagUseCase(new CourseSchduleDataSource());
        removeCourseVoiceLaunchFlagUseCase = new RemoveCourseVoiceLaunchFlagUseCase(new CourseSchduleDataSource());
    }

    @Override
    public void start() {
        // mFirstLoad comes from BasePresenter. Loading runs on the first start only, and clearing
        // the flag afterwards keeps later start calls from fetching again.
        if (mFirstLoad)
            retrieveBasicCourses(stuId);
        mFirstLoad = false;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void retrieveBasicCourses(String stuId) {
        // The request uses forward and backward set to -1, type 3 and today's date;
        // CourseVesselPresenter sends the same set.
        List<UseCase.RequestParameter> requestParams = new ArrayList<>();
        requestParams.add(new UseCase.RequestParameter("stdId", stuId));
        requestParams.add(new UseCase.RequestParameter("forward", "-1"));
        requestParams.add(new UseCase.RequestParameter("backward", "-1"));
        requestParams.add(new UseCase.RequestParameter("type", "3"));
        requestParams.add(new UseCase.RequestParameter("date", simpleDateFormat.format(new Date(System.currentTimeMillis()))));

        basicCourseUseCase.interact(requestParams, new BasicCourseUseCase.BasicCourseCallBack() {
            @Override
            public void onStart() {
                // Unlike the other callbacks here, the start notice is not guarded by isActive.
                mView.onStartRetrieveBasicCourses();
            }

            @Override
            public void onFail(String errorType) {
                if (mView.isActive())
                    mView.onFail(errorType);
            }

            @Override
            public void onSuccess(List<ClassGradeEntity> classGradeEntities) {
                if (mView.isActive()){

                    List<INode> nodes =new ArrayList<>();
                    // _initialize turns the entities into models. The loop below then applies
                    // matching entities to each model before it is added to the node list.
                    List<ClassGradeModel> initializeClassGradeModels = ClassGradeConverterRevised._initialize(classGradeEntities);

                    for (int i = 0; i < initializeClassGradeModels.size(); i++) {
                        ClassGradeModel classGradeModel = initializeClassGradeModels.get(i);

                        // Each model is checked against every entity, so n models and m entities
                        // cost n times m comparisons. Every matching entity, duplicates included,
                        // is passed to arrageCourse in list order.
                        for (int j = 0; j < classGradeEntities.size(); j++) {
                            ClassGradeEntity classGradeEntity = classGradeEntities.get(j);
                            if(classGradeEntity.classGradesId==classGradeModel.classGradesId) {

                                // When the model's error is 3, arrageCourse gets -1 instead of the
                                // stored progress. Error is then set back to 3, so any change the
                                // call makes to it does not last.
                                if(classGradeModel.error==3) {
                                    ClassGradeConverterRevised.arrageCourse(classGradeModel, classGradeEntity, -1);
                                    classGradeModel.error = 3;
                                }else{
                                    // Otherwise the model's own progress is passed:
                                    // Integer.MAX_VALUE unless _initialize or an earlier matching
                                    // entity changed it.
                                    ClassGradeConverterRevised.arrageCourse(classGradeModel, classGradeEntity, classGradeModel.progress);
                                }

                            }
                        }
                        // A model is added even when no entity matched its id, so nodes has
                        // exactly as many entries as _initialize returned.
                        nodes.add(classGradeModel);
                    }

                    if (mView.isActive()) {
                        // An empty list can only come from _initialize returning no models. It is
                        // reported as a failure with a fixed not-found message, not as an empty
                        // success.
                        if (nodes.size() == 0)
                            mView.onFail("没找到相关信息");
                        else
                            mView.onSuccess(nodes);
                    }
                }
            }
        });
    }


    @Override
    public void quitGrade(final ClassGradeModel classGrade) {
        // Quitting sends gradesStatus -1 with the student and grade ids to the quit endpoint, with
        // no use case in between.
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("studentId", stuId));
        parameters.add(new BasicNameValuePair("gradesId", String.valueOf(classGrade.classGradesId)));
        parameters.add(new BasicNameValuePair("gradesStatus", "-1"));
        SimpleAsyncTask quitTask = new SimpleAsyncTask(C.REST_API_QUIT_VIRTUAL_GRADE, parameters, null);
        quitTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onCancel(SimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                mView.dismissLoadingIndicator();
                try {
                    JSONObject result = new JSONObject(json);
                    // A success value of 1 means the quit was accepted, and any other value shows
                    // a server error toast. A missing key or malformed JSON throws JSONException
                    // and lands in the catch.
                    int success = result.getInt("success");
                    if (success == 1) {
                        // The view is told first. The command below is sent afterwards, and its
                        // outcome is never reported.
                        mView.onQuitGradeSuccess(classGrade);
                        // Sending runs on its own thread so this callback returns without waiting
                        // for it. Nothing is sent when the student's epalId is null or empty.
                        new Thread() {
                            @Override
                            public void run() {
                                String epalId = student.epalId;
                                if (epalId != null && !epalId.isEmpty()) {
                                    String cmd = CommandGeneratorKt.quitClassCommand(classGrade.classGradesId);
                                    CommandSenderHelper.INSTANCE.send(cmd, epalId);
                                }
                            }
                        }.start();
                    } else {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON gets the same network toast as a transport failure.
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                // The indicator shown here is dismissed in both onSuccess and onFail; onCancel
                // leaves it as it is.
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请检查网络是否可用");
            }
        });
        quitTask.execute();
    }

    @Override
    public void modifyCourseLaunchMode(String studentId, ClassGradeModel classGradeModel) {
        List<UseCase.RequestParameter> requestParams = new ArrayList<>();
        // The request carries the stuId field as studentId, together with the grade's id.
        requestParams.add(new UseCase.RequestParameter("studentId", stuId));
        requestParams.add(new UseCase.RequestParameter("gradeId", String.valueOf(classGradeModel.classGradesId)));
        // A relaType of 1 calls the remove use case, and any other value calls the set use case.
        // relaType is not updated here, so calling again with the same model repeats the same
        // request.
        if(classGradeModel.relaType==1){
            // Both branches report through the same view methods, so the view cannot tell a
            // removal from a set.
            removeCourseVoiceLaunchFlagUseCase.interact(requestParams, new RemoveCourseVoiceLaunchFlagUseCase.RemoveCourseVoiceLaunchFlagCallBack() {
                @Override
                public void onStart() {
                    mView.onStartModifyCourseLaunchMode();
                }

                @Override
                public void onFail(String errorType) {
                    if (mView.isActive()) {
                        mView.onModifyCourseLaunchModeFail(errorType);
                    }
                }

                @Override
                public void onSuccess() {
                    if (mView.isActive()) {
                        mView.onModifyCourseLaunchModeSuccess();
                    }
                }
            });
        }else {
            modifyCourseLaunchModeUseCase.interact(requestParams, new SetCourseVoiceLaunchFlagUseCase.ModifyCourseLaunchModeCallBack() {
                @Override
                public void onStart() {
                    mView.onStartModifyCourseLaunchMode();
                }

                @Override
                public void onFail(String errorType) {
                    if (mView.isActive()) {
                        mView.onModifyCourseLaunchModeFail(errorType);
                    }
                }

                @Override
                public void onSuccess() {
                    if (mView.isActive()) {
                        mView.onModifyCourseLaunchModeSuccess();
                    }
                }
            });
        }
    }
}
