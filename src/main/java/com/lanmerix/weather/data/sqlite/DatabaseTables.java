/*
 * Keeps the test table's name and its create and drop SQL as instance fields, handed out through a
 * lazily created shared instance that DatabaseHelper reads in onCreate and onUpgrade.
 */
package com.lanmerix.weather.data.sqlite;

/**
 * @Description:采用单例设计模式
 */
public class DatabaseTables {
	
	private static DatabaseTables instance;

    public DatabaseTables() {
	}

	public static DatabaseTables newInstance() {
		if (instance == null) {
			instance = new DatabaseTables();
		}
		return instance;

	}
	
	//注意,表名中不能有空格
	public final String TEST_TABLE="testTable";
	public final String CREATE_TEST_TABLE="create table testTable(id " +
			" integer primary key autoincrement,name text not null," +
			"age varchar)";
	public final String DROP_TEST_TABLE="drop table if exists testTable";
}
