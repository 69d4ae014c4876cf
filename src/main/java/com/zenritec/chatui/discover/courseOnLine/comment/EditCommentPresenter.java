/*
 * Runs the comment-editing screen's network work: it loads recommended comment templates for a
 * teacher, and it submits a comment that may carry an uploaded audio file. `commitComment` stores
 * the form fields in instance state and picks one of three paths. It can submit at once, submit
 * reusing an audio URL uploaded earlier, or first fetch an upload token and upload the audio.
 * After a successful upload, the upload callback calls `commitCommentAgent`, which reads those
 * stored fields. The shared `mVolome` holder carries the chosen local audio path and its uploaded
 * URL between calls, so retrying with the same file skips a second upload.
 */
package com.zenritec.chatui.discover.courseOnLine.comment;

import android.text.TextUtils;

import com.zenritec.chatui.contract.EditCommentContract;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.CommentTemplateModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.constant.C;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.util.SimpleAsyncTask.onHttpAckListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCommentPresenter extends BasePresenter implements EditCommentContract.IEditCommentPresenter {

    private EditCommentContract.IEditCommentView mView;
    private String classRoomId;
    /**
     * Kept only so `cancel()` can stop a pending token request; the submit request in
     * `commitCommentAgent` is not stored and cannot be cancelled.
     */
    private SimpleAsyncTask getTokenTask;
    private SimpleAsyncTask getRecommandedTask;
    /**
     * Tracks the last audio file passed to `commitComment` and, after a successful upload, its
     * remote URL; an empty `url` means no upload has finished for that path.
     */
    private MyVolome mVolome = new MyVolome();
    /**
     * These form values are stored by `commitComment` because `commitCommentAgent` may run later
     * from the asynchronous upload callback and reads them from here.
     */
    private String studentIds;
    private String commentContent;
    private String score;
    private String commentTitle;
    private String teacherId;

    public EditCommentPresenter(String classRoomId,EditCommentContract.IEditCommentView view) {
        this.mView = view;
        this.classRoomId=classRoomId;
        // Registers with the view so it can call back into this presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.showContent();
    }

    /**
     * Value pair of a local audio path and its uploaded URL; identity is defined by `localPath`
     * alone.
     */
    static class MyVolome{
        public String localPath="";
        public String url="";
        public MyVolome(String localPath,String url){
            this.localPath=localPath;
            this.url=url;
        }

        public MyVolome() {
        }

        /**
         * Hashes only `localPath`, matching `equals`, so two holders with the same path but
         * different URLs are equal.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((localPath == null) ? 0 : localPath.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            MyVolome other = (MyVolome) obj;
            if (localPath == null) {
                if (other.localPath != null)
                    return false;
            } else if (!localPath.equals(other.localPath))
                return false;
            return true;
        }
    }

    /**
     * Three-step chain: request an upload token for a millisecond-timestamp `.mp3` key, upload the
     * file under that key, then store the resulting URL and submit the comment.
     */
    private void uploadVolume(final File volumeFile) {
        final String key=System.currentTimeMillis()+".mp3";
        List<NameValuePair> parameters=new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("bucketName", "word"));
        parameters.add(new BasicNameValuePair("fileName",key));
        SimpleAsyncTask tokenTask = new SimpleAsyncTask("https://api.app.example/wechat/api/getUptoken", parameters, null);
        tokenTask.setonHttpAckListener(new onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                // The token-request indicator is hidden, then a new loading indicator is shown for
                // the file upload that follows.
                mView.dismissLoadingIndicator();
                try {
                    JSONObject jso=new JSONObject(json);
                    String uptoken=jso.getString("uptoken");
                    mView.displayLoadingIndicator(false);
                    QiNiuUploadManager.getInstance().uploadFile(volumeFile, key, uptoken, new UpCompletionHandler() {

                        @Override
                        public void complete(String uploadedKey, ResponseInfo info, JSONObject response) {
                            // On a failed upload `mVolome.url` stays empty, so the next
                            // `commitComment` with the same path uploads again instead of
                            // submitting without audio.
                            if (!info.isOK()) {
                                mView.displayFailIndicator("服务器异常,请稍候重试");
                                return;
                            }else {
                                mView.dismissLoadingIndicator();
                                // The stored URL is the media host prefix plus the key reported by
                                // the upload, which is what gets sent as `commentSound`.
                                mVolome.url= "http://media.app.example/"+ uploadedKey;
                                commitCommentAgent();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.displayFailIndicator("服务器异常,请稍候重试");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.displayLoadingIndicator(true);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                mView.displayFailIndicator("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
            }
        });
        getTokenTask = tokenTask.execute();
    }
    /**
     * 代理提交评论
     */
    private void commitCommentAgent(){
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("teacherId", teacherId));
        parameters.add(new BasicNameValuePair("studentIds",studentIds));
        parameters.add(new BasicNameValuePair("content",commentContent));
        parameters.add(new BasicNameValuePair("commentSound",mVolome.url));
        parameters.add(new BasicNameValuePair("title",commentTitle));
        parameters.add(new BasicNameValuePair("score",score));
        parameters.add(new BasicNameValuePair("gradesId",classRoomId));
        parameters.add(new BasicNameValuePair("startDate", ""));
        parameters.add(new BasicNameValuePair("endDate", ""));
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask(C.REST_API_COMMIT_COMMENT, parameters, null);
        simpleAsyncTask.setonHttpAckListener(new onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                mView.dismissLoadingIndicator();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only a `success` value of 1 counts as success; any other value shows the
                    // server-error message, while a missing or non-integer field lands in the
                    // `JSONException` branch.
                    if(jsonObject.getInt("success")==1){
                        mView.onCommitCommentSuccessfully();
                    }else{
                        mView.displayFailIndicator("服务器异常,请稍候重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.displayFailIndicator("请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                mView.displayFailIndicator("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        simpleAsyncTask.execute();
    }

    @Override
    public void commitComment(String teacherId, String stuIds, String commentTitle,String score,String commentContent,String volumeDestination) {
        this.teacherId=teacherId;
        this.studentIds=stuIds;
        this.commentContent=commentContent;
        this.score=score;
        this.commentTitle=commentTitle;
        // An empty path, or a path that is not an existing regular file, resets `mVolome`, so any
        // earlier upload URL is dropped and the comment goes out without audio.
        if(!TextUtils.isEmpty(volumeDestination)){
            File uploadFile=new File(volumeDestination);
            if(!uploadFile.isFile()||!uploadFile.exists()){
                mVolome=new MyVolome();
                commitCommentAgent();
                return;
            }else{
                if(!TextUtils.isEmpty(mVolome.localPath)){
                    MyVolome newVolume=new MyVolome(volumeDestination, "");
                    // `equals` compares only paths, so a new holder that is not equal means the
                    // user picked a different file and the old URL must not be reused.
                    if(!newVolume.equals(mVolome)){
                        mVolome=newVolume;
                        uploadVolume(uploadFile);
                        return;
                    }else{
                        if(!TextUtils.isEmpty(mVolome.url)){
                            commitCommentAgent();
                            return;
                        }else{
                            uploadVolume(uploadFile);
                            return;
                        }
                    }
                }else{
                    mVolome=new MyVolome(volumeDestination, "");
                    uploadVolume(uploadFile);
                    return;
                }
            }
        }else{
            mVolome=new MyVolome();
            commitCommentAgent();
            return;
        }
    }

    @Override
    public void cancel() {
        if(getTokenTask!=null){
            getTokenTask.cancel();
        }
        if(getRecommandedTask!=null){
            getRecommandedTask.cancel();
        }
    }

    @Override
    public void obtainRecommandedCommentTxt(String teacherId) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("teacherId", teacherId));
        SimpleAsyncTask recommandedTask = new SimpleAsyncTask(C.REST_API_COMMENT_TEMPALTE, parameters, null);
        recommandedTask.setonHttpAckListener(new onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                mView.dismissLoadingIndicator();
                try {
                    JSONObject jsonObject=new JSONObject(json);
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    List<CommentTemplateModel> commentTemplates;
                    try {
                        commentTemplates=new Gson().fromJson(jsonData.getJSONArray("items").toString(),new TypeToken<List<CommentTemplateModel>>(){}.getType());
                    } catch (JsonSyntaxException e) {
                       e.printStackTrace();
                        mView.displayFailIndicator("请检查网络是否可用");
                        return;
                    }
                    mView.displayRecommandedCommentTxt(commentTemplates);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.displayFailIndicator("请检查网络是否可用");
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.displayLoadingIndicator(true);
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                mView.displayFailIndicator("请检查网络是否可用");
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }
        });
        getRecommandedTask = recommandedTask.execute();
    }
}
