/*
 * Manages the local reading history in the "readhistory" table and queries a local server for the
 * book names behind a code. History is read synchronously as a JSON string into mModels and shown
 * through a new ReadHistoryInfoAdapter. When the history is empty, the existing list is cleared in
 * place and a no-more tip is shown. Deleting empties the table and posts RefreshPlayHistoryEvent
 * on the default EventBus. The lookup runs in a SimpleAsyncTask whose back-key handler cancels the
 * task held in queryInLocalServer, and the number of matches decides which view method gets the
 * result.
 */
package com.velnoro.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zenritec.chatui.event.RefreshPlayHistoryEvent;
import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.adapter.ReadHistoryInfoAdapter;
import com.velnoro.constant.C;
import com.velnoro.db.DataBaseManager;
import com.velnoro.model.LocalISBNModel;
import com.velnoro.model.ReadHistoryModel;
import com.velnoro.presenterinterface.IReadPresenter;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.viewinterface.IReadView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReadPresenter implements IReadPresenter {
    private ReadHistoryInfoAdapter mAdapter;
    private Context mContext;
    private IReadView mView;
    /**
     * Stays null until getReadHistory has parsed a non-empty history. It is assigned together with
     * mAdapter, so whenever it is non-null the adapter is too.
     */
    private List<ReadHistoryModel> mModels;
    private SimpleAsyncTask queryInLocalServer;

    public ReadPresenter(Context context, IReadView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void delReadHistory() {
        // If no history has been loaded yet, the call does nothing, not even show the loading
        // state.
        if (mModels != null) {
            mView.loading();
            DataBaseManager.getInstance().deleteAll("readhistory");
            // mModels and the adapter are left as they were; only the posted event signals that
            // the history changed.
            EventBus.getDefault().post(new RefreshPlayHistoryEvent());
            mView.endLoading();
        }
    }

    @Override
    public void getReadHistory() {
        String jsonString = DataBaseManager.getInstance().queryAll("readhistory");
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            mModels = gson.fromJson(jsonString, new TypeToken<List<ReadHistoryModel>>() {
            }.getType());
            // A new adapter is built on each non-empty read instead of refreshing the old one.
            mAdapter = new ReadHistoryInfoAdapter(mContext, mModels);
            mView.showReadHistory(mAdapter);
            mView.hidNomoreInfoTip();
        } else {
            // The old list is cleared and its adapter notified so that a list already on screen
            // empties. The null check covers the case where nothing was ever loaded.
            if (mModels != null) {
                mModels.clear();
                mAdapter.notifyDataSetChanged();
            }
            mView.showNoMoreInfoTip();
        }
    }

    @Override
    public void getBookName(String code) {
        queryInLocalServer(code);
    }

    private void queryInLocalServer(final String code) {
        // This is the same request as the plain book-name lookup: the code goes into the query
        // unchanged, with version=2.
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask(
                C.REST_API_QUERY_BOOK_IN_LOCAL_SERVER + "?isbn=" + code + "&version=2",
                null, null);

        simpleAsyncTask
                .setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                    @Override
                    public void onSuccess(SimpleAsyncTask task, String result) {
                        // Loading ends first, so a parse failure and every reply shape below leave
                        // no loading state behind.
                        mView.endLoading();
                        BasicModel<List<LocalISBNModel>> baseModel = null;
                        try {
                            baseModel = new Gson().fromJson(result, new TypeToken<BasicModel<List<LocalISBNModel>>>() {
                            }.getType());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // An unparseable reply gets the same network toast as a failed
                            // request, and the view gets no result.
                            com.zenritec.chatui.view.GlobalToast.showFailureToast(mContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
                            return;
                        }
                        // Any success value other than 1 is shown as a code with no matching book.
                        if (baseModel.success == 1) {
                            List<LocalISBNModel> resultBooks = baseModel.data;
                            if (resultBooks != null && resultBooks.size() > 0) {
                                if (resultBooks != null && resultBooks.size() > 0) {
                                    if (resultBooks.size() > 1) {//同一条形码下，有多个书目名字
                                        ArrayList<String> bookNames = new ArrayList<>();
                                        for (LocalISBNModel book : resultBooks) {
                                            bookNames.add(book.bookName);
                                        }
                                        mView.displaySeriesBookNames(code, bookNames);
                                    } else {
                                        // For a single match, a null or empty name becomes "" so
                                        // the view receives a string either way.
                                        String bookName = baseModel.data.get(0).bookName;
                                        if (!TextUtils.isEmpty(bookName)) {
                                            mView.displaySearchedKeyIndicator(code, bookName);
                                        } else {
                                            mView.displaySearchedKeyIndicator(code, "");
                                        }
                                    }
                                }
                            } else {//条形码无匹配书目
                                mView.displaySearchedKeyIndicator(code, "");
                            }
                        } else {
                            mView.displaySearchedKeyIndicator(code, "");
                        }
                    }

                    @Override
                    public void onFail(SimpleAsyncTask task, String failreason) {
                        mView.endLoading();
                        com.zenritec.chatui.view.GlobalToast.showFailureToast(mContext, "请检查网络是否可用", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCancel(SimpleAsyncTask task) {
                    }

                    @Override
                    public void onSending(SimpleAsyncTask task) {
                        // The key listener below reads queryInLocalServer at key time, so it
                        // cancels whichever task execute stored last.
                        mView.loadingNoCancel();
                        mView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0) {
                                    queryInLocalServer.cancel(true);
                                    mView.endLoading();
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                });
        // execute() returns the task, which is kept so the back key can cancel it.
        queryInLocalServer = simpleAsyncTask.execute();
    }

    @Override
    public void saveBookName_CodeMappingInLocalServer(String code, String bookName) {
        // Empty codes are not sent. bookName goes into the query URL-encoded and no reply is read.
        if (!TextUtils.isEmpty(code)) {
            SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask(C.REST_API_SAVE_ISBN_BOOKNAME_MAPPING_IN_LOCAL_SERVER +"?isbn=" + code + "&bookName=" + Uri.encode(bookName),
                    null, null);
            simpleAsyncTask.execute();
        }
    }
}
