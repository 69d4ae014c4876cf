/*
 * Defines the local SQLite schema at version 4: reading history, search history, collections,
 * volume favourites and three learning-record tables. New installs get the full version-4 schema
 * in one step through onCreate. Existing databases are brought forward by onUpgrade, one version
 * at a time.
 */
package com.velnoro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuasaraDataBase extends SQLiteOpenHelper {
    public QuasaraDataBase(Context context) {
        // Raising the version number from 4 triggers onUpgrade on existing installs, so each new
        // version needs a matching case there and the same change in onCreate.
        super(context, "fandoudb.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate must produce the same tables that upgrading from older versions ends with,
        // because fresh installs never run onUpgrade.
        db.execSQL("CREATE TABLE readhistory" +
                "(bid VARCHAR NOT NULL PRIMARY KEY ,img VARCHAR,name VARCHAR,xmlymp3 VARCHAR,series_name varchar(50), isbn varchar(40))");
        db.execSQL("CREATE TABLE searchhistory(name VARCHAR PRIMARY KEY)");
        db.execSQL("CREATE TABLE collection(cateId VARCHAR PRIMARY KEY,name VARCHAR,cover VARCHAR,content VARCHAR,author VARCHAR,fraction VARCHAR,star VARCHAR,price VARCHAR)");
        db.execSQL("create table voluem_enshrine(volume_Id INTEGER NOT NULL,user_Id INTEGER NOT NULL,volume_cover VARCHAR(255)," +
                "volume_name VARCHAR(50),volume_url VARCHAR(255),series_name VARCHAR(50),isbn VARCHAR(40),PRIMARY KEY(user_Id,volume_Id))");
        // Each course is keyed by the pair epalId and course id, so the same course can be
        // recorded once per epalId.
        String sql3 = "create table learing_record_main_course(epalId varchar(30) NOT NULL,mainCourseId INTEGER NOT NULL," +
                "PRIMARY KEY(epalId,mainCourseId))";
        db.execSQL(sql3);
        String sql4 = "create table learing_record_child_course(epalId varchar(30) NOT NULL,mainCourseId INTEGER NOT NULL," +
                "childCourseId INTEGER NOT NULL,FOREIGN KEY(mainCourseId)REFERENCES learing_record_main_course(mainCourseId) on delete cascade,PRIMARY KEY(epalId,childCourseId))";
        db.execSQL(sql4);
        // The composite key allows one row per epalId, period and studyTime, so repeated study
        // sessions of a period are kept as separate rows.
        String sql5 = "create table learning_record_child_course_period(periodId INTEGER NOT NULL,childCourseId INTEGER NOT NULL," +
                "epalId varchar(30) NOT NULL,studyTime varchar(50) NOT NULL," +
                "FOREIGN KEY(childCourseId)REFERENCES learing_record_child_course(childCourseId) on delete cascade,PRIMARY KEY(epalId,periodId,studyTime))";
        db.execSQL(sql5);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Applies each step from oldVersion+1 to newVersion in order. For oldVersion 2 and
        // newVersion 4, i runs over 2 and 3, so case 3 runs and then case 4.
        for(int i = oldVersion ;i<newVersion;i++){
            switch (i + 1){
                case 1:
                    break;
                case 2:
                    // Version 2 adds series_name and isbn to readhistory and creates
                    // voluem_enshrine with the same definition that onCreate uses.
                    String sqlToAlterPlayRecordTable1 = "alter table  readhistory  add column series_name varchar(50)";
                    String sqlToAlterPlayRecordTable2 = "alter table  readhistory  add column isbn varchar(40)";
                    db.execSQL(sqlToAlterPlayRecordTable1);
                    db.execSQL(sqlToAlterPlayRecordTable2);
                    String generateVolumnFavRecordTable = "create table voluem_enshrine(volume_Id INTEGER NOT NULL,user_Id INTEGER NOT NULL,volume_cover VARCHAR(255)," +
                            "volume_name VARCHAR(50),volume_url VARCHAR(255),series_name VARCHAR(50),isbn VARCHAR(40),PRIMARY KEY(user_Id,volume_Id))";
                    db.execSQL(generateVolumnFavRecordTable);
                    break;
                case 3:
                    // Version 3 creates the three learning-record tables in parent-to-child order,
                    // matching the REFERENCES clauses.
                    String sqlGenerateLearingRecordMainCourseTb = "create table learing_record_main_course(epalId varchar(30) NOT NULL,mainCourseId INTEGER NOT NULL,"+
                            "PRIMARY KEY(epalId,mainCourseId))";
                    db.execSQL(sqlGenerateLearingRecordMainCourseTb);
                    String sqlGenerateLearingRecordChildCourseTb = "create table learing_record_child_course(epalId varchar(30) NOT NULL,mainCourseId INTEGER NOT NULL," +
                            "childCourseId INTEGER NOT NULL,FOREIGN KEY(mainCourseId)REFERENCES learing_record_main_course(mainCourseId) on delete cascade,PRIMARY KEY(epalId,childCourseId))";
                    db.execSQL(sqlGenerateLearingRecordChildCourseTb);
                    String sqlGenerateLearingRecordChildCoursePeriodTb = "create table learning_record_child_course_period(periodId INTEGER NOT NULL,childCourseId INTEGER NOT NULL," +
                            "epalId varchar(30) NOT NULL,studyTime varchar(50) NOT NULL," +
                            "FOREIGN KEY(childCourseId)REFERENCES learing_record_child_course(childCourseId) on delete cascade,PRIMARY KEY(epalId,periodId,studyTime))";
                    db.execSQL(sqlGenerateLearingRecordChildCoursePeriodTb);
                    break;
                case  4:
                    // Dropping and recreating readhistory discards all stored reading history. Its
                    // columns then match onCreate again, even after the version-2 ALTER statements
                    // on an older database.
                    String dropWrongCreatedTable = "drop table readhistory";
                    db.execSQL(dropWrongCreatedTable);
                    String genRightTab = "CREATE TABLE readhistory" +
                            "(bid VARCHAR NOT NULL PRIMARY KEY ,img VARCHAR,name VARCHAR,xmlymp3 VARCHAR,series_name varchar(50), isbn varchar(40))";
                    db.execSQL(genRightTab);
                    break;
            }
        }

    }
}
