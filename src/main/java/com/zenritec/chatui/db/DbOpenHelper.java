/*
 * Opens one SQLite database per logged-in user, creates its twelve tables on first use, and
 * migrates older schemas up to version 25. The helper is kept in a static field, so the table
 * helpers below share one open connection. getInstance builds it lazily, and closeDB closes the
 * connection and clears the field, so the next getInstance opens the file for whichever user is
 * current then. Each table's DDL is a string constant used by both onCreate and onUpgrade, so a
 * create statement must already include the columns that later migrations add.
 */
package com.zenritec.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenritec.chatui.QuasaraApplication;

/**
 * 数据库单例管理
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion. A new migration block should be guarded by oldVersion being below the new value,
	 * as the blocks for 23 to 25 are.
	 */
	private static final int DATABASE_VERSION = 25;

	/**
	 * Null until the first getInstance, and null again after closeDB.
	 */
	private static DbOpenHelper instance;
	
	private DbOpenHelper(Context context) {
		// The file name is fixed from the user name when the helper is constructed. A later change
		// of user has no effect until closeDB clears the singleton.
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}
	
	public static DbOpenHelper getInstance(Context context){
		// The static field keeps the application context rather than the caller's, so an Activity
		// passed in is not held for the life of the process.
		if(instance == null)
			instance = new DbOpenHelper(context.getApplicationContext());
		return instance;
	}
	
	/**
	 * 用户昵称表
	 */
	   private static final String UERS_TABLE_CREATE = "CREATE TABLE "
          + "uers" + " ("
          + "nick" + " TEXT, "
          + "avatar" + " TEXT, "
          + "remarks" + " TEXT, "
          + "username" + " TEXT PRIMARY KEY);";
	
	 /**
     * 好友请求及入群请求
     */
      private static final String NEW_FRIENDS_MSG_TABLE_CREATE = "CREATE TABLE "
             + "new_friends_msgs" + " ("
             + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
             + "username" + " TEXT, "
             + "groupid" + " TEXT, "
             + "groupname" + " TEXT, "
             + "reason" + " TEXT, "
             + "auditingStatus" + " INTEGER, "
             + "isInviteFromMe" + " INTEGER, "
             + "time" + " TEXT); ";

      /**
       * 音频绘本
       */
       private static final String NEW_SOUND_STORY_TABLE = "CREATE TABLE "
          + "bookrecord" + "("
          + "name" +" VARCHAR(100) PRIMARY KEY," //绘本名称
          + "public_" +" VARCHAR(100)," //公共资源ID
          + "cover" +" VARCHAR(100)," //封面资源ID
          + "path" +" VARCHAR(100) NOT NULL," //本地路径
          + "recordposition" +" INTEGER," //录音位置
          + "updatetime" +" VARCHAR(255)," //修改时间
          + "isupload" +" INTEGER," //是否已上传服务器
          + "imguri" +" VARCHAR(255)" //绘本封面
          + ")";
          
       /**
        * 好友表
        */
        private static final String FRIEND_TABLE = "CREATE TABLE "
        		+"friendship"+"("
        		+"username" +" VARCHAR(100) PRIMARY KEY,"
        		+"name" + " VARCHAR(100),"
        		+"reason" + " VARCHAR(100),"
        		+"role" + " VARCHAR(100))";
        
        /**
         * 备课室表
         */
        private static final String PREPARE_LESSON_TABLE = "CREATE TABLE "
            + "preparelesson" + " ("
            + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name" + " VARCHAR(100), "
            + "key" + " VARCHAR(100), "
            + "description" + " TEXT, "
            + "date" + " VARCHAR(100), "
            + "groupid"+ " VARCHAR(100), "
            
            + "username"+ " VARCHAR(100), "
            + "bookresids"+ " VARCHAR(100), "
            
            + "serviceclassname" + " VARCHAR(100), "
            + "servicecreatetime" + " VARCHAR(100), "
            + "serviceid" + " VARCHAR(200), "
            + "servicesort" + " VARCHAR(100), "
            + "servicestatus" + " VARCHAR(100), "
            + "servicesummary" + " TEXT, "
            + "serviceteacherid" + " VARCHAR(200), "
            + "serviceteachername" + " VARCHAR(100), "
            
            + "servicecoursejson" + " TEXT, "
            
            
            + "serviceaudioid" + " INTEGER, "
            + "templet" + " INTEGER, "
            + "isallupload" + " VARCHAR(10)); ";
        
        /**
         * 音频故事表
         */
        private static final String STORY_TABLE = "CREATE TABLE "
            + "newsoundstory" + " ("
            + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "name" + " VARCHAR(100), "
            + "createDate" + " VARCHAR(100), "
            + "username" + " VARCHAR(100),"
            + "fileSavePath" + " VARCHAR(100), "
            + "serviceid"+ " VARCHAR(100), "
            + "itemlistJson"+ " TEXT, "
            + "recordPosition" + " INTEGER, "
            + "isUpload" + " INTEGER);";
        
        /**
         * dbid is the local auto-increment key that PrepareLessonMainDBHelper updates and deletes
         * by. id is a plain integer with no uniqueness, so several rows may share it.
         */
        private static final String PREPARE_LESSON_MAIN_TABLE = "CREATE TABLE "
            + "preparelessonmain" + " ("
            + "dbid" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "id" + " INTEGER, "
            + "classRoomId" + " INTEGER, "
            + "classScriptContent" + " TEXT, "
            + "classScriptTypeId" + " INTEGER, "
            + "createTime" + " LONG, "
            + "sort" + " INTEGER, "
            + "totalTime" + " INTEGER, "
            + "version"+ " VARCHAR(100) "
            + ");";
        
        /**
         * The id is supplied by the caller rather than auto-incremented, so inserting an id that
         * already exists fails on the primary key.
         */
        private static final String PREPARE_LESSON_MENU_TABLE = "CREATE TABLE "
            + "preparelessonmenulist" + " ("
            + "id" + " INTEGER PRIMARY KEY, "
            + "name" + " VARCHAR(100), "
            + "des" + " VARCHAR(100), "
            + "groupName" + " VARCHAR(100), "
            + "used" + " INTEGER);";
        
        /**
         * Keyed by keyword, so the table holds at most one row per keyword, and a plain insert of
         * a repeated keyword is rejected.
         */
        private static final String VOLUME_SEARCH_HISTORY_TABLE = "CREATE TABLE "
            + "searchVolumeRecords" + " ("
            + "keyword " + " VARCHAR(100) PRIMARY KEY , "
            + "writeDate" + " LONG); ";
        
        /**
         * Same layout as searchVolumeRecords, kept in its own table.
         */
        private static final String COURSE_SEARCH_HISTORY_TABLE = "CREATE TABLE "
            + "searchCourseRecords" + " ("
            + "keyword " + " VARCHAR(100) PRIMARY KEY , "
            + "writeDate" + " LONG); ";
        
        /**
         * Keyed by tag, so each tag appears at most once.
         */
        private static final String CLASS_TAGS_HISTORY_TABLE = "CREATE TABLE "
            + "classTagRecords" + " ("
            + "tag " + " VARCHAR(100) PRIMARY KEY , "
            + "writeDate" + " LONG); ";
	
	/**
	 * Called only when the per-user file has no schema yet. It creates every table in its latest
	 * shape, so a fresh database never goes through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("tag", "数据库被创建:"+db.getPath());
		db.execSQL(UERS_TABLE_CREATE);
        db.execSQL(NEW_FRIENDS_MSG_TABLE_CREATE);
        db.execSQL(NEW_SOUND_STORY_TABLE);
        db.execSQL(FRIEND_TABLE);
        db.execSQL(PREPARE_LESSON_TABLE);
        // ADDED_CLASS_TABLE is declared lower in the class, but as a static constant it is already
        // set before any instance exists.
        db.execSQL(ADDED_CLASS_TABLE);
        db.execSQL(STORY_TABLE);
        db.execSQL(PREPARE_LESSON_MAIN_TABLE);
        db.execSQL(PREPARE_LESSON_MENU_TABLE);
        db.execSQL(VOLUME_SEARCH_HISTORY_TABLE);
        db.execSQL(COURSE_SEARCH_HISTORY_TABLE);
        db.execSQL(CLASS_TAGS_HISTORY_TABLE);
	}

	/**
	 * Guards are cumulative because each one checks oldVersion alone. For example, a database at
	 * version 22 upgrading to 25 runs the blocks for below 23, below 24 and below 25, then every
	 * unguarded try block at the end.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("tag", "数据库被更新,旧版本:" + oldVersion + "," + "新版本:" + newVersion);
		// These statements have no try, so an exception here leaves onUpgrade and the upgrade does
		// not finish.
		if(oldVersion <2){
		db.execSQL(NEW_SOUND_STORY_TABLE);
		db.execSQL("ALTER TABLE "+"uers" + " ADD COLUMN "+
				"avatar" + " TEXT ;");
		}
		// Runs only for a database at exactly version 3. A database at 2 or below gets bookrecord
		// from the create above, which already has both columns.
		if(oldVersion == 3){
			db.execSQL("ALTER TABLE "+"bookrecord" + " ADD "+
					"isupload" + " INTEGER");
			db.execSQL("ALTER TABLE "+"bookrecord" + " ADD "+
					"imguri" + " VARCHAR(255)");
		}
		// A create without a catch, so it throws if friendship is already present.
		if(oldVersion <= 4){
			db.execSQL(FRIEND_TABLE);
		}
		if(oldVersion < 6){
			db.execSQL("ALTER TABLE "+"uers" + " ADD COLUMN "+
					"remarks" + " TEXT ;");
		}
		// From here on, each statement sits in its own try with an empty catch. SQLite throws when
		// a table already exists or a column is already present, and swallowing that lets the
		// remaining steps still run.
		if (oldVersion < 23) {
		    try {
		        db.execSQL(VOLUME_SEARCH_HISTORY_TABLE);
            } catch (Exception e) {
            }
		}
		if (oldVersion < 24) {
            try {
                db.execSQL(COURSE_SEARCH_HISTORY_TABLE);
            } catch (Exception e) {
            }
        }
		if (oldVersion < 25) {
            try {
                db.execSQL(CLASS_TAGS_HISTORY_TABLE);
            } catch (Exception e) {
            }
        }
		// The blocks from here down have no version guard and run on every upgrade. They depend on
		// the empty catch whenever the table or column is already there.
		try {
			db.execSQL(PREPARE_LESSON_TABLE);
		} catch (Exception e) {
		}
		try {
			db.execSQL(STORY_TABLE);
		} catch (Exception e) {
		}
        try {
            db.execSQL(PREPARE_LESSON_MENU_TABLE);
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE "+"preparelesson" + " ADD COLUMN "+
                    "servicecoursejson" + " TEXT ;");
        } catch (Exception e) {
        }
        // On a database without preparelessonmain, this ALTER fails and is skipped. The table is
        // created further down with the version column already in it.
        try {
            db.execSQL("ALTER TABLE "+"preparelessonmain" + " ADD COLUMN "+
                    "version" + " TEXT ;");
        } catch (Exception e) {
        }
        // SQLite only accepts a NOT NULL column added by ALTER if it has a non-null default, so
        // existing rows receive 0.
        try {
            db.execSQL("ALTER TABLE "+"preparelesson" + " ADD COLUMN "+
                    "templet" + " INTEGER NOT NULL DEFAULT 0;");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE "+"preparelesson" + " ADD COLUMN "+
                    "groupid" + " VARCHAR(100) ;");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE "+"preparelesson" + " ADD COLUMN "+
                    "bookresids" + " VARCHAR(100) ;");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE "+"preparelesson" + " ADD COLUMN "+
                    "serviceaudioid" + " INTEGER ;");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE "+"preparelesson" + " ADD COLUMN "+
                    "username" + " VARCHAR(100) ;");
        } catch (Exception e) {
        }
        try {
            db.execSQL(ADDED_CLASS_TABLE);
        } catch (Exception e) {
        }
        try {
            db.execSQL(PREPARE_LESSON_MAIN_TABLE);
        } catch (Exception e) {
        }
        // After the create above, the column already exists, so this only adds version to a
        // preparelessonmain table that still lacks it.
        try {
            db.execSQL("ALTER TABLE "+"preparelessonmain" + " ADD COLUMN "+
                    "version"+ " VARCHAR(100);");
        } catch (Exception e) {
        }
	}
	
	/**
	 * The classRoomId primary key keeps one classIds row per class room.
	 */
	private static final String ADDED_CLASS_TABLE = "CREATE TABLE "
	        + "addedClass" + " ("
	        + "classRoomId" + " INTEGER PRIMARY KEY, "
	        + "classIds" + " TEXT); ";

	/**
	 * 以当前登录用户名命名的数据库文件名
	 * @return
	 */
	private static String getUserDatabaseName(){
		// For user name abc this gives abc_demo.db, so each distinct user name maps to its own
		// file.
		return QuasaraApplication.getInstance().getUserName()+"_demo.db";
	}

    /**
     * 关闭数据库并清空单例
     */
    public void closeDB(){
        // Acts on the shared static instance, whichever DbOpenHelper object it is called on.
        if(instance!=null){
            try{
                // getWritableDatabase opens the file first if it is not open yet, only so it can
                // be closed. A failure is printed, and the singleton is still cleared.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            // With the field cleared, the next getInstance builds a helper for the current user
            // name.
            instance=null;
        }
    }
}
