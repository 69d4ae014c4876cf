/*
 * Shows one virtual class: a detail request fetches its name, cover and summary, and only after
 * the server reports success does a second request load course data and pick out this class. The
 * id, student id and class type passed to the constructor stay fixed and drive both requests.
 * Which use case supplies the courses depends on the class type. Each result is converted into
 * ClassGradeModel nodes for the view. The inherited mFirstLoad flag lets start() trigger loading
 * until the schedule branch has delivered its result.
 */
package com.zenritec.chatui.discover.courseOnLine.virtualClass;

import android.app.Activity;
import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.discover.courseOnLine.courseBundle.presentation.models.INode;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.ClassGradeEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.entities.LevelPicEntity;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.BasicCourseUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.domain.usecases.CourseScheduleUseCase;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model.BasicCourseDataSource;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.model.CourseSchduleDataSource;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.converters.ClassGradeConverterRevised;
import com.zenritec.chatui.discover.courseOnLine.revisedCourseSchedule.presentation.models.ClassGradeModel;
import com.zenritec.chatui.model.UserModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the virtual class detail screen. It talks to its view only while the view reports
 * itself active, so late callbacks after the screen goes away do nothing.
 */
public class VirtualClassPresenter extends BasePresenter implements VirtualClassContract.IObtainVirtualClassDetailPresenter{
    private String stuId;
    private String classGradeId;

    private VirtualClassContract.IDisplayVirtualClassDetailView mView;
    private Activity mActivity;
    /**
     * The constructor replaces this formatter with a date-only "yyyy-MM-dd" pattern, so course
     * request dates carry no time part.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private SimpleDateFormat simpleDateFormatSimple = new SimpleDateFormat("yyyy-MM-dd");
    private CourseScheduleUseCase courseScheduleUseCase;
    private BasicCourseUseCase basicCourseUseCase;
    private List<ClassGradeEntity> classGrades = new ArrayList<>();
    /**
     * Selects the course source in obtainCourses. Only 1 and 3 are handled; with any other value,
     * including the default -1, no course request is made once the class detail has loaded.
     */
    private int classGradeType = -1;

    /**
     * The view is wired to this presenter here. classGradeId must be a decimal integer string,
     * because the course callbacks parse it with Integer.parseInt to match entity ids.
     */
    public VirtualClassPresenter(VirtualClassContract.IDisplayVirtualClassDetailView view, UserModel.Student student, String stuId, String name, String classGradeId, int classGradeType, Activity activity) {
        this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.mView = view;
        this.stuId = stuId;
        this.classGradeId = classGradeId;
        this.classGradeType = classGradeType;
        mView.setPresenter(this);
        this.mActivity = activity;
        courseScheduleUseCase = new CourseScheduleUseCase(new CourseSchduleDataSource());
        basicCourseUseCase = new BasicCourseUseCase(new BasicCourseDataSource());
    }

    @Override
    public void obtianVirtualClassDetail(String stuid, String classGradeId) {
        obtainVirtualClassMsg(classGradeId);
    }

    @Override
    public void registerSendMessageManager() {

    }

    @Override
    public void unregisterSendMessageManager() {

    }

    @Override
    public void start() {
        // mFirstLoad comes from BasePresenter. The course-schedule success path sets it to false,
        // after which start() no longer reloads.
        if(mFirstLoad) {
            obtianVirtualClassDetail(stuId, classGradeId);
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * First step of loading. It posts classGradesId to the detail endpoint and chains
     * obtainCourses from inside the success callback, so courses are never requested before the
     * detail has parsed.
     */
    private void obtainVirtualClassMsg(String classGradeId){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("classGradesId", classGradeId));
        SimpleAsyncTask classGradeMsg = new SimpleAsyncTask(QuasaraApplication.DOMIAN+"wechat/api/getClassGradesDetailInfo", params, null);
        classGradeMsg.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onCancel(SimpleAsyncTask task) {

            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String response) {
                try {
                    // Any malformed body, or a missing "success" key, throws JSONException and
                    // ends in the network-failure message instead.
                    JSONObject jObject = new JSONObject(response);
                    int success = jObject.getInt("success");
                    // Any other success value reports a failure and requests no courses.
                    if(success ==1){
                        // Course loading below still runs when the view is inactive; only the
                        // display call is skipped.
                        if(mView.isActive()) {
                            String className = "未知";
                            String classCover = "";
                            String classSummary = "暂无";
                            // Without a "data" object the fallback name, empty cover and fallback
                            // summary are shown as-is.
                            if (jObject.has("data")) {
                                JSONObject data = jObject.getJSONObject("data");
                                Gson gson = new Gson();
                                // Gson maps the data object onto ClassGradeInfoModel, so field
                                // names in that model must match the JSON keys.
                                ClassGradeInfoModel model = gson.fromJson(data.toString(), new TypeToken<ClassGradeInfoModel>() {
                                }.getType());
                                // Empty or null values are replaced the same way as when "data" is
                                // absent.
                                className = TextUtils.isEmpty(model.classGradesName) ? "未知" : model.classGradesName;
                                classCover = TextUtils.isEmpty(model.cover) ? "" : model.cover;
                                classSummary = TextUtils.isEmpty(model.summary) ? "暂无" : model.summary;
                            }
                            mView.displayVirtualClassMsg(className, classCover, classSummary);
                        }
                        // Uses the stored stuId, not any value from the response.
                        obtainCourses(stuId);
                    } else {
                        if(mView.isActive()) {
                            mView.onFail("没找到相关信息");
                        }
                    }
                } catch (JSONException e) {
                    if(mView.isActive()) {
                        mView.onFail("请检查网络是否可用");
                    }
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                // Shows the loading page as soon as the detail request starts; the course use
                // cases show it again when they start.
                mView.displayLoadingPage();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                if(mView.isActive()) {
                    mView.onFail("请检查网络是否可用");
                }
            }
        });
        classGradeMsg.execute();
    }

    /**
     * Builds the shared request parameters, with forward and backward both "-1" and today's date.
     * Only the type value and the use case differ between the two branches.
     */
    private void obtainCourses(String stdId){
        // type 1 is loaded from the course schedule, type 3 from the basic course list
        switch (classGradeType){
            case 1:
                List<UseCase.RequestParameter> requestParams = new ArrayList<>();
                requestParams.add(new UseCase.RequestParameter("stdId", stdId));
                requestParams.add(new UseCase.RequestParameter("forward","-1"));
                requestParams.add(new UseCase.RequestParameter("backward","-1"));
                requestParams.add(new UseCase.RequestParameter("type","1-2"));
                // With the date-only pattern from the constructor, a request made today sends a
                // value like "2024-05-17" in this form.
                String dateStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                requestParams.add(new UseCase.RequestParameter("date",dateStr));
                courseScheduleUseCase.interact(requestParams, new CourseScheduleUseCase.CourseScheduleCallBack() {
                    @Override
                    public void onStart() {
                        mView.displayLoadingPage();
                    }

                    @Override
                    public void onFail(String errorType) {
                        if(mView.isActive()) {
                            mView.onFail(errorType);
                        }
                    }

                    @Override
                    public void onSuccess(List<ClassGradeEntity> classGradeModels, int integral, int contributionm, LevelPicEntity levelPicEntity) {
                        if(mView.isActive()) {
                            ArrayList<ClassGradeEntity> classGradeList = new ArrayList<>();
                            for(int i = 0;i < classGradeModels.size();i++) {
                                // The loop keeps at most one entity: the first whose classGradesId
                                // equals the parsed class id, then breaks. For example, with ids
                                // 12, 40, 40 and classGradeId "40", only the first 40 is kept.
                                if (classGradeModels.get(i).classGradesId == Integer.parseInt(classGradeId)) {
                                    classGradeList.add(classGradeModels.get(i));
                                    break;
                                }
                            }
                            List<INode> nodes = new ArrayList<>();
                            // The converter receives a list of zero or one entity, so at most one
                            // node results.
                            List<ClassGradeModel> arrageCourseInCourseIntroduct = ClassGradeConverterRevised.initialize(classGradeList);
                            // If the class was not in the response, both lists are empty, no node
                            // is added, and the view gets the not-found message below.
                            if (!arrageCourseInCourseIntroduct.isEmpty() && !classGradeList.isEmpty()) {
                                ClassGradeModel modelTemp = arrageCourseInCourseIntroduct.get(0);
                                ClassGradeEntity model = classGradeList.get(0);
                                if (model.classGradesId == modelTemp.classGradesId) {
                                    // When the converted model already carries error 3, the value
                                    // is written back after arrageCourse, so an error of 3 is
                                    // still set on the node after arranging.
                                    if (modelTemp.error == 3) {
                                        ClassGradeConverterRevised.arrageCourse(modelTemp, model, Integer.MAX_VALUE);
                                        modelTemp.error = 3;
                                    } else {
                                        ClassGradeConverterRevised.arrageCourse(modelTemp, model, Integer.MAX_VALUE);
                                    }
                                }
                                nodes.add(modelTemp);
                            }
                            // Cleared before the empty check, so start() no longer reloads even
                            // when nothing was found.
                            mFirstLoad = false;
                            // An empty result is reported through onFail rather than as an empty
                            // success list.
                            if(nodes.size()==0){
                                mView.onFail("没找到相关信息");
                                return;
                            }
                            mView.onSuccess(nodes);
                        }
                    }
                });
                break;
            case 3:
                List<UseCase.RequestParameter> params = new ArrayList<>();
                params.add(new UseCase.RequestParameter("stdId", stdId));
                params.add(new UseCase.RequestParameter("forward","-1"));
                params.add(new UseCase.RequestParameter("backward","-1"));
                // The basic course list is requested with type "3", while the schedule branch asks
                // for "1-2".
                params.add(new UseCase.RequestParameter("type","3"));
                String dateString = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                params.add(new UseCase.RequestParameter("date",dateString));
                basicCourseUseCase.interact(params, new BasicCourseUseCase.BasicCourseCallBack() {
                    @Override
                    public void onStart() {
                        mView.displayLoadingPage();
                    }

                    @Override
                    public void onFail(String errorType) {
                        if(mView.isActive()) {
                            mView.onFail(errorType);
                        }
                    }

                    @Override
                    public void onSuccess(List<ClassGradeEntity> classGradeModels) {
                        if(mView.isActive()) {
                            ArrayList<ClassGradeEntity> classGradeList = new ArrayList<>();
                            for(int i = 0;i < classGradeModels.size();i++) {
                                // Same filtering as the schedule branch: the first entity whose id
                                // equals the parsed class id, or none.
                                if (classGradeModels.get(i).classGradesId == Integer.parseInt(classGradeId)) {
                                    classGradeList.add(classGradeModels.get(i));
                                    break;
                                }
                            }
                            List<INode> nodes = new ArrayList<>();
                            List<ClassGradeModel> arrageCourseInCourseIntroduct = ClassGradeConverterRevised.initialize(classGradeList);
                            // Unlike the schedule branch, every converted model is turned into a
                            // node, each one arranged in the inner loop.
                            for (int j = 0; j < arrageCourseInCourseIntroduct.size(); j++) {
                                ClassGradeModel modelTemp = arrageCourseInCourseIntroduct.get(j);
                                // Each converted model is matched against every entity in the full
                                // response, not only the filtered one, so arrageCourse runs once
                                // for each entity sharing its id. With two entities of id 40, it
                                // runs twice on the same model.
                                for (int k = 0; k < classGradeModels.size(); k++) {
                                    ClassGradeEntity model = classGradeModels.get(k);
                                    if (model.classGradesId == modelTemp.classGradesId) {
                                        // As in the schedule branch, an error of 3 is set again
                                        // after each arrangement so it stays on the node.
                                        if (modelTemp.error == 3) {
                                            ClassGradeConverterRevised.arrageCourse(modelTemp, model, Integer.MAX_VALUE);
                                            modelTemp.error = 3;
                                        } else {
                                            ClassGradeConverterRevised.arrageCourse(modelTemp, model, Integer.MAX_VALUE);
                                        }
                                    }
                                }
                                nodes.add(modelTemp);
                            }
                            // This branch does not clear mFirstLoad, so start() can still request
                            // the detail again after a result arrives.
                            if(nodes.size()==0){
                                mView.onFail("没找到相关信息");
                                return;
                            }
                            mView.onSuccess(nodes);
                        }
                    }

                });
                break;
        }
    }
}
