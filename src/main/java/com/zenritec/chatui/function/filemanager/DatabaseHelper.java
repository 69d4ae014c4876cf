/*
 * Creates the SQLite schema for the file manager: a folder table, a file table and a load-record
 * table. The file and loadrecord tables refer to folder through folder_Id, declared as foreign
 * keys with ON DELETE CASCADE. The two shorter constructors default the version to 1 and the
 * cursor factory to null. SQLiteOpenHelper calls onCreate when the database is first created and
 * onUpgrade when the requested version is above the stored one.
 */
package com.zenritec.chatui.function.filemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Used only by the two-argument constructor as its version.
     */
    private static int database_version=1;

    public DatabaseHelper(Context context,String name,SQLiteDatabase.CursorFactory cursorFactory,int version){
        super(context,name,cursorFactory,version);
    }
    public DatabaseHelper(Context context, String name) {
        this(context,name,database_version);
    }
    public DatabaseHelper(Context context, String name, int  version) {
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("-------创建数据库");
        //创建目录表
        String sqlToCreateFolder="create table folder(folder_Id integer primary key autoincrement,folder_Name varchar(30) not null,folder_lastModifyTime varchar(100) not null)";
        //创建文件表
        String sqlToCreateFile="create table file(file_Id varchar(20) primary key,file_Name varchar(30) not null,file_Album varchar(255) ,file_Description varchar(255),file_Key varchar(50),file_Language integer,file_LastModifyTime vachar(100),file_length integer,file_picture varchar(255),file_readTimes integer,file_Size integer,file_url text,folder_Id integer,foreign key(folder_Id) references folder(folder_Id) on delete cascade)";
        //创建加载记录表
        String sqlToCreateLoadRecord="create table loadrecord(load_Id integer primary key autoincrement,folder_Id integer not null,currentPosition integer not null,hasFinishedLoading tinyint default 0,foreign key(folder_Id) references folder(folder_Id) on delete cascade)";
        //执行创建
        db.execSQL(sqlToCreateFolder);
        // The order follows the references: folder first, then the two tables that point to it.
        // file_Id has no autoincrement, so callers must supply each file's id.
        db.execSQL(sqlToCreateFile);
        db.execSQL(sqlToCreateLoadRecord);
    }

    /**
     * The body is empty, so raising the version leaves the tables exactly as onCreate made them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
