/*
 * Lets a teacher choose classes to push a prepared lesson to. start() loads the teacher's classes
 * through GetClassUseCase and hands the unsorted list to the view. saveCmdToServer posts a launch
 * command for a PrepareLessonResultModel to the chosen class ids through RevisedAsyncTask, using
 * command text built by getLaucheModeJson. Results reach mView as success callbacks or as the
 * integer failure codes 1000, 1001 and 1002.
 */
package com.zenritec.chatui.courseGenerator.presentation.presenter;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.courseGenerator.domain.entity.ClassEntityWrapper;
import com.zenritec.chatui.courseGenerator.domain.usecase.GetClassUseCase;
import com.zenritec.chatui.courseGenerator.model.ClassDataSource;
import com.zenritec.chatui.courseGenerator.presentation.contract.ClassListToPushContract;
import com.zenritec.chatui.courseGenerator.presentation.converter.ClassConverter;
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel;
import com.zenritec.chatui.discover.courseOnLine.base.UseCase;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.util.RevisedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ClassListToPushPresenter extends BasePresenter implements ClassListToPushContract.IClassListPresenter {
    private ClassListToPushContract.IClassListView mView;
    private GetClassUseCase getClassUseCase;
    private int teacherId;

    @Override
    public void saveCmdToServer(PrepareLessonResultModel course, String classIds,int launchMode) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("classRoomId", course.service_id));
        params.add(new BasicNameValuePair("classRoomScript",getLaucheModeJson(course,launchMode) ));
        // cmdDoStatus "0" and empty epalId, groupId and epalIds accompany every batch request; the
        // targets are given only by classIds under type "classBatch".
        params.add(new BasicNameValuePair("cmdDoStatus", "0"));
        params.add(new BasicNameValuePair("epalId", ""));
        params.add(new BasicNameValuePair("groupId", ""));
        params.add(new BasicNameValuePair("epalIds", ""));
        params.add(new BasicNameValuePair("type", "classBatch"));
        params.add(new BasicNameValuePair("classIds", classIds));
        params.add(new BasicNameValuePair("appAccount", QuasaraApplication.getInstance().getUserName()));
        RevisedAsyncTask task1 = new RevisedAsyncTask("https://wechat.classpush.example/wechat/api/saveClassRoomPush", params, null);
        task1.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(RevisedAsyncTask task, String json) {
                try {
                    JSONObject result = new JSONObject(json);
                    int errorCode = result.getInt("success");
                    // Only success values 1 and 0 are handled. Any other integer reaches neither
                    // onSavingCmdSuccess nor onSavingCmdFail, while a missing or non-integer
                    // "success" ends in the catch as 1000.
                    if (errorCode == 1) {
                        mView.onSavingCmdSuccess();
                    } else if (errorCode == 0) {
                        mView.onSavingCmdFail(1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mView.onSavingCmdFail(1000);
                }
            }

            @Override
            public void onSending(RevisedAsyncTask task) {
                // The view is told the save has started from the task's onSending callback, not
                // before execute().
                mView.onStartSavingCmdToServer();
            }

            @Override
            public void onFail(RevisedAsyncTask task, String failreason) {
                // Transport failures always map to 1001, whatever failreason says.
                mView.onSavingCmdFail(1001);
            }

            @Override
            public void onCancel(RevisedAsyncTask task) {
            }
        });
        task1.execute();
    }

    /**
     * Builds the push command as the prefix "epal_play:" followed by a JSON object with the
     * lesson's id and name, fixed url, action and times values, and launchMode as "start". For
     * example, launchMode 0 gives "epal_play:{...,"start":0}". If a put throws, the exception is
     * printed and the keys added up to that point are still returned.
     */
    private String getLaucheModeJson(PrepareLessonResultModel course,int launchMode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", course.service_id);
            jsonObject.put("name", course.name);
            jsonObject.put("url","LESSON_ONLINE");
            jsonObject.put("action", 11);
            jsonObject.put("times", 1);
            jsonObject.put("start", launchMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String push_cmd_text = "epal_play:" + jsonObject.toString();
        return  push_cmd_text;
    }

    /**
     * The view receives its presenter here; only the class-loading use case is built, because
     * saving commands goes through RevisedAsyncTask directly.
     */
    public ClassListToPushPresenter(ClassListToPushContract.IClassListView mView, int teacherId) {
        this.mView = mView;
        this.teacherId = teacherId;
        mView.setPresenter(this);
        getClassUseCase = new GetClassUseCase(new ClassDataSource());
    }

    @Override
    public void start() {
        fetchClass(teacherId);
    }

    @Override
    public void cancel() {

    }

    /**
     * Always asks for page 1 with pageSize 10000, so the teacher's whole class list arrives in one
     * response. Unlike the plain class list screen, there is no sorting and no page guard.
     */
    public void fetchClass(int teacherId) {
        List<UseCase.RequestParameter> requestParameters = new ArrayList<>();
        requestParameters.add(new UseCase.RequestParameter("classTeacherId", String.valueOf(teacherId)));
        requestParameters.add(new UseCase.RequestParameter("pageNumber", String.valueOf(1)));
        requestParameters.add(new UseCase.RequestParameter("pageSize", "10000"));
        getClassUseCase.interact(requestParameters, new GetClassUseCase.GetClassCallBack() {
            @Override
            public void onStart() {
                mView.onLoadingClass();
            }

            @Override
            public void onFail(String errorType) {
                // Only the three known error strings produce a code (1001, 1000, 1002 in that
                // order); any other string gives the view no callback.
                if(mView.isActive())
                    switch (errorType){
                        case "\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u53ef\u7528":
                            mView.onLoadClassFail(1001);
                            break;
                        case "\u670d\u52a1\u5668\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5":
                            mView.onLoadClassFail(1000);
                            break;
                        case "\u6ca1\u627e\u5230\u76f8\u5173\u4fe1\u606f":
                            mView.onLoadClassFail(1002);
                            break;
                    }
            }

            @Override
            public void onSuccess(ClassEntityWrapper classEntityWrapper) {
                if(mView.isActive()) {
                    List<ClassModel> classModels = ClassConverter.convert(classEntityWrapper.classEntities);
                    // A null or empty converted list is reported as code 1002, the same code as
                    // the third known error string.
                    if (classModels != null&&classModels.size()>0) {
                        mView.onLoadClassSuccess(classModels);
                    } else {
                        mView.onLoadClassFail(1002);
                    }
                }
            }
        });
    }




}
