/*
 * Looks up book names for a scanned code on a local server and reports the result to the view; it
 * can also store a code-to-name mapping there. getBookName starts a SimpleAsyncTask whose listener
 * shows a loading state while sending and lets the back key cancel the request. On reply it parses
 * a BasicModel list of LocalISBNModel. Several matches go to displaySeriesBookNames. One match, no
 * match or an unsuccessful reply go to displaySearchedKeyIndicator, with an empty name when none
 * is known.
 */
package com.velnoro.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zenritec.chatui.model.BasicModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.constant.C;
import com.velnoro.model.LocalISBNModel;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.IDisplayBookNameView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class QueryBookNamePresenter {
    private Context mContext;
    private IDisplayBookNameView mView;
    /**
     * Holds the most recently started lookup so the back-key handler cancels that task; each new
     * lookup replaces it.
     */
    private SimpleAsyncTask queryInLocalServer;

    public QueryBookNamePresenter(Context context, IDisplayBookNameView view) {
        mView = view;
        mContext = context;
    }

    public void getBookName(String code) {
        queryInLocalServer(code);
    }

    private void queryInLocalServer(final String code) {
        // The code goes into the query as given, and version=2 is sent with every lookup.
        SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask(
                C.REST_API_QUERY_BOOK_IN_LOCAL_SERVER + "?isbn=" + code + "&version=2",
                null, null);

        simpleAsyncTask
                .setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
                    @Override
                    public void onSuccess(SimpleAsyncTask task, String result) {
                        // Loading ends before parsing, so each path below, including a parse
                        // failure, leaves no loading state behind.
                        mView.endLoading();
                        BasicModel<List<LocalISBNModel>> baseModel = null;
                        try {
                            baseModel = new Gson().fromJson(result, new TypeToken<BasicModel<List<LocalISBNModel>>>() {
                            }.getType());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A reply that is not the expected JSON gets the same network toast as
                            // a failed request, and the view receives no result.
                            GlobalToast.showFailureToast(mContext, "请检查网络是否可用",Toast.LENGTH_SHORT);
                            return;
                        }
                        // Only success == 1 counts as a hit; any other value is shown like a code
                        // with no matching book.
                        if (baseModel.success == 1) {
                            List<LocalISBNModel> resultBooks = baseModel.data;
                            if (resultBooks != null && resultBooks.size() > 0) {
                                if (resultBooks.size() > 1) {//同一条形码下，有多个书目名字
                                    ArrayList<String> bookNames = new ArrayList<>();
                                    for (LocalISBNModel book : resultBooks) {
                                        bookNames.add(book.bookName);
                                    }
                                    // Names keep the reply order, and duplicate or null names are
                                    // passed on unchanged.
                                    mView.displaySeriesBookNames(code, bookNames);
                                } else {
                                    String bookName = baseModel.data.get(0).bookName;
                                    // A null or empty name for a single match is sent as "", so
                                    // the view always receives a non-null string here.
                                    if (!TextUtils.isEmpty(bookName)) {
                                        mView.displaySearchedKeyIndicator(code, bookName);
                                    } else {
                                        mView.displaySearchedKeyIndicator(code, "");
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
                        GlobalToast.showFailureToast(mContext, "请检查网络是否可用",Toast.LENGTH_SHORT);
                    }

                    // Nothing happens on cancel, because the back-key handler has already ended
                    // loading by the time it cancels.
                    @Override
                    public void onCancel(SimpleAsyncTask task) {
                    }

                    @Override
                    public void onSending(SimpleAsyncTask task) {
                        mView.loadingNoCancel();
                        // The listener reads queryInLocalServer when the key is pressed, not when
                        // it is created, so it cancels whichever task was stored last.
                        mView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0) {
                                    queryInLocalServer.cancel(true);
                                    mView.endLoading();
                                    // Returning true consumes the back press so it is not handled
                                    // a second time.
                                    return true;
                                }
                                return false;
                            }
                        });
                    }
                });
        queryInLocalServer = simpleAsyncTask.execute();
    }

    /**
     * Nothing is sent for an empty code, and the name goes into the query URL-encoded. No reply is
     * read, so the outcome is not reported.
     */
    public void saveBookName_CodeMappingInLocalServer(String code, String bookName) {
        if (!TextUtils.isEmpty(code)) {
            SimpleAsyncTask simpleAsyncTask = new SimpleAsyncTask(C.REST_API_SAVE_ISBN_BOOKNAME_MAPPING_IN_LOCAL_SERVER +"?isbn=" + code + "&bookName=" + Uri.encode(bookName),
                    null, null);
            simpleAsyncTask.execute();
        }
    }
}
