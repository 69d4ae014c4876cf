package com.zenritec.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenritec.chatui.model.InviteMessageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求及入群申请表（new_friends_msgs）的读写
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_GROUP_ID = "groupid";
	public static final String COLUMN_NAME_GROUP_Name = "groupname";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_STATUS = "auditingStatus";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void saveMessage(InviteMessageModel message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_FROM, message.getFrom());
			values.put(COLUMN_NAME_GROUP_ID, message.getGroupId());
			values.put(COLUMN_NAME_GROUP_Name, message.getGroupName());
			values.put(COLUMN_NAME_REASON, message.getReason());
			values.put(COLUMN_NAME_TIME, String.valueOf(message.getTime()));
			values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
			db.insert(TABLE_NAME, null, values);
		}
	}

	/**
	 * 按时间倒序读出全部消息
	 */
	public List<InviteMessageModel> getMessagesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<InviteMessageModel> msgs = new ArrayList<InviteMessageModel>();
		if (db.isOpen()) {
			Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, COLUMN_NAME_ID + " desc");
			while (cursor.moveToNext()) {
				InviteMessageModel msg = new InviteMessageModel();
				msg.setFrom(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM)));
				msg.setGroupId(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_ID)));
				msg.setGroupName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GROUP_Name)));
				msg.setReason(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON)));
				msg.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TIME))));
				msg.setStatus(InviteMessageModel.InviteMesageStatus.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS))]);
				msgs.add(msg);
			}
			cursor.close();
		}
		return msgs;
	}

	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[]{from});
		}
	}
}
