/*
 * Thin wrapper over DatabaseHelper that offers insert, update, delete and query either through
 * table arguments or through raw SQL with optional bind arguments. Each write method opens the
 * writable database, runs one statement and closes it again. The query methods instead leave the
 * readable database and the returned cursor open in the shared db and cursor fields, because the
 * caller reads the cursor after the call returns; close() later releases the helper, the database
 * and the last cursor stored.
 */
package com.lanmerix.weather.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * @Description:数据库的增删改查，既可以传入参数，也可以传入SQL
 * 
 * @File:DataBaseDDL.java
 * 
 */
public class DataBaseDDL {

	private DatabaseHelper helper;
	/**
	 * Overwritten by every call, so after a write it holds a closed database and after a query an
	 * open one.
	 */
	SQLiteDatabase db ;
	Cursor cursor;

	public DataBaseDDL(Context c) {
		helper = new DatabaseHelper(c);
	}

	/**
	 * 
	 * @param tableName
	 *            对哪个table中插入数据
	 * @param values
	 *            插入的数据
	 */
	public void insert(String tableName, ContentValues values) {
		db = helper.getWritableDatabase();
		db.insert(tableName, null, values);
		db.close();

	}
	
	public void insertBySQL(String sqlPic){
		db=helper.getWritableDatabase();
		// execSQL runs one statement and returns nothing; the same form backs the update and
		// delete SQL variants below.
		db.execSQL(sqlPic);
		db.close();
		
	}
	
	public void insertBySQL(String sqlPic,String[] bindArgs){
		db=helper.getWritableDatabase();
		// bindArgs fill the ? placeholders in order, so values need no quoting in the SQL text.
		db.execSQL(sqlPic, bindArgs);
		db.close();
		
	}

	/**
	 * 
	 * @param table
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 */
	public void update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		db = helper.getWritableDatabase();
		db.update(table, values, whereClause, whereArgs);
		db.close();

	}
	
	public void updateBySQL(String sqlPic){
		db=helper.getWritableDatabase();
		db.execSQL(sqlPic);
		db.close();
		
	}

	/**
	 * 
	 * @param sqlPic
	 * @param bindArgs
	 */
	public void updateBySQL(String sqlPic, String[] bindArgs) {
		db = helper.getWritableDatabase();
		db.execSQL(sqlPic, bindArgs);
		db.close();

	}

	
	public Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		db=helper.getReadableDatabase();
		// The cursor stays tied to the open db; only the most recent one is kept for close() to
		// release.
		cursor=db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		return cursor;
		
	}
	
	public Cursor queryBySQL(String sql,String[] selectionArgs){
		db=helper.getReadableDatabase();
		cursor=db.rawQuery(sql, selectionArgs);
		return cursor;
		
	}

	/**
	 * @Description: 根据不同的条件进行删除
	 * @param table
	 * @param whereClause
	 * @param whereArgs
	 */
	public void delete(String table, String whereClause, String[] whereArgs){
		db = helper.getWritableDatabase();
		db.delete(table, whereClause, whereArgs);
		db.close();
	}
	
	public void deleteBySQL(String sqlPic){
		db=helper.getWritableDatabase();
		db.execSQL(sqlPic);
		db.close();	
	}

	/**
	 * @param sqlPic
	 * @param bindArgs
	 */
	public void deleteBySQL(String sqlPic,String[] bindArgs){
		db=helper.getWritableDatabase();
		db.execSQL(sqlPic, bindArgs);
		db.close();
		
	}
	
	public void close() {
		helper.close();
		// With helper null, any later call on this instance throws a NullPointerException.
		helper = null;
		if (db != null) {
			db.close();
			db = null;
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

	}
}
