/*
 * Stores search keywords in the searchCourseRecords table through one shared instance that uses
 * the app-wide DbOpenHelper. insert keeps one row per keyword and refreshes its writeDate,
 * queryAll reads the rows back newest first, and deleteAll empties the table.
 */
package com.zenritec.function.qualityCourse;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.db.DbOpenHelper;
import com.zenritec.function.qualityCourse.model.SearchCourseRecordModel;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseRecordDBHelper {

    /**
     * The instance is built when the class is first initialized, and its constructor reads
     * QuasaraApplication.applicationContext at that moment.
     */
    private static final SearchCourseRecordDBHelper instance = new SearchCourseRecordDBHelper();
    private DbOpenHelper mOpenHelper;


    private SearchCourseRecordDBHelper() {
        mOpenHelper = DbOpenHelper.getInstance(QuasaraApplication.applicationContext);
    }

    public static SearchCourseRecordDBHelper getInstance() {
        return instance;
    }


    /**
     * Does an upsert inside one transaction: it looks up a row with the same keyword, updates it
     * if one exists and inserts one otherwise. For example, saving "java" twice with different
     * dates leaves a single "java" row holding the second date. Any exception is printed and
     * swallowed, and the transaction then rolls back.
     */
    public void insert(SearchCourseRecordModel keyword) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            Cursor cursor = db.query("searchCourseRecords", null, "keyword= ?", new String[]{keyword.getKeyword()}, null, null, null);
            ContentValues values = new ContentValues();
            values.put("keyword", keyword.getKeyword());
            values.put("writeDate", keyword.getDate());
            if (null != cursor) {
                if (cursor.moveToNext()) {
                    db.update("searchCourseRecords", values, "keyword= ?", new String[]{keyword.getKeyword()});
                } else {
                    db.insert("searchCourseRecords", null, values);
                }
                cursor.close();
            } else {
                db.insert("searchCourseRecords", null, values);
            }

            // Without this mark, endTransaction rolls back, so it must come after the write.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }


    }

    /**
     * Returns the rows sorted by writeDate, newest first, or an empty list when the table is empty
     * or the cursor is null; it never returns null.
     */
    public List<SearchCourseRecordModel> queryAll() {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.query("searchCourseRecords", null, null, null, null, null, "writeDate desc");
        List<SearchCourseRecordModel> models = new ArrayList<>();
        if (c != null) {
            while (c.moveToNext()) {
                String keyword = c.getString(c.getColumnIndex("keyword"));
                Long date = c.getLong(c.getColumnIndex("writeDate"));
                SearchCourseRecordModel model = new SearchCourseRecordModel(keyword, date);
                models.add(model);
            }

            c.close();
        }
        return models;
    }

    public void deleteAll() {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // If the database is not open, nothing is deleted and no error is raised.
        if (db.isOpen()) {
            db.delete("searchCourseRecords", null, null);
        }
    }

}
