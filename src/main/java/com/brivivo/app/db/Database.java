/*
 * Aims every query, insert, update, delete and transaction call at one table, fetching the
 * SQLiteDatabase from DBUtils by name on each call instead of holding it.
 */
package com.brivivo.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of a database that DBUtils keeps open; dbName is the name without ".db", e.g.
 * "storage" or "config".
 */
public class Database
{
	private String	dbName;
	private String	tableName;


	public Database(String dbName, String tableName)
	{
		this.dbName = dbName;
		this.tableName = tableName;
	}


	public String getTableName()
	{
		return tableName;
	}


	private SQLiteDatabase getDB()
	{
		return DBUtils.getDBInstance(dbName);
	}


	public Cursor query(String rawSql)
	{
		// Runs the SQL as given with no bound arguments, so it may address any table, not only
		// tableName.
		return getDB().rawQuery(rawSql, null);
	}


	/**
	 * Null columns select every column.
	 */
	public Cursor query(String[] columns, String selection, String[] selectionArgs)
	{
		return query(columns, selection, selectionArgs, null);
	}


	public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy)
	{
		return getDB().query(tableName, columns, selection, selectionArgs, null, null, orderBy);
	}


	/**
	 * Returns the new row id, or -1 on failure.
	 */
	public long insert(ContentValues values)
	{
		return getDB().insert(tableName, null, values);
	}


	/**
	 * Returns the number of rows changed; a null whereClause applies to every row, as it does for
	 * delete below.
	 */
	public int update(ContentValues values, String whereClause, String[] whereArgs)
	{
		return getDB().update(tableName, values, whereClause, whereArgs);
	}


	public int delete(String whereClause, String[] whereArgs)
	{
		return getDB().delete(tableName, whereClause, whereArgs);
	}


	public void beginTransaction()
	{
		getDB().beginTransaction();
	}


	/**
	 * Marks the transaction begun by beginTransaction successful and ends it.
	 */
	public void commitTransaction()
	{
		// Must follow beginTransaction; the success flag is set just before endTransaction so the
		// work is committed rather than rolled back.
		SQLiteDatabase db = getDB();
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
