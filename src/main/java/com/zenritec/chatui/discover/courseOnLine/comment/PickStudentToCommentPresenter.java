/*
 * Loads one classroom's students from the server and hands them to the pick-student view. The
 * constructor stores the classroom id and registers with the view. start fetches only on its first
 * call, tracked by mFirstLoad from BasePresenter. The reply is parsed with Gson into a BasicModel
 * holding a StudentModel list. Results and errors reach the view only while it reports itself
 * active.
 */
package com.zenritec.chatui.discover.courseOnLine.comment;

import com.zenritec.chatui.contract.PickStuToCommentContract;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.model.StudentModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.constant.C;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PickStudentToCommentPresenter extends BasePresenter implements PickStuToCommentContract.IPickStudenToCommentPresenter{
    private String classRoomId;
    private PickStuToCommentContract.IPickStudentView mView;
    public PickStudentToCommentPresenter(String classRoomId,PickStuToCommentContract.IPickStudentView pickStudentView){
        this.classRoomId = classRoomId;
        mView = pickStudentView;
        pickStudentView.setPresenter(this);
    }

    @Override
    public void start() {
        // mFirstLoad is cleared right after the call, so later start calls, such as on returning
        // to the screen, do not fetch again or append duplicate rows.
        if (mFirstLoad) {
            obtainStudents();
        }
        mFirstLoad = false;
    }

    @Override
    public void cancel() {

    }

    public void obtainStudents() {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("classGradesId",classRoomId));
        parameters.add(new BasicNameValuePair("page","1"));
        // Page 1 with a page size of 100000 asks for the whole class in one request, and no
        // further pages are requested.
        parameters.add(new BasicNameValuePair("pageSize","100000"));
        SimpleAsyncTask task1 = new SimpleAsyncTask(C.REST_API_STUDENTS,parameters,null);
        task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                Gson gson = new Gson();
                BasicModel<List<StudentModel>> baseModel = gson.fromJson(json, new TypeToken<BasicModel<List<StudentModel>>>() {}.getType());
                // A success value of 1 with non-empty data shows the rows, while null or empty
                // data maps to error type 0. Any other success value, like a transport failure in
                // onFail, maps to error type 1.
                if(baseModel.success == 1){
                    List<StudentModel> students = baseModel.data;
                    if(mView.isActive()){
                        if(students != null && students.size() > 0){
                            mView.showContent();
                            mView.displayStudents(students);
                        }else{
                            mView.onloadStudentFail(0);
                        }
                    }
                }else if(mView.isActive()){
                    mView.onloadStudentFail(1);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                    // The full loading page is shown only while mFirstLoad is still set.
                    if(mFirstLoad){
                       mView.displayLoadingPage();
                    }
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                if (mView.isActive()) {
                    mView.onloadStudentFail(1);
                }
            }
        });
        task1.execute();
    }
}
