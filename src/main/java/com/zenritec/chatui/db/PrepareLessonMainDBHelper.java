/*
 * Keeps lesson content rows in preparelessonmain, grouped by classRoomId. insert writes one row
 * inside a transaction and returns its dbid. query returns every row of a class room with dbid
 * filled in, and updateModelInfo and delete use that dbid to address a single row.
 * deleteByClassRoomId and deleteAll remove rows in bulk.
 */
package com.zenritec.chatui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.PrepareLessonMainModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 备课内容数据库操作类<br>
 * 将备课内容存入数据库<br>
 */
public class PrepareLessonMainDBHelper {
    
    private static final PrepareLessonMainDBHelper instance = new PrepareLessonMainDBHelper();
    
    private PrepareLessonMainDBHelper(){};
    
    public static PrepareLessonMainDBHelper getInstance(){
        return instance;
    }
    
    /**
     * Fixed to the DbOpenHelper that was current when this class initialised, as in the other
     * helpers.
     */
    private DbOpenHelper mOpenHelper = DbOpenHelper.getInstance(QuasaraApplication.applicationContext);
    
    /**
     * 插入备课内容条目
     * @param model 实体类
     * @return 返回数据库表某项数据的唯一id，-1为失败
     */
    public long insert(PrepareLessonMainModel model){
        ContentValues cv = new ContentValues();
        cv.put("classRoomId", model.classRoomId);
        cv.put("id", model.id);
        cv.put("createTime", model.createTime);
        cv.put("sort", model.sort);
        cv.put("classScriptTypeId", model.classScriptTypeId);
        cv.put("classScriptContent", model.classScriptContent);
        cv.put("totalTime", model.totalTime);
        cv.put("version", model.version);
        
        // Stays -1 if the insert throws, which matches the failure value SQLiteDatabase.insert
        // itself returns.
        long id = -1;
        
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            id = db.insert("preparelessonmain", null, cv);
            // Reached only when the insert did not throw. endTransaction in finally commits if
            // this ran and rolls back otherwise.
            db.setTransactionSuccessful();
        }catch (Exception e) {
        	e.printStackTrace();
		}finally{
			db.endTransaction();
		}
        
        return id;
    }
    
    
    /**
     * 查询某个课堂下的所有备课内容<br>
     * @param classRoomId
     * @return
     */
    public List<PrepareLessonMainModel> query(int classRoomId) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // classRoomId is bound as text, and the column's INTEGER affinity converts text such as 7
        // into the integer 7 for the comparison.
        Cursor c = db.query("preparelessonmain", null, "classRoomId" +"=?",new String[]{classRoomId+""}, null, null, null);
        
        List<PrepareLessonMainModel> models = new ArrayList<PrepareLessonMainModel>();
        if (c != null) {
            while(c.moveToNext()) {
            	PrepareLessonMainModel model = new PrepareLessonMainModel();
                model.classRoomId = c.getInt(c.getColumnIndex("classRoomId"));
                model.id = c.getInt(c.getColumnIndex("id"));
                model.createTime = c.getLong(c.getColumnIndex("createTime"));
                model.sort = c.getInt(c.getColumnIndex("sort"));
                model.classScriptTypeId = c.getInt(c.getColumnIndex("classScriptTypeId"));
                model.classScriptContent = c.getString(c.getColumnIndex("classScriptContent"));
                model.totalTime  =c.getInt(c.getColumnIndex("totalTime"));
                // dbid must be read back here, because updateModelInfo and delete address rows by
                // it.
                model.dbid = c.getInt(c.getColumnIndex("dbid"));
                model.version = c.getString(c.getColumnIndex("version"));
                models.add(model);
            }
        }
        c.close();
        return models;
    }
    
    public boolean updateModelInfo(PrepareLessonMainModel model){
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if(db.isOpen()){
        	ContentValues cv = new ContentValues();
            cv.put("classRoomId", model.classRoomId);
            cv.put("id", model.id);
            // createTime goes in as text. The LONG type name gives the column NUMERIC affinity, so
            // 12345 is stored as the integer 12345 and getLong reads it back.
            cv.put("createTime", model.createTime+"");
            cv.put("sort", model.sort);
            cv.put("classScriptTypeId", model.classScriptTypeId);
            cv.put("classScriptContent", model.classScriptContent);
            cv.put("totalTime", model.totalTime);
            cv.put("version", model.version);
            // Overwrites every content column of the row whose dbid matches. model.dbid should
            // come from query, because insert never sets dbid and AUTOINCREMENT keys start at 1.
            int effect = db.update("preparelessonmain", cv, "dbid" + " = ?", new String[]{String.valueOf(model.dbid)});
            // True only when a row changed. False also comes back when the database is not open.
            return effect > 0;
        }
        return false;
    }
    
    /**
     * The argument is matched against dbid, not against the id column.
     */
    public int delete(int id){
        int effect = 0;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        if(db.isOpen()){
            effect = db.delete("preparelessonmain", "dbid" + " = ?", new String[]{id+""});
        }
        return effect;
    }
    
    public int deleteByClassRoomId(int classRoomId){
		int effect = 0;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every content row of one class room and returns how many were removed.
			effect = db.delete("preparelessonmain",
					"classRoomId" + " = ?",
					new String[] { classRoomId + "" });
		}
		return effect;
	}

	public int deleteAll() {
		int effect = 0;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		if (db.isOpen()) {
			// A null where clause matches every row in the table.
			effect = db.delete("preparelessonmain", null, null);
		}
		return effect;
	}
}
