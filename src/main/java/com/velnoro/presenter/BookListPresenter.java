/*
 * Loads lists of book blurbs for an activity that implements IBookListView, from one of three
 * sources: a search with a fixed label id, a topic by special id, or a catalog query string. Each
 * loader builds a SimpleAsyncTask. Its exception listener re-runs the same call on click and
 * closes the view on dismiss. Its ack listener parses the JSON body with Gson into mModels and
 * shows either an adapter or an empty page. All loaders share mModels, so it holds whichever
 * response succeeded last, and getClickIntent indexes into it.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.adapter.GlobalBlurbInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.BlurbModel;
import com.velnoro.presenterinterface.IBookListPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.IBookListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookListPresenter implements IBookListPresenter{

    private IBookListView mView;
    private Context mContext;
    /**
     * Replaced as a whole by each successful response, including with null when the body parses to
     * nothing; click handling reads positions from it.
     */
    private List<BlurbModel> mModels;
    private int totalCount;

    public BookListPresenter(Activity act){
        // The handler is created but never kept, so no message ever reaches it.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.endLoading();
                switch (msg.what) {
                    case 0:
                        mView.showBookListInfo(new GlobalBlurbInfoAdapter(mContext, mModels),totalCount);
                        break;
                    case 1:
                        mView.showEmptyPage("抱歉，搜索不到结果");
                        break;
                    case 2:
                        GlobalToast.showFailureToast(mContext, "请求失败，请稍后重试",Toast.LENGTH_SHORT);
                        mView.showEmptyPage("抱歉，搜索不到结果");
                        break;
                    case 3:
                        mView.showTip("请求失败,请查看网络是否连通",null);
                        mView.showEmptyPage("抱歉，搜索不到结果");
                        break;
                }
            }
        };

        mContext = act;
        // The activity must implement IBookListView, or this cast throws ClassCastException.
        mView = (IBookListView) act;
    }

    @Override
    public void getProRecommendListInfo() {
        List<NameValuePair> params = new ArrayList<>();
        // C.PRORECOMMAND is sent as the labelId parameter, turned into text by concatenating it
        // with an empty string.
        params.add(new BasicNameValuePair("labelId","" +C.PRORECOMMAND));
        QueueManager manager = QueueManager.getInstance();
        SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_SEARCHBOOK, params, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
            @Override
            public void onDismiss(String exceptionType) {
                mView.finishSelf();
            }

            @Override
            public void onClick(String exceptionType) {
                // Retry re-enters the whole method, which builds a new task and new listeners
                // rather than re-running the failed one.
                getProRecommendListInfo();
            }
        }));
        task.setonHttpAckListener(new DefaultHttpAckListener(mView) {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                // The base listener's handling runs first, before the body is parsed.
                super.onSuccess(task, result);
                Gson gson = new Gson();
                mModels = gson.fromJson(result, new TypeToken<List<BlurbModel>>() {}.getType());
                // Gson returns null for an empty body, and an empty JSON array gives size 0; both
                // cases lead to the empty page instead of an adapter.
                if(mModels == null || mModels.size()==0){
                    mView.showEmptyPage("专题不见了");
                }
                else{
                    mView.showBookListInfo(new GlobalBlurbInfoAdapter(mContext,mModels));
                }
            }
        });
        // The value returned by execute() is handed to the shared QueueManager singleton.
        manager.push(task.execute());
    }

    @Override
    public void getTopicListInfo(final String specialId) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("specialId", specialId));
        QueueManager manager = QueueManager.getInstance();
        SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_TOPIC, params, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
            @Override
            public void onDismiss(String exceptionType) {
                mView.finishSelf();
            }

            @Override
            public void onClick(String exceptionType) {
                // specialId is final so that the retry callback can send the same id again.
                getTopicListInfo(specialId);
            }
        }));
        task.setonHttpAckListener(new DefaultHttpAckListener(mView) {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                super.onSuccess(task, result);
                Gson gson = new Gson();
                mModels = gson.fromJson(result, new TypeToken<List<BlurbModel>>() {}.getType());
                if(mModels == null || mModels.size()<=0){
                    mView.showEmptyPage("专题不见了");
                }
                else{
                    mView.showBookListInfo(new GlobalBlurbInfoAdapter(mContext, mModels));
                }
            }
        });
        manager.push(task.execute());
    }

    @Override
    public void loadMoreInfo() {
    }
    @Override
    public void getClickIntent(int Postion) {
        // Needs a prior successful load: mModels is null before one and after a null parse.
        // Postion must lie in 0..size-1 of the list from the most recent load.
        String cateId = mModels.get(Postion).getCateId();
        mView.toBookInfoActivity(cateId);
    }

    @Override
    public void getCatalogListInfo(String arg) {
        getCatalogList(arg);
    }

    private void getCatalogList(final String arg){
        // arg is appended as-is as the query string. For example, arg "a=1&b=2" gives
        // C.HTTP_BOOKSHOP_CATALOG + "?a=1&b=2", and no params list is sent with the task.
        String src = C.HTTP_BOOKSHOP_CATALOG + "?" + arg;
        Log.e("tag", "src:" + src);
        SimpleAsyncTask task = new SimpleAsyncTask(src, null, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
            @Override
            public void onDismiss(String exceptionType) {
                mView.finishSelf();
            }

            @Override
            public void onClick(String exceptionType) {
                // Retry goes through the public entry point, which forwards to this method with
                // the same query string.
                getCatalogListInfo(arg);
            }
        }));
        task.setonHttpAckListener(new DefaultHttpAckListener(mView) {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                super.onSuccess(task, result);
                Gson gson = new Gson();
                mModels = gson.fromJson(result, new TypeToken<List<BlurbModel>>() {}.getType());
                if(mModels == null || mModels.size()<=0){
                    mView.showEmptyPage("抱歉，搜索不到结果");
                }
                else{
                    mView.showBookListInfo(new GlobalBlurbInfoAdapter(mContext, mModels));
                }
            }
        });
        // This task is executed directly, without being pushed to QueueManager as the other two
        // loaders do.
        task.execute();
    }
}
