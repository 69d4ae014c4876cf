/*
 * Sends save and delete requests for a teacher's comment templates to the server and reports each
 * outcome to a view. The constructor registers itself as the view's presenter, and start only asks
 * the view to initialize. Each operation builds form parameters and runs a SimpleAsyncTask whose
 * callbacks drive the view: a loading indicator while sending, dismissal once a response or
 * failure arrives, then either a success callback or a failure message. A reply counts as
 * successful only when its JSON "success" field equals 1.
 */
package com.zenritec.chatui.discover.courseOnLine.comment;

import android.text.TextUtils;

import com.zenritec.chatui.contract.PersonalCommentTemplateContract;
import com.zenritec.chatui.model.CommentTemplateModel;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.constant.C;
import com.velnoro.util.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCommentTemplatesPresenter extends BasePresenter implements PersonalCommentTemplateContract.IPersonalCommentTemplatePresenter{
    private PersonalCommentTemplateContract.IPersonalCommentTemplateView mView;
    /**
     * Registering with the view here means the view holds this presenter as soon as it is
     * constructed, so callers need no separate wiring step.
     */
    public PersonalCommentTemplatesPresenter(PersonalCommentTemplateContract.IPersonalCommentTemplateView mView){
        this.mView = mView;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        mView.initialize();
    }

    @Override
    public void cancel() {

    }

    /**
     * The id parameter is sent only when the template has a non-empty id, so a template with an
     * empty or null id goes out without it. modelType is always the fixed value AppraiseModel.
     */
    @Override
    public void saveCommentTemplate(final CommentTemplateModel commentTemplate) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("teacherId",String.valueOf(commentTemplate.teacherId)));
        parameters.add(new BasicNameValuePair("content",commentTemplate.content));
        parameters.add(new BasicNameValuePair("modelName",commentTemplate.modelName));
        parameters.add(new BasicNameValuePair("modelType","AppraiseModel"));
        if(!TextUtils.isEmpty(commentTemplate.id))
            parameters.add(new BasicNameValuePair("id",commentTemplate.id));
        SimpleAsyncTask task1 = new SimpleAsyncTask(C.REST_API_SAVE_COMMENT_TEMPLATE,parameters,null);
        task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                mView.dismissLoadingIndicator();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getInt throws JSONException when "success" is missing or not numeric, and
                    // that exception lands in the catch below. Any other integer, such as 0, takes
                    // the else branch and shows the server-error message.
                    if(jsonObject.getInt("success") == 1){
                        mView.showContent();
                        // The view gets back the same model object that was passed in, not
                        // anything parsed from the reply.
                        mView.onSaveCommentTemplateSuccessfull(commentTemplate);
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
            public void onCancel(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                // The indicator is dismissed before the message is shown, in the same order as in
                // onSuccess.
                mView.dismissLoadingIndicator();
                mView.displayFailIndicator("请检查网络是否可用");
            }
        });
        task1.execute();
    }

    /**
     * Delete sends only teacherId and id, and here id is added without checking whether it is
     * empty.
     */
    @Override
    public void deleteCommentTempalte(final CommentTemplateModel comment) {
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("teacherId",String.valueOf(comment.teacherId)));
        parameters.add(new BasicNameValuePair("id",comment.id));
        SimpleAsyncTask task1 = new SimpleAsyncTask(C.REST_API_DELETE_COMMENT_TEMPLATE,parameters,null);
        task1.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String json) {
                mView.dismissLoadingIndicator();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if(jsonObject.getInt("success") == 1){
                        mView.onDeleteCommentTemplateSuccessfull(comment);
                    }else{
                        mView.displayFailIndicator("服务器异常,请稍候重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike save, a parse failure here calls displayFailIndicator with no message
                    // text. The transport failure in onFail below does the same.
                    mView.displayFailIndicator();
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mView.displayLoadingIndicator(false);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {

            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mView.dismissLoadingIndicator();
                mView.displayFailIndicator();
            }
        });
        task1.execute();
    }
}
