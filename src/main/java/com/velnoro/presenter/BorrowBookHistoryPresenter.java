/*
 * Loads the current member's borrowed books, filtered by an auditing status the caller gives, and
 * shows them through a MyOwn7BorrowBookInfoAdapter, or an empty page when none come back. Failures
 * go to a DefaultHttpExceptionListener: retry repeats the request with the same status, and
 * dismiss closes the view.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.UserModel;
import com.velnoro.adapter.MyOwn7BorrowBookInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.MyOwnBookListModel;
import com.velnoro.presenterinterface.IBorrowBookHistoryPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.IBorrowBookHistoryView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BorrowBookHistoryPresenter implements IBorrowBookHistoryPresenter{

    private IBorrowBookHistoryView mView;
    private Context mContext;
    private List<MyOwnBookListModel> myOwnBookModels ;

    public BorrowBookHistoryPresenter(Activity act){
        mContext = act;
        // The activity must implement IBorrowBookHistoryView, or this cast throws
        // ClassCastException.
        mView = (IBorrowBookHistoryView) act;
    }

    @Override
    public void getBorrowBookHistoryInfo(final int status) {
        UserModel user = QuasaraApplication.user;
        // With no logged-in user the method returns without a request, a loading state or an empty
        // page, so the view stays as it was.
        if(user == null)
            return;

        List<NameValuePair> params = new ArrayList<>();
        // Reads the static user field again; it is the same value just checked for null.
        params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId() + ""));
        params.add(new BasicNameValuePair("auditingStatus",status+""));
        QueueManager instance = QueueManager.getInstance();
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask(C.HTTP_OWNBOOK_GET, params, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
            @Override
            public void onClick(String exceptionType) {
                // status is final so that the retry sends the same filter.
                getBorrowBookHistoryInfo(status);
            }

            @Override
            public void onDismiss(String exceptionType) {
                mView.finishSelf();
            }
        }));
        simpleAsyncTask.setonHttpAckListener(new DefaultHttpAckListener(mView){
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                super.onSuccess(task, result);
                Gson gson = new Gson();
                // Overwritten on each success; no other method in this class reads it.
                myOwnBookModels =  gson.fromJson(result, new TypeToken<List<MyOwnBookListModel>>() {}.getType());
                if(myOwnBookModels != null && myOwnBookModels.size()>0){
                    mView.showBorrowBookHistoryInfo(new MyOwn7BorrowBookInfoAdapter(mContext,myOwnBookModels));
                }
                else{
                    mView.showEmptyPage("不存在借阅记录");
                }
            }
        });
        instance.push(simpleAsyncTask.execute());
    }
}
