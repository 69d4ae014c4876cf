/*
 * Lets the user pick which of their own books to return. It fetches the current member's books
 * with the own-book auditing status, wraps them in a checkable adapter, and keeps the view's
 * select-all control in step with how many rows are checked. The presenter registers itself as the
 * adapter's check listener, so each check change comes back through onChecked. getReturnBookList
 * later collects the models whose selected flag is set.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;

import com.zenritec.chatui.QuasaraApplication;
import com.velnoro.adapter.BookReturnSelectedAdapter;
import com.velnoro.constant.C;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.MyOwnBookListModel;
import com.velnoro.presenterinterface.IBookReturnSelectedPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.IBookReturnSelectedView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookReturnSelectedPresenter implements IBookReturnSelectedPresenter, BookReturnSelectedAdapter.onCheckedListener{

    private IBookReturnSelectedView mView;
    private Context mContext;
    /**
     * Holds the latest parse result; getReturnBookList filters it by each model's selected flag.
     */
    private List<MyOwnBookListModel> myOwnBookModels;
    /**
     * Set only when a load returns at least one book and null until then, so selectAll,
     * unSelectAll and onChecked need a non-empty load first.
     */
    private BookReturnSelectedAdapter adapter;

    public BookReturnSelectedPresenter(Activity act){
        mContext = act;
        mView = (IBookReturnSelectedView) act;
    }

    @Override
    public void getBookReturnSelectedInfo() {
        List<NameValuePair> params = new ArrayList<>();
        // QuasaraApplication.user must be set, or this line throws before any request is made.
        params.add(new BasicNameValuePair("memberId", QuasaraApplication.user.getId() + ""));
        params.add(new BasicNameValuePair("auditingStatus", C.BOOK_STATUS_CODE_OWN+""));
        QueueManager instance = QueueManager.getInstance();
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask(C.HTTP_OWNBOOK_GET, params, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
            @Override
            public void onClick(String exceptionType) {
                getBookReturnSelectedInfo();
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
                myOwnBookModels = gson.fromJson(result, new TypeToken<List<MyOwnBookListModel>>() {}.getType());
                if(myOwnBookModels != null && myOwnBookModels.size()>0){
                    adapter = new BookReturnSelectedAdapter(mContext, myOwnBookModels);
                    // Registered before the adapter is shown, so that check changes report back to
                    // onChecked.
                    adapter.setOnCheckedListener(BookReturnSelectedPresenter.this);
                    mView.showBookReturnSelectedInfo(adapter);
                }
                else{
                    mView.showEmptyPage("还没有借阅到任何图书");
                }
            }
        });
        instance.push(simpleAsyncTask.execute());
    }

    @Override
    public void selectAll() {
        adapter.selectAll();
    }

    @Override
    public void unSelectAll() {
        adapter.unSelectAll();
    }

    @Override
    public void onChecked(int previous, int checkedCount, boolean isChecked) {
        // Example: with 5 rows, a checkedCount of 5 shows the select-all state, and any count from
        // 0 to 4 shows the unselect state.
        if(checkedCount == adapter.getCount()){
            mView.showSelectAll();
        }
        else
            mView.showUnSelectAll();

    }

    @Override
    public List<MyOwnBookListModel> getReturnBookList() {
        ArrayList<MyOwnBookListModel> mReturnBookList = new ArrayList<>();
        // Covers a call made before any load or after a null parse.
        if(myOwnBookModels != null){
            for(MyOwnBookListModel i : myOwnBookModels){
                if(i.isSelected()){
                    mReturnBookList.add(i);
                }
            }
        }
        // Returns null, not an empty list, when nothing is selected, so callers must test for
        // null.
        if(mReturnBookList.size()>0){
            return mReturnBookList;
        }
        return null;
    }
}
