package com.zenritec.chatui.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 机器人及其绑定频道的本地库，进程内共用一个可写连接
 */
public class DataBaseManager extends SQLiteOpenHelper {

    private static volatile DataBaseManager instance = null;

    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "channel";

    private static SQLiteDatabase sqLiteDatabase;

    private static final String CREATE_TABLE_EPAL = "create table epal(epalId varchar(30) primary key not null)";
    private static final String CREATE_TABLE_BINDEDCHANNEL = "create table bindedChannel(epalId varchar(30) not null,"
            + "bindedChannelId varchar(30),"
            + "bindedChannelName varchar(100))";

    private DataBaseManager(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public static DataBaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DataBaseManager.class) {
                if (instance == null) {
                    instance = new DataBaseManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_EPAL);
        db.execSQL(CREATE_TABLE_BINDEDCHANNEL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 连接未打开或已关闭时重新打开；之前须调用过getInstance
     */
    public static SQLiteDatabase getDB() {
        if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
            sqLiteDatabase = instance.getWritableDatabase();
        }
        return sqLiteDatabase;
    }

    public static void closeDB() {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            sqLiteDatabase.close();
        }
    }
}
