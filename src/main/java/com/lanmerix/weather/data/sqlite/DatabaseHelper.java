/*
 * Opens the app's SQLite file under a fixed name and version and builds its schema from the SQL
 * strings in DatabaseTables. SQLiteOpenHelper calls onCreate the first time the file is opened and
 * onUpgrade when the stored version is below DATABASE_VERSION; the upgrade drops the test table
 * and recreates it, discarding its rows.
 */
package com.lanmerix.weather.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmerix.weather.utils.Logger;

/**   
 * @Description:建立SqliteHelper继承自SQLiteOpenHelper 
 * @File: DatabaseHelper.java 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes existing databases run onUpgrade on next open.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "syscity.db";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.systemOut("执行了数据库onCreate方法");
		// create table
		DatabaseTables tables=DatabaseTables.newInstance();
		db.execSQL(tables.CREATE_TEST_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.systemOut("执行了数据库onUpdate方法");
		DatabaseTables tables=DatabaseTables.newInstance();
		// drop table
		db.execSQL(tables.DROP_TEST_TABLE);
		onCreate(db);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		Logger.systemOut("执行了数据库onOpen方法");
		super.onOpen(db);
	}

	@Override
	public synchronized void close() {
		Logger.systemOut("执行了数据库close方法");
		super.close();
	}
}
