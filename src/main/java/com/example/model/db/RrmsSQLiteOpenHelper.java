/*
 * Manages the app's SQLite database file rrms.db. On first open it creates the question and record
 * tables. Callers usually share one helper through getInstance, which builds it from
 * MyApplication.applicationcontext, so that context must be set before the first call.
 */
package com.example.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.artapp.MyApplication;

public class RrmsSQLiteOpenHelper extends SQLiteOpenHelper{
	public static final String db_name = "rrms.db";
	
	private static RrmsSQLiteOpenHelper instance=null;
	private static final int DATABASE_VERSION = 1;
	/**
	 * Builds the helper on the first call and hands back that same object on every later call.
	 */
	public static RrmsSQLiteOpenHelper getInstance(){
		if(instance==null){
			instance = new RrmsSQLiteOpenHelper(MyApplication.applicationcontext);
		}
		return instance;
	};
	public RrmsSQLiteOpenHelper(Context context) {
		super(context, db_name , null, DATABASE_VERSION);
	}

	/**
	 * Only question has a primary key (id); record has none, so it can hold duplicate id/type
	 * rows.
	 */
	private static final String TABLE_QUESTION = "CREATE TABLE question (content TEXT, location TEXT, phonemodel TEXT, picture TEXT, time INTEGER, type INTEGER, id INTEGER PRIMARY KEY);";

    private static final String TABLE_RECORD = "CREATE TABLE record (id INTEGER, type INTEGER);";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created here only, when the database file does not exist yet.
        db.execSQL(TABLE_QUESTION);
        db.execSQL(TABLE_RECORD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
    }
    
	
}
