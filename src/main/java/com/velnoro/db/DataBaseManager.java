/*
 * Wraps the QuasaraDataBase helper with table-level insert, existence check, delete and a
 * whole-table dump to a JSON-like string. Each method gets the writable or readable database from
 * the helper on every call. Table names, where clauses and arguments are passed through to SQLite
 * unchanged. Callers therefore supply valid SQL fragments, and the argument count must match the
 * placeholders in the where clause.
 */
package com.velnoro.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenritec.chatui.QuasaraApplication;

/**
 * Process-wide singleton holding one QuasaraDataBase helper. It is created when the class loads, so
 * QuasaraApplication.applicationContext must already be set by then.
 */
public class DataBaseManager {
    private static QuasaraDataBase Mdatabase;
    private static final DataBaseManager mInstance = new DataBaseManager();

    private DataBaseManager(){
        Mdatabase = new QuasaraDataBase(QuasaraApplication.applicationContext);
    }

    public static DataBaseManager getInstance(){
        return mInstance;
    }

    public boolean insert(String table, ContentValues values){
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so success means any
        // value other than -1 after the cast to int.
        int rowid = (int) Mdatabase.getWritableDatabase().insert(table, null, values);
        return  rowid != -1;
    }

    /**
     * Every column value is written as a quoted string, whatever its SQLite type. An empty table
     * gives "" rather than "[]".
     */
    public String queryAll(String targetdb){
        Cursor mCursor = Mdatabase.getReadableDatabase().query(targetdb, null, null, null, null, null, null);
        String jsonarray = "";
        String[] columnames = mCursor.getColumnNames();
        if(mCursor.getCount() == 0){
            jsonarray = "";
            mCursor.close();
            return jsonarray;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[{");
        while(mCursor.moveToNext()){
            for(int i = 0;i < columnames.length;i++){
                // A null column value comes back from escapeJson as null, and string concatenation
                // turns it into the text null inside the quotes.
                String columnvalue = mCursor.getString(mCursor.getColumnIndex(columnames[i]));
                stringBuilder.append("\"" + columnames[i] + "\":\"" + escapeJson(columnvalue) + "\"");
                if(i == columnames.length -1) {
                    // Each row closes its object and opens the next one. For two rows with columns
                    // a and b, the loop leaves [{"a":"1","b":"2"},{"a":"3","b":"4"},{ behind.
                    stringBuilder.append("},{");
                }
                else{
                    stringBuilder.append(",");
                }
            }
        }
        mCursor.close();
        // This cuts the trailing "},{" (three characters), and the next line closes the last
        // object and the array. This relies on at least one row, which the count check above
        // guarantees.
        stringBuilder = stringBuilder.replace(stringBuilder.length() -  3,stringBuilder.length(),"");
        stringBuilder.append("}]");
        jsonarray = stringBuilder.toString();
        return jsonarray;
    }

    /**
     * Returns true when at least one row matches whereCase with args. The cursor is closed on both
     * paths.
     */
    public boolean isExit(String targetdb,String whereCase, String[] args){

        Cursor cursor = Mdatabase.getReadableDatabase().query(targetdb, null, whereCase, args, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    private static String escapeJson(String value){
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so that the backslashes added before quotes are not
        // doubled again.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void deleteAll(String targetdb){
        Mdatabase.getWritableDatabase().delete(targetdb,null,null);
    }

    public void delete(String targetdb,String whereCase,String[] whereArgs){
        Mdatabase.getWritableDatabase().delete(targetdb,whereCase,whereArgs);
    }
}
