/*
 * Wraps a single SQLiteOpenHelper for the upload-record database and keeps one shared writable
 * connection in a static field. getInstance must be called first: on its first call it builds the
 * helper and opens the connection. getDB then returns that connection, reopening it through the
 * helper if closeDB has closed it. onCreate builds the one table the first time the database file
 * is created.
 */
package com.zenritec.chatui.me.bookstack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenritec.chatui.manager.GuardianVerifyManager;

public class DataBaseManager extends SQLiteOpenHelper {

    /**
     * Volatile so that the double-checked creation in getInstance shows other threads a fully
     * built helper.
     */
    public static volatile DataBaseManager instance = null;

    public static int version = 1;
    public static String DATABASE_NAME = "uploadRecord";
    public static String TABLE_UPLOADRECORD = "uploadCoverRecord";

    /**
     * Connection shared by getDB and closeDB. closeDB closes it but leaves the reference set,
     * which is why getDB checks isOpen and not only null.
     */
    private static SQLiteDatabase sqLiteDatabase;

    /**
     * create_time is the primary key, so two records with the same time string cannot both be
     * stored; the columns marked not null must be supplied on every insert.
     */
    public final String createTableUploadRecord =
            "create table " + TABLE_UPLOADRECORD + "(task_name varchar(30) not null," +
                    "cover_uri varchar(255) not null," +
                    "volume_uri varchar(255)," +
                    "task_type integer not null," +
                    "uploadedVolume_url varchar(255)," +
                    "uploadedCover_url varchar(255)," +
                    "create_time varchar(20) primary key not null," +
                    "epalId varchar(30) not null)";
    /**
     * 创建或打开一个存在的数据库
     */
    private DataBaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        super(context, name, factory, version);
    }

    public static DataBaseManager getInstance(Context context) {
        // The outer check skips the lock once the helper exists, and the inner check stops two
        // threads that both passed the outer one from building two helpers. The context is only
        // used on the first call.
        if (instance == null) {
            synchronized (GuardianVerifyManager.class) {
                if (instance == null) {
                    instance = new DataBaseManager(context);
                    // Opening a writable database here makes the helper run onCreate when the
                    // database file does not exist yet.
                    if (sqLiteDatabase == null)
                        sqLiteDatabase = instance.getWritableDatabase();
                }
            }
        }
        return instance;
    }

    private DataBaseManager(Context context) {
        this(context, DATABASE_NAME, null, version);
    }

    /**
     * 创建数据库后，对数据库的操作
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableUploadRecord);
    }

    /**
     * 更改数据库版本的操作
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static SQLiteDatabase getDB() {
        if (sqLiteDatabase != null) {
            if (sqLiteDatabase.isOpen()) {
                return sqLiteDatabase;
            } else
                sqLiteDatabase = instance.getWritableDatabase();
        } else {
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
