/*
 * Loads the learning records of a class grade from the server, either for one course or for one
 * date, and hands a de-duplicated list to OnLoadLearningRecordListener. Both requests ask for page
 * 1 with a page size of 10000 so that one call returns every item, parse data.items with Gson, and
 * then keep one record per studentId. onFail(0) means the server returned no records, and
 * onFail(1) means the request or its parsing failed.
 */
package com.zenritec.chatui.discover.courseOnLine.rating.usecase;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.rating.contracts.BatchRatingByCourseContract;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LearningRecordUseCase {
    private OnLoadLearningRecordListener mListener;
    public LearningRecordUseCase(OnLoadLearningRecordListener mListener){
        this.mListener = mListener;
    }
    //获取某个课程的学习记录
    public void retrieveLearingRecordByCourseId(String classGradesId,String classCourseId){
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("classGradesId", classGradesId));
        parameters.add(new BasicNameValuePair("classCourseId", classCourseId));
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("pageSize", "10000"));
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/getStudentListByClassGradesIdAndClassCourseId", parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only success == 1 is read further; the items array is mapped straight onto
                    // LearningRecord fields by Gson.
                    if(jsonObject.getInt("success")==1){
                        JSONObject data = jsonObject.getJSONObject("data");
                        List<BatchRatingByCourseContract.LearningRecord> learningRecords =new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<BatchRatingByCourseContract.LearningRecord>>() {}.getType());
                        // A null or empty parsed list gives onFail(0), kept separate from request
                        // or parse errors, which give onFail(1).
                        if(learningRecords!=null&&learningRecords.size()>0){
                            mListener.onSuccess(removeDuplicateLearingRecord(learningRecords));
                        }else{
                            mListener.onFail(0);
                        }
                    }else {
                        mListener.onFail(1);
                    }
                }catch (Exception e){
                    // Catches every exception, including Gson mapping errors and a missing data or
                    // items key, and reports them all as code 1.
                    mListener.onFail(1);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                // Passes null as the period, unlike the date-based load, so the listener can tell
                // which kind of load started.
                mListener.onStart(null);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mListener.onFail(1);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }
    //获取某个时间段的学习记录
    public void retrieveLearningRecordByPeriod(String classGradeId,final String date){
        // Follows the same flow as the course-based load but against a date-based endpoint; the
        // date is final so that onSending can pass it to onStart.
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("classGradesId", classGradeId));
        parameters.add(new BasicNameValuePair("date", date));
        parameters.add(new BasicNameValuePair("page", "1"));
        parameters.add(new BasicNameValuePair("pageSize", "10000"));
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/getStudentListByClassGradesIdAndDate", parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if(jsonObject.getInt("success")==1){
                        JSONObject data = jsonObject.getJSONObject("data");
                        List<BatchRatingByCourseContract.LearningRecord> learningRecords =new Gson().fromJson(data.getJSONArray("items").toString(), new TypeToken<List<BatchRatingByCourseContract.LearningRecord>>() {}.getType());
                        if(learningRecords!=null&&learningRecords.size()>0) {
                            mListener.onSuccess(removeDuplicateLearingRecord(learningRecords));
                        }else{
                            mListener.onFail(0);
                        }
                    }else {
                        mListener.onFail(1);
                    }
                }catch (Exception e){
                    mListener.onFail(1);
                }

            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mListener.onStart(date);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mListener.onFail(1);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }
    /**
     * Keeps one record per studentId in order of first appearance; a later duplicate replaces the
     * kept one when its score is at least as high. For studentIds 9 ("80"), 4 ("70"), 9 ("85") the
     * result is the "85" record followed by the "70" record.
     */
    private List<BatchRatingByCourseContract.LearningRecord> removeDuplicateLearingRecord(List<BatchRatingByCourseContract.LearningRecord> originalLearningRecords) {
        ArrayList<BatchRatingByCourseContract.LearningRecord> learningRecords = new ArrayList<>();
        for (int i = 0; i < originalLearningRecords.size(); i++) {
            BatchRatingByCourseContract.LearningRecord originalLearningRecord = originalLearningRecords.get(i);
            // The first record has nothing to compare against, so it is added directly.
            if (i == 0) {
                learningRecords.add(originalLearningRecord);
            } else {
                boolean flag = false;
                for (int j = 0; j < learningRecords.size(); j++) {
                    BatchRatingByCourseContract.LearningRecord learningRecord = learningRecords.get(j);
                    if (learningRecord.studentId == originalLearningRecord.studentId) {
                        flag = true;
                        // A score that is not an integer, such as null, empty or text, stays 0, so
                        // such a record ranks lowest but still wins a tie against another 0.
                        int score1=0;
                        int scrore2=0;
                        try {
                            score1 = Integer.parseInt(originalLearningRecord.score);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        try {
                            scrore2 = Integer.parseInt(learningRecord.score);
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                        // The >= makes the later record win ties, so of two records for one
                        // student that both score "80", the one later in the server list is kept.
                        if (score1 >= scrore2) {
                            learningRecords.set(j, originalLearningRecord);
                        }
                    }
                }
                // No kept record had this studentId, so it is appended at the end.
                if (!flag) {
                    learningRecords.add(originalLearningRecord);
                }
            }
        }
        return learningRecords;
    }

    /**
     * Receives the results of both loads; onStart gets the date for a period load and null for a
     * course load.
     */
    public interface OnLoadLearningRecordListener{
        void onStart(String period);
        void onSuccess(List<BatchRatingByCourseContract.LearningRecord> originalLearningRecords);
        /**
         * 失败回调：错误码
         * @param errorCode 0:没有学生数据,1:请求或解析失败
         */
        void onFail(int errorCode);
    }
}
