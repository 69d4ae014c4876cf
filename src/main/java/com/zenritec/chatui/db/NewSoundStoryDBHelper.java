/*
 * Stores audio stories in the newsoundstory table of the per-user database, one row per story, and
 * reads them back per owner. insert and update turn each story's item list into a JSON string with
 * Gson, and query rebuilds it through a TypeToken. Both sides must therefore keep the same
 * SoundStoryItemModel shape.
 */
package com.zenritec.chatui.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.soundstory.SoundStoryItemModel;
import com.zenritec.chatui.soundstory.SoundStoryModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频故事数据库操作类<br>
 * 将音频故事列表存入数据库<br>
 */
public class NewSoundStoryDBHelper {
	
	/**
	 * Built eagerly when the class loads, which also runs the mDbHelper initialiser below.
	 */
	private static final NewSoundStoryDBHelper instance = new NewSoundStoryDBHelper();

	private NewSoundStoryDBHelper(){};
	
	public static NewSoundStoryDBHelper getInstance(){
		return instance;
	}
	
	/**
	 * Captures the DbOpenHelper that is current when this class initialises. After
	 * DbOpenHelper.closeDB, this field still holds that earlier object.
	 */
	private DbOpenHelper mDbHelper = DbOpenHelper.getInstance(QuasaraApplication.applicationContext);
	
	/**
	 * 插入音频故事
	 * @param model 实体类
	 * @return 返回数据库表某项数据的唯一id，-1为失败
	 */
	public int insert(SoundStoryModel model) {
		ContentValues value = new ContentValues();
		value.put("name", model.name);
		value.put("createDate", model.createDate);
		value.put("recordPosition", model.position);
		value.put("isUpload", 0);//1为已上传，默认0
		value.put("fileSavePath", model.fileSavePath);
		// The owner value here is what query compares its username argument against.
		value.put("username", QuasaraApplication.user.getMobile());
		value.put("itemlistJson", new Gson().toJson(model.itemlist));
		value.put("serviceid", model.serviceId);
		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id as a long, or -1 on failure. The cast to
		// int keeps both the id and the -1.
		int sit = (int) db.insert("newsoundstory", null, value);
		return sit;
	}
	
	/**
	 * 更新音频故事条目
	 * @param model 实体类
	 * @return 返回更新成功与否
	 */
	public boolean update(SoundStoryModel model) {
		ContentValues value = new ContentValues();
		value.put("name", model.name);
		value.put("createDate", model.createDate);
		value.put("recordPosition", model.position);
		value.put("isUpload", 0);//1为已上传，默认0
		value.put("fileSavePath", model.fileSavePath);
		value.put("itemlistJson", new Gson().toJson(model.itemlist));
		// ContentValues keeps only the last put for a key, so the stored isUpload is
		// model.isUpload and the 0 above has no effect.
		value.put("isUpload", model.isUpload);
		value.put("serviceid", model.serviceId);
		
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Matches on the auto-increment id that query fills in. username is not written, so the
		// row keeps its original owner. Returns true when at least one row changed.
		int sit = db.update("newsoundstory", value, "id" + "=?", new String[]{model.id + ""});
		return sit != 0;
	}
	
	/**
	 * 删除音频故事条目
	 */
	public void delete(int id) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Removes by the auto-increment id. An id with no matching row simply removes nothing.
		db.delete("newsoundstory", "id" + "=?", new String[]{id + ""});
		System.out.println();
	}
	
	
	public List<SoundStoryModel> query(String username) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		// A null column list returns every column. No orderBy is given, so row order is not
		// specified.
		Cursor c = db.query("newsoundstory", null, "username" +"=?",new String[]{username}, null, null, null);
		
		List<SoundStoryModel> models = new ArrayList<SoundStoryModel>();
		if (c != null) {
			while(c.moveToNext()) {
				SoundStoryModel  model = new SoundStoryModel ();
				model.id = c.getInt(c.getColumnIndex("id"));
				model.name = c.getString(c.getColumnIndex("name"));
				model.createDate = c.getString(c.getColumnIndex("createDate"));
				model.position = c.getInt(c.getColumnIndex("recordPosition"));
				model.fileSavePath = c.getString(c.getColumnIndex("fileSavePath"));
				model.isUpload = c.getInt(c.getColumnIndex("isUpload"));
				String itemlistJson = c.getString(c.getColumnIndex("itemlistJson"));
				model.serviceId =  c.getString(c.getColumnIndex("serviceid"));
				// Gson returns null for a null string, so a row without item JSON gives a null
				// itemlist rather than an empty list.
				model.itemlist = (List<SoundStoryItemModel>) new Gson().fromJson(itemlistJson, new TypeToken<List<SoundStoryItemModel>>(){}.getType());
				
				models.add(model);
			}
			c.close();
		}
		return models;
	}
}
