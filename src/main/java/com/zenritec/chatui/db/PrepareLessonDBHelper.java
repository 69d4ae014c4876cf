/*
 * Saves lesson-room records to the preparelesson table and reads them back for one teacher. insert
 * copies the model's fields, including the service_ ones, into their columns and stamps the row
 * with the logged-in user's mobile number. query rebuilds models from rows whose serviceteacherid
 * matches and puts the auto-increment id into app_db_id. delete uses that id to remove a row.
 */
package com.zenritec.chatui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.model.PrepareLessonResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 备课室数据库操作类<br>
 * 将备课室列表存入数据库<br>
 */
public class PrepareLessonDBHelper {
	
	private static final PrepareLessonDBHelper instance = new PrepareLessonDBHelper();

	private PrepareLessonDBHelper(){};
	
	public static PrepareLessonDBHelper getInstance(){
		return instance;
	}
	
	/**
	 * Captured once when this singleton is built, so it keeps pointing at the DbOpenHelper that
	 * was current at class initialisation.
	 */
	private DbOpenHelper mOpenHelper = DbOpenHelper.getInstance(QuasaraApplication.applicationContext);
	
	/**
	 * 插入备课室条目
	 * @param model 实体类
	 * @return 返回数据库表某项数据的唯一id，-1为失败
	 */
	public long insert(PrepareLessonResultModel model) {
		ContentValues cv = new ContentValues();
		cv.put("name", model.name);
		cv.put("key", model.key);
		cv.put("description", model.description);
		cv.put("date", model.date);
		cv.put("groupid", model.groupId);
		cv.put("bookresids", model.bookResIds);
		
		
		cv.put("serviceclassname", model.service_className);
		cv.put("servicecreatetime", model.service_createTime);
		cv.put("serviceid", model.service_id);
		cv.put("servicesort", model.service_sort);
		cv.put("servicestatus", model.service_status);
		cv.put("servicesummary", model.service_summary);
		cv.put("serviceteacherid", model.service_teacherId);
		cv.put("serviceteachername", model.service_teacherName);
		cv.put("servicecoursejson", model.service_coursejson);
		// audioId is stored as decimal text. SQLite's INTEGER affinity on serviceaudioid turns
		// text such as 12 back into the number 12, which query reads with getInt.
		cv.put("serviceaudioid", model.audioId+"");
		cv.put("isallupload", model.app_db_isallupload);
		
		// Rows that received templet by migration rather than by this insert hold the column
		// default 0.
		cv.put("templet", model.templet);
		String username =  QuasaraApplication.user.getMobile();
		// A null mobile is stored as an empty string, so rows written here never have a null
		// username.
		if(username != null){
		    cv.put("username", username);
		}else{
		    cv.put("username", "");
		}
		
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long id = db.insert("preparelesson", null, cv);
		return id;
	}
	
	
	/**
	 * 查询某个老师下的所有备课室随堂贴数据<br>
	 * @param teacherid
	 * @return
	 */
	public List<PrepareLessonResultModel> query(String teacherid) {
		// A null or empty id returns an empty list without opening the database.
		if(teacherid == null || TextUtils.isEmpty(teacherid)){
			return new ArrayList<PrepareLessonResultModel>();
		}
		
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// Rows are selected by teacher id only, not by the username column that insert sets.
		Cursor c = db.query("preparelesson", null, "serviceteacherid" +"=?",new String[]{teacherid}, null, null, null);
		
		List<PrepareLessonResultModel> models = new ArrayList<PrepareLessonResultModel>();
		if (c != null) {
			while(c.moveToNext()) {
				PrepareLessonResultModel model = new PrepareLessonResultModel();
				// This auto-increment key is the value delete expects.
				model.app_db_id = c.getInt(c.getColumnIndex("id"));
				model.name = c.getString(c.getColumnIndex("name"));
				model.key = c.getString(c.getColumnIndex("key"));
				model.description = c.getString(c.getColumnIndex("description"));
				model.date = c.getString(c.getColumnIndex("date"));
				model.groupId =  c.getString(c.getColumnIndex("groupid"));
				model.bookResIds= c.getString(c.getColumnIndex("bookresids"));
				
				model.service_className = c.getString(c.getColumnIndex("serviceclassname"));
				model.service_createTime = c.getString(c.getColumnIndex("servicecreatetime"));
				model.service_id = c.getString(c.getColumnIndex("serviceid"));
				model.service_sort =  c.getString(c.getColumnIndex("servicesort"));
				model.service_status = c.getString(c.getColumnIndex("servicestatus"));
				model.service_summary = c.getString(c.getColumnIndex("servicesummary"));
				model.service_teacherId = c.getString(c.getColumnIndex("serviceteacherid"));
				model.service_teacherName = c.getString(c.getColumnIndex("serviceteachername"));
				model.service_coursejson = c.getString(c.getColumnIndex("servicecoursejson"));
				model.audioId = c.getInt(c.getColumnIndex("serviceaudioid"));
				model.templet = c.getInt(c.getColumnIndex("templet"));
				
				model.app_db_isallupload = c.getString(c.getColumnIndex("isallupload"));
				
				models.add(model);
			}
			c.close();
		}
		return models;
	}
	
	public int delete(int id){
		int effect = 0;
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Returns the number of rows removed, which is 0 when the database is not open or no row
		// has this id.
		if(db.isOpen()){
			effect = db.delete("preparelesson", "id" + " = ?", new String[]{id+""});
		}
		return effect;
	}
}
