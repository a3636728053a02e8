/*
 * Keeps one open SQLiteDatabase per database name in a static map, stored as a file named
 * "<name>.db" under PathUtils.getDBPath(). initDB describes the "storage" and "config" databases
 * and hands them to checkOrCreateDB, which reuses or opens each file and runs its table SQL.
 * getDBInstance later reads the same map and reopens on demand, and closeDB closes and empties it.
 * The remaining helpers read, write, delete or test a single row by its "_id" column on whatever
 * database handle they are given.
 */
package com.brivivo.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivivo.app.utils.LogUtils;
import com.brivivo.app.utils.PathUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DBUtils
{
	private static final String TAG = "DBUtils";

	/**
	 * Shared by every method here, keyed by database name such as "storage" or "config"; entries
	 * stay until closeDB clears them.
	 */
	private static Map<String, SQLiteDatabase>	DBMap	= new HashMap<String, SQLiteDatabase>();


	/**
	 * Lists the two databases with every DBConfig table and opens or creates each one. The result is
	 * always true because checkOrCreateDB never returns false.
	 */
	public static boolean initDB()
	{
		List<DBEntry> listDBDescriptions = new LinkedList<DBEntry>();

		DBEntry desc = new DBEntry();
		desc.setDBName("storage");
		desc.addTable(DBConfig.DICT_ST_TABLE_NAME, DBConfig.DICT_ST_CREATE_SQL);
		desc.addTable(DBConfig.DICT_TS_TABLE_NAME, DBConfig.DICT_TS_CREATE_SQL);
		desc.addTable(DBConfig.NCE_ARTICLE_TABLE_NAME, DBConfig.NCE_ARTICLE_CREATE_SQL);
		desc.addTable(DBConfig.NCE_ARTICLE_ST_TABLE_NAME, DBConfig.NCE_ARTICLE_ST_CREATE_SQL);
		desc.addTable(DBConfig.TED_ARTICLE_TABLE_NAME, DBConfig.TED_ARTICLE_CREATE_SQL);
		desc.addTable(DBConfig.TED_ARTICLE_ST_TABLE_NAME, DBConfig.TED_ARTICLE_ST_CREATE_SQL);
		desc.addTable(DBConfig.MOVIE_ARTICLE_TABLE_NAME, DBConfig.MOVIE_ARTICLE_CREATE_SQL);
		desc.addTable(DBConfig.MOVIE_ARTICLE_ST_TABLE_NAME, DBConfig.MOVIE_ARTICLE_ST_CREATE_SQL);
		desc.addTable(DBConfig.GRAMMAR_ARTICLE_TABLE_NAME, DBConfig.GRAMMAR_ARTICLE_CREATE_SQL);
		desc.addTable(DBConfig.GRAMMAR_ST_TABLE_NAME, DBConfig.GRAMMAR_ST_CREATE_SQL);
		desc.addTable(DBConfig.TED_ONLINE_TABLE_NAME, DBConfig.TED_ONLINE_CREATE_SQL);
		listDBDescriptions.add(desc);

		desc = new DBEntry();
		desc.setDBName("config");
		desc.addTable("setting",
		        "CREATE TABLE IF NOT EXISTS setting(id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT NOT NULL,value TEXT NOT NULL)");
		desc.addTable("count",
		        "CREATE TABLE IF NOT EXISTS count(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL,red INTEGER DEFAULT 0,done INTEGER DEFAULT 0,date TEXT NOT NULL)");
		listDBDescriptions.add(desc);

		return checkOrCreateDB(listDBDescriptions);
	}


	/**
	 * Closes every handle that is still open, then empties the map, so a later getDBInstance call
	 * reopens from the file.
	 */
	public static void closeDB()
	{
		for (String key : DBMap.keySet()) {
			SQLiteDatabase db = DBMap.get(key);

			if (db.isOpen()) {
				db.close();
			}
		}

		DBMap.clear();
	}


	/**
	 * For each entry, a handle that is already mapped and open is reused; otherwise the file is
	 * opened or created and the new handle replaces any closed one under the same name.
	 */
	public static boolean checkOrCreateDB(List<DBEntry> list)
	{
		SQLiteDatabase db = null;

		for (DBEntry desc : list) {
			boolean isOpen = DBMap.containsKey(desc.getDBName()) && DBMap.get(desc.getDBName()).isOpen();

			if (isOpen) {
				db = DBMap.get(desc.getDBName());
			}
			else {
				// For the entry named "storage" this gives PathUtils.getDBPath() + "/storage.db".
				String path = PathUtils.getDBPath() + "/" + desc.getDBName() + ".db";
				db = SQLiteDatabase.openOrCreateDatabase(path, null);

				DBMap.put(desc.getDBName(), db);
			}

			Map<String, String> tables = desc.getTables();

			// An entry with no tables still gets its file opened and registered in the map.
			if (tables == null || tables.isEmpty()) {
				continue;
			}

			// The two config statements use IF NOT EXISTS, so running them again on each call
			// leaves existing tables and rows in place.
			for (String create_sql : desc.getTables().values()) {
				db.execSQL(create_sql);
			}

		}

		return true;
	}


	/**
	 * A mapped non-null handle is returned without checking whether it is still open. A null entry
	 * or a missing name opens the file with OPEN_READWRITE, which, unlike openOrCreateDatabase,
	 * does not create a missing file.
	 */
	public static SQLiteDatabase getDBInstance(String dbName)
	{
		SQLiteDatabase db;

		if (DBMap.containsKey(dbName)) {
			db = DBMap.get(dbName);

			if (db == null) {
				db = SQLiteDatabase.openDatabase(PathUtils.getDBPath() + "/" + dbName + ".db", null,
				        SQLiteDatabase.OPEN_READWRITE);

				DBMap.put(dbName, db);
			}
		}
		else {
			logError("getDBInstance", dbName + " not opened. reopening...");
			db = SQLiteDatabase.openDatabase(PathUtils.getDBPath() + "/" + dbName + ".db", null,
			        SQLiteDatabase.OPEN_READWRITE);
			DBMap.put(dbName, db);
		}

		return db;
	}


	/**
	 * Returns 0 when db is null, -1 when no row has that _id, and otherwise the value in colName
	 * of the first matching row.
	 */
	public static long getCount(SQLiteDatabase db, String table, long id, String colName)
	{
		if (db == null) {
			return 0;
		}

		long result = -1;

		Cursor cur = db.query(table, null, "_id=?", new String[]{id + ""}, null, null, null);

		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			result = cur.getLong(cur.getColumnIndex(colName));

			cur.close();
		}

		return result;
	}


	/**
	 * Writes newValue into colName of the row with that _id. Nothing changes when no row matches.
	 */
	public static void setCount(SQLiteDatabase db, String table, long id, String colName, long newValue)
	{
		String where = "_id=?";
		String[] whereValue = {Long.toString(id)};

		ContentValues cv = new ContentValues();
		cv.put(colName, newValue);

		db.update(table, cv, where, whereValue);
	}


	/**
	 * An id of 0 or less is returned as is and the database is not touched, so -1 yields -1.
	 * Otherwise the result is the number of deleted rows.
	 */
	public static long delete(SQLiteDatabase db, String table, long id)
	{
		if (id > 0) {
			String where = "_id=?";
			String[] whereValue = {Long.toString(id)};

			return db.delete(table, where, whereValue);
		}
		else {
			return id;
		}
	}


	/**
	 * True when at least one row in the table has the given _id.
	 */
	public static boolean isExist(SQLiteDatabase db, String table, long id)
	{
		Cursor cur = db.query(table, null, "_id=?", new String[]{id + ""}, null, null, null);

		boolean bRet = false;

		if (cur.getCount() > 0) {
			bRet = true;
		}

		cur.close();

		return bRet;
	}


	private static void logError(String func, String desc)
	{
		LogUtils.log(LogUtils.ERROR, TAG, func, desc);
	}
}
