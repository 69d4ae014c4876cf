/*
 * Looks up book names for a code, sent as the isbn parameter, on the server and reports the
 * outcome to an ISearchBookView. searchBookName starts an async request whose callbacks map onto
 * the view: sending calls onSearchingBookName, a parsed response calls onSearchBookNameSuccess,
 * and a transport failure or unparseable body calls onSearchBookNameFail.
 * saveBookName_CodeMappingInLocalServer separately sends an isbn and name pair without waiting for
 * a reply.
 */
package com.zenritec.chatui.activity.searchInterator;

import android.net.Uri;
import android.text.TextUtils;

import com.zenritec.chatui.model.BasicModel;
import com.velnoro.constant.C;
import com.velnoro.model.LocalISBNModel;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SearchBookPresenter implements ISearchBookPresenter {
    private ISearchBookView mView;

    public SearchBookPresenter(ISearchBookView mView) {
        this.mView = mView;
    }

    @Override
    public void searchBookName(String code) {
        queryInLocalServer(code);
    }

    private void queryInLocalServer(final String code) {
        // The code is appended to the query as given, with version=2.
        SimpleAsyncTask searchTask = new SimpleAsyncTask(C.REST_API_QUERY_BOOK_IN_LOCAL_SERVER + "?isbn=" + code + "&version=2", null, null);
        searchTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask asyncTask) {
                mView.onSearchingBookName();
            }

            @Override
            public void onSuccess(SimpleAsyncTask asyncTask, String content) {
                BasicModel<List<LocalISBNModel>> baseModel;
                try {
                    // The anonymous TypeToken subclass keeps the generic type so Gson can build
                    // the nested list.
                    baseModel = new Gson().fromJson(content, new TypeToken<BasicModel<List<LocalISBNModel>>>() {
                    }.getType());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mView.onSearchBookNameFail();
                    return;
                }
                // A null model (Gson returns null for an empty body) or a success value other than
                // 1 still reports success, with a null list, just like an empty result.
                if (baseModel != null && baseModel.success == 1) {
                    List<LocalISBNModel> localISBNModelList = baseModel.data;
                    if (localISBNModelList != null && localISBNModelList.size() > 0) {
                        // One name per returned record, in server order.
                        List<String> bookNames = new ArrayList<>();
                        for (LocalISBNModel localISBN : localISBNModelList) {
                            bookNames.add(localISBN.bookName);
                        }
                        mView.onSearchBookNameSuccess(code, bookNames);
                    } else {
                        mView.onSearchBookNameSuccess(code, null);
                    }
                } else {
                    mView.onSearchBookNameSuccess(code, null);
                }
            }

            @Override
            public void onFail(SimpleAsyncTask asyncTask, String failReason) {
                mView.onSearchBookNameFail();
            }

            // Cancellation reports nothing to the view.
            @Override
            public void onCancel(SimpleAsyncTask asyncTask) {

            }
        });
        searchTask.execute();
    }

    public void saveBookName_CodeMappingInLocalServer(String isbn, String bookName) {
        // Skipped for an empty isbn; the name is URI-encoded, e.g. a space becomes %20, and no
        // listener is attached, so the result is ignored.
        if (!TextUtils.isEmpty(isbn)) {
            new SimpleAsyncTask(C.REST_API_SAVE_ISBN_BOOKNAME_MAPPING_IN_LOCAL_SERVER + "?isbn=" + isbn + "&bookName=" + Uri.encode(bookName), null, null).execute();
        }
    }
}
