/*
 * Saves a teacher's score and voice comment for a list of learning records. submitComment either
 * uses a voice URL directly or first asks the server for an upload token, uploads the local file
 * through QiNiuUploadManager and continues with the resulting URL. commitComment then stamps the
 * score and sound onto every record and posts them as a hand-built JSON array. Progress of both
 * steps goes to mListner, while autoRatingInPeriod is a separate request reported to the optional
 * onAutoRatingListener.
 */
package com.zenritec.chatui.discover.courseOnLine.rating.usecase;

import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.discover.courseOnLine.rating.contracts.BatchRatingByCourseContract;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.velnoro.util.SimpleAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentUseCase {
    /**
     * Called without null checks throughout the submit flow, so it must be set through the
     * constructor before submitComment runs; onAutoRatingListener, by contrast, is checked before
     * each use.
     */
    public OnCommitCommentListener mListner;
    public OnAutoRatingListener onAutoRatingListener;

    public CommentUseCase(OnCommitCommentListener mListner) {
        this.mListner = mListner;
    }

    public void setOnAutoRatingListener(OnAutoRatingListener onAutoRatingListener) {
        this.onAutoRatingListener = onAutoRatingListener;
    }
    /**
     * Any path starting with "http", https included, is treated as already uploaded and committed
     * as it is; anything else is read as a local file path and uploaded first.
     */
    public void submitComment(final String score, final List<BatchRatingByCourseContract.LearningRecord> learningRecords,final String voicePath,final String classCourseId,final String teacherId){
        if(voicePath.startsWith("http")){
            this.commitComment(score, learningRecords, voicePath,classCourseId,teacherId);
        }else {
            this.uploadVolume(score, learningRecords, new File(voicePath),classCourseId,teacherId);
        }
    }
    private void uploadVolume(final String score, final List<BatchRatingByCourseContract.LearningRecord> learningRecords,final File volumeFile,final String classCourseId,final String teacherId) {
        // The object key is the current time in milliseconds plus ".mp3", for example "1234.mp3";
        // the same key is sent when requesting the token and when uploading, so the token matches
        // the upload.
        final String key = System.currentTimeMillis() + ".mp3";
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("bucketName", "word"));
        parameters.add(new BasicNameValuePair("fileName", key));
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/getUptoken", parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String token = jsonObject.getString("uptoken");

                    //上传音频文件
                    QiNiuUploadManager.getInstance().uploadFile(volumeFile, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Only a successful upload leads to the commit: the listener first
                            // gets onUploadAudioSuccess with the URL built from the key, then
                            // commitComment posts the records with that URL as teacherSound.
                            if (info.isOK()) {
                                final String audioUrl = "http://media.example/" + key;
                                mListner.onUploadAudioSuccess(audioUrl);
                                 commitComment(score,learningRecords,audioUrl,classCourseId,teacherId);
                            } else {
                                mListner.onUploadAudioFail(1);
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A token response without "uptoken" is reported as an upload failure with the
                    // same code 1 as a network failure.
                    mListner.onUploadAudioFail(1);
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                // Upload progress uses onStartUploadAudio; the later commit request reports its
                // own onStart, so a listener sees both in order.
                mListner.onStartUploadAudio();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mListner.onUploadAudioFail(1);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }
    private void commitComment(final String score, final List<BatchRatingByCourseContract.LearningRecord> learningRecords,final String commentSound,final String classCourseId,final String teacherId) {
        // With a non-empty classCourseId every record is moved to that course, parsed as an int;
        // with an empty or null one each record keeps the classCourseId it already has.
        if(!TextUtils.isEmpty(classCourseId)){
            for (BatchRatingByCourseContract.LearningRecord learningRecord : learningRecords) {
                learningRecord.teacherScore = score;
                learningRecord.teacherSound = commentSound;
                learningRecord.classCourseId = Integer.parseInt(classCourseId);
            }
        }else {
            for (BatchRatingByCourseContract.LearningRecord learningRecord : learningRecords) {
                learningRecord.teacherScore = score;
                learningRecord.teacherSound = commentSound;
            }
        }
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("data", genrateGsonString(learningRecords,teacherId)));
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/saveClassCourseComment",parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only success == 1 counts; any other value, an unparseable body or a network
                    // failure ends in onFail(1).
                    if(jsonObject.getInt("success")==1){
                        for(int i=0;i<learningRecords.size();i++){
                            BatchRatingByCourseContract.LearningRecord learningRecord = learningRecords.get(i);
                            learningRecord.teacherScore = score;
                            learningRecord.teacherSound = commentSound;
                        }
                        mListner.onSuccess();
                    }else{
                        mListner.onFail(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListner.onFail(1);
                }

            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mListner.onStart();
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mListner.onFail(1);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }
    /**
     * Builds the request body by string concatenation, one object per record in list order.
     * Numeric ids are written unquoted, while teacherId, teacherScore and teacherSound are wrapped
     * in quotes as they stand. One record gives
     * [{"classCourseCommendId":5,"classCourseId":7,"commentTeacherId":"t1","studentId":9,"teacherScore":"90","teacherSound":"url"}],
     * and an empty list gives "[]".
     */
    private String genrateGsonString(List<BatchRatingByCourseContract.LearningRecord> learningRecords,String teacherId){
        //手拼json
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (int i=0;i<learningRecords.size();i++){
            BatchRatingByCourseContract.LearningRecord learningRecord = learningRecords.get(i);
            stringBuffer.append("{");
            stringBuffer.append("\"classCourseCommendId\":");
            stringBuffer.append(learningRecord.classCourseCommendId);
            stringBuffer.append(",");
            stringBuffer.append("\"classCourseId\":");
            stringBuffer.append(learningRecord.classCourseId);
            stringBuffer.append(",");
            stringBuffer.append("\"commentTeacherId\":");
            stringBuffer.append("\""+teacherId+"\"");
            stringBuffer.append(",");
            stringBuffer.append("\"studentId\":");
            stringBuffer.append(learningRecord.studentId);
            stringBuffer.append(",");
            stringBuffer.append("\"teacherScore\":");
            stringBuffer.append("\""+learningRecord.teacherScore+"\"");
            stringBuffer.append(",");
            stringBuffer.append("\"teacherSound\":");
            stringBuffer.append("\""+learningRecord.teacherSound+"\"");
            stringBuffer.append("}");
            // Commas go between objects only, never after the last one, so the array stays valid
            // JSON.
            if(i!=learningRecords.size()-1){
                stringBuffer.append(",");
            }
        }
        stringBuffer.append("]");
        return stringBuffer.toString();
    }
    /**
     * Sends the teacher, grade, date, h and course id to the auto-evaluation endpoint; the outcome
     * reaches onAutoRatingListener only if one is set when the response arrives.
     */
    public void autoRatingInPeriod(String teacherid,String gradeId,String date,String h,String coureId){
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("teacherId", teacherid));
        parameters.add(new BasicNameValuePair("gradeId", gradeId));
        parameters.add(new BasicNameValuePair("date", date));
        parameters.add(new BasicNameValuePair("h", h));
        parameters.add(new BasicNameValuePair("courseId", coureId));
        SimpleAsyncTask task = new SimpleAsyncTask(QuasaraApplication.DOMIAN + "wechat/api/autoEvalSetEffectiveDate", parameters, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                // Without a listener the response is dropped unread.
                if (onAutoRatingListener == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Code 200 is success; codes 420 and 403 forward the server's msg text; any
                    // other code, a parse error or a network failure gives the same fixed
                    // network-check message.
                    if (jsonObject.getInt("code") == 200) {
                        onAutoRatingListener.onSuccess();
                    }else if (jsonObject.getInt("code") == 420||jsonObject.getInt("code") == 403) {
                        onAutoRatingListener.onFail(jsonObject.getString("msg"));
                    }else {
                        onAutoRatingListener.onFail("请检查网络是否可用");
                    }
                } catch (JSONException e) {
                    onAutoRatingListener.onFail("请检查网络是否可用");
                }
            }
            @Override
            public void onSending(SimpleAsyncTask task) {
                if (onAutoRatingListener != null) {
                    onAutoRatingListener.onStart();
                }
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                if (onAutoRatingListener != null) {
                    onAutoRatingListener.onFail("请检查网络是否可用");
                }
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        task.execute();
    }
    /**
     * The upload callbacks onStartUploadAudio, onUploadAudioSuccess and onUploadAudioFail cover
     * the voice file, and onStart, onSuccess and onFail cover saving the comment; every failure in
     * this class passes error code 1.
     */
    public interface OnCommitCommentListener {
        void onUploadAudioSuccess(String audioUrl);

        void onUploadAudioFail(int errorCode);

        void onStartUploadAudio();

        void onStart();

        void onSuccess();

        void onFail(int errorCode);
    }
    /**
     * Reports the result of autoRatingInPeriod; onFail receives text ready to show, either the
     * server's msg or a fixed network-check message.
     */
    public interface OnAutoRatingListener{
        void onStart();
        void onSuccess();
        void onFail(String reason);
    }
}
