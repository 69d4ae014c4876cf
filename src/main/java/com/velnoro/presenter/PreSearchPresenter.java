/*
 * Keeps a local search history in the "searchhistory" table through the DataBaseManager singleton
 * and passes it to the view. Records are written on a background thread, while history is read on
 * the caller's thread as a JSON string and turned into an array of names.
 */
package com.velnoro.presenter;

import android.content.ContentValues;
import android.text.TextUtils;

import com.velnoro.db.DataBaseManager;
import com.velnoro.model.SearchHistoryModel;
import com.velnoro.presenterinterface.IPreSearchPresenter;
import com.velnoro.viewinterface.IPreSearchView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PreSearchPresenter implements IPreSearchPresenter {
    private IPreSearchView mView;
    private List<SearchHistoryModel> mModels;

    public PreSearchPresenter(IPreSearchView view) {
        mView = view;
    }

    @Override
    public void saveSearchRecord(String recordToSave) {
        // Each call starts a fresh thread, so the caller returns before the row is written and
        // nothing reports whether the insert worked.
        new Thread() {
            @Override
            public void run() {
                ContentValues cv = new ContentValues();
                cv.put("name", recordToSave);
                DataBaseManager.getInstance().insert("searchhistory", cv);
            }
        }.start();
    }

    @Override
    public void getSearchHistory() {
        String json = DataBaseManager.getInstance().queryAll("searchhistory");
        // With no stored records the view is never called, so it keeps whatever it showed before.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            mModels = gson.fromJson(json, new TypeToken<List<SearchHistoryModel>>() {
            }.getType());
            String[] searchhistory = new String[mModels.size()];
            for (int i = 0; i < mModels.size(); i++) {
                searchhistory[i] = mModels.get(i).getName();
            }
            mView.showSearchHistory(searchhistory);
        }
    }

    @Override
    public void clearAllHistory() {
        // Only the table is emptied; the view is not asked to refresh.
        DataBaseManager.getInstance().deleteAll("searchhistory");
    }
}
