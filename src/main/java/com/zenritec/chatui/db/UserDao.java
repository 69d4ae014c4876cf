package com.zenritec.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritec.chatui.model.ContacterModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人表（uers）的读写
 */
public class UserDao {
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_REMARKS = "remarks";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 用传入的列表替换整个联系人表
	 */
	public void saveContactList(List<ContacterModel> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.beginTransaction();
			try {
				db.delete(TABLE_NAME, null, null);
				for (ContacterModel user : contactList) {
					db.replace(TABLE_NAME, null, toValues(user));
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 读出全部联系人，以username为key
	 */
	public Map<String, ContacterModel> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, ContacterModel> users = new HashMap<String, ContacterModel>();
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
				ContacterModel user = new ContacterModel(username);
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
				user.setRemarks(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REMARKS)));
				users.put(username, user);
			}
			cursor.close();
		}
		return users;
	}

	public void saveContact(ContacterModel user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.replace(TABLE_NAME, null, toValues(user));
		}
	}

	public void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{username});
		}
	}

	private ContentValues toValues(ContacterModel user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		values.put(COLUMN_NAME_REMARKS, user.getRemarks());
		return values;
	}
}
