/*
 * Keeps a local history of class tags in SQLite, one row per tag text. insert updates the row's
 * writeDate when the tag already exists and adds a row otherwise. queryAll lists the rows newest
 * first, and the two delete methods remove one tag or every row.
 */
package com.zenritec.preparelesson.classprofile.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.db.DbOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the "classTagRecords" table, keeping one row per tag text with the time it was
 * last written. Every method uses the shared DbOpenHelper connection and leaves it open.
 */
public class ClassTagRecordDBHelper {
    /**
     * Created when the class is first initialised, which calls the constructor and reads
     * QuasaraApplication.applicationContext, so that context must be set before the first
     * getInstance call.
     */
    private final static ClassTagRecordDBHelper instance = new ClassTagRecordDBHelper();
    private DbOpenHelper mOpenHelper;
    private ClassTagRecordDBHelper(){
        mOpenHelper = DbOpenHelper.getInstance(QuasaraApplication.applicationContext);
    }
    public static ClassTagRecordDBHelper getInstance(){
        return instance;
    }
    /**
     * Acts as an upsert keyed on the tag text, so saving "math" twice leaves one row whose
     * writeDate is the later createDate.
     */
    public void insert(CurClassTagHistoryDo keyword){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // The lookup and the write share one transaction. An exception is only printed,
        // setTransactionSuccessful is skipped, and endTransaction then rolls the write back.
        db.beginTransaction();
        try{
            Cursor cursor = db.query("classTagRecords",null,"tag= ?",
                    new String[]{
                            keyword.getText()
                    },null,null,null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("tag",keyword.getText());
            contentValues.put("writeDate",keyword.getCreateDate());
            // A null cursor is treated like "no match", so the tag is inserted.
            if (cursor != null){
                if(cursor.moveToNext()){
                    db.update("classTagRecords",contentValues,"tag= ?",
                            new String[]{
                                    keyword.getText()
                            });
                }else {
                    db.insert("classTagRecords",null,contentValues);
                }
                // The cursor is closed only on the normal path; an exception thrown between query
                // and close skips it.
                cursor.close();
            }else{
                db.insert("classTagRecords",null,contentValues);
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }
    /**
     * Returns an empty list, not null, when the table has no rows; each row becomes a
     * CurClassTagHistoryDo of tag text and writeDate.
     */
    public List<CurClassTagHistoryDo> queryAll(){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Cursor c = db.query("classTagRecords",null,null,null,null,null,"writeDate desc");
        List<CurClassTagHistoryDo> models = new ArrayList<>();
        if(c!=null){
            while (c.moveToNext()){
                String keyword = c.getString(c.getColumnIndex("tag"));
                Long date = c.getLong(c.getColumnIndex("writeDate"));
                CurClassTagHistoryDo model = new CurClassTagHistoryDo(keyword,date);
                models.add(model);
            }
            c.close();
        }
        return models;
    }
    public void deleteAll(){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if(db.isOpen()){
            // A null where clause deletes every row in the table.
            db.delete("classTagRecords",null,null);
        }
    }
    public void delete(String text){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if(db.isOpen()){
            // Removes only rows whose tag equals the text exactly; a tag that is not stored
            // changes nothing.
            db.delete("classTagRecords","tag= ?",new String[]{text});
        }
    }
}
