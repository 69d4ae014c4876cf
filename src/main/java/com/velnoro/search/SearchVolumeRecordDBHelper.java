/*
 * Keeps a search-keyword history in the searchVolumeRecords table through one shared instance
 * backed by the app's database open helper. Writing a keyword upserts it, so a repeated keyword
 * refreshes its date instead of adding a row; reading returns all rows newest first, and clearing
 * deletes every row. The methods are synchronized on the one instance so they do not interleave.
 */
package com.velnoro.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchVolumeRecordDBHelper {
    private static final SearchVolumeRecordDBHelper instance = new SearchVolumeRecordDBHelper();
    private DbOpenHelper mOpenHelper = DbOpenHelper.getInstance(QuasaraApplication.applicationContext);
    public static SearchVolumeRecordDBHelper getInstance() {
        return instance;
    }
    private SearchVolumeRecordDBHelper() {

    }

    /**
     * Looks up the keyword inside a transaction and updates the matching rows' writeDate, or
     * inserts a new row when none matches; a thrown exception is printed and the transaction ends
     * without being marked successful, so its changes are rolled back.
     */
    public synchronized void insert(SearchKeywordModel keyword) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.query("searchVolumeRecords", null,
                    "keyword= ?", new String[]{keyword.getKeyword()},
                    null, null, null);
            ContentValues values = new ContentValues();
            values.put("keyword", keyword.getKeyword());
            values.put("writeDate", Long.valueOf(keyword.getDate()));
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    db.update("searchVolumeRecords", values,"keyword= ?",new String[]{keyword.getKeyword()});
                } else {
                    db.insert("searchVolumeRecords", null, values);
                }
                cursor.close();
            } else {
                db.insert("searchVolumeRecords", null, values);
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Builds one model per row, ordered by writeDate descending; an empty table gives an empty
     * list.
     */
    public synchronized List<SearchKeywordModel> queryAll() {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.query("searchVolumeRecords", null, null, null, null, null, "writeDate desc");
        List<SearchKeywordModel> keywords = new ArrayList<>();
        if(c != null){
            while(c.moveToNext()){
                String keyword = c.getString(c.getColumnIndex("keyword"));
                Long date = c.getLong(c.getColumnIndex("writeDate"));
                SearchKeywordModel model = new SearchKeywordModel(keyword,date);
                keywords.add(model);
            }
            c.close();
        }
        return keywords;
    }


    public synchronized void deleteAll() {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("searchVolumeRecords", null, null);
        }
    }
}
