/*
 * Maps classes whose setters carry ColumnName annotations to SQLite tables through reflection, and
 * runs queries, counts, inserts, updates and deletes against named databases. A lazily created
 * singleton caches one open SQLiteDatabase per name, opening files under PathUtils.getDBPath() on
 * first use. It also holds a current database, chosen by setCurDatabase, which the overloads
 * without a database argument use. Most operations come in layers: a name-based or
 * current-database form resolves a handle and delegates to the form taking a SQLiteDatabase.
 * checkTable builds a CREATE TABLE from the annotations when a table is missing,
 * createNewObjectList fills new instances through the setters, and getContentValues reads column
 * values back through the matching getters.
 */
package com.brivivo.thumb.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivivo.app.utils.PathUtils;
import com.brivivo.app.utils.TEDate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TableManager {
	
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static TableManager mInstance = null;
	
	/**
	 * Open handles keyed by database name; entries are only added, never removed or closed within
	 * this class.
	 */
	private Map<String, SQLiteDatabase> mDBMap = new HashMap<String, SQLiteDatabase>();
	/**
	 * Database used by the overloads that take no database; until setCurDatabase runs it is null
	 * and those overloads return null or 0.
	 */
	private SQLiteDatabase mCurDB = null;
	
	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static TableManager getInstance() {
		if (mInstance == null) {
			synchronized(TableManager.class) {
				mInstance = new TableManager();
			}
		}
		return mInstance;
	}
	
	/**
	 * A name already in the map keeps its earlier handle, so a second handle passed under the same
	 * name is ignored.
	 */
	private void addDatabase(String dbName, SQLiteDatabase sql) {
		if (!mDBMap.containsKey(dbName)) {
			mDBMap.put(dbName, sql);
		}
	}
	
	/**
	 * Returns the cached handle, or opens or creates the file <getDBPath()>/<name>.db and caches
	 * it; for example the name thumb maps to thumb.db in that directory.
	 */
	public SQLiteDatabase getDatabase(String dbName) {
		SQLiteDatabase sql = null;
		if (mDBMap.containsKey(dbName)) {
			sql = mDBMap.get(dbName);
		} else {
			sql = SQLiteDatabase.openOrCreateDatabase(PathUtils.getDBPath() + 
					"/" + dbName + ".db", null);
			mDBMap.put(dbName, sql);
		}
		
		return sql;
	}
	
	private void setCurrent(String dbName) {
		// Goes through getDatabase, so a name not yet registered is opened from disk rather than
		// left null.
		mCurDB = getDatabase(dbName);
	}
	
	private SQLiteDatabase getCurrent() {
		return mCurDB;
	}
	
	/**
	 * 设置当前数据库名称
	 * @param curDBName
	 * @param cdb
	 */
	public static void setCurDatabase(String curDBName, SQLiteDatabase cdb) {
		// The handle is registered before setCurrent so the lookup finds it; if the name was
		// already registered, the earlier handle becomes current instead of cdb.
		TableManager instance = TableManager.getInstance();
		instance.addDatabase(curDBName, cdb);
		instance.setCurrent(curDBName);
	}
	
	/**
	 * 在当前数据库查询
	 * @param sql
	 * @return
	 */
	public static Cursor query(String sql) {
		Cursor cur = null;
		TableManager instance = TableManager.getInstance();
		
		// Returns null when no current database has been set; otherwise the caller owns the
		// returned cursor and must close it.
		SQLiteDatabase sdb = instance.getCurrent();
		if (sdb != null) {
			cur = query(sql, sdb);
		}
		
		return cur;
	}

	/**
	 * 在指定数据库查询
	 * @param sql
	 * @param dbName
	 * @return
	 */
	public static Cursor query(String sql, String dbName) {
		Cursor cur = null;		
		TableManager instance = TableManager.getInstance();
		
		// getDatabase opens the file when the name is new, so this form creates databases on
		// demand.
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		if (sdb != null) {
			cur = query(sql, sdb);
		}
		return cur;
	}
	
	/**
	 * 在指定数据库查询
	 * @param sql
	 * @param db
	 * @return
	 */
	public static Cursor query(String sql, SQLiteDatabase db) {
		Cursor cur = null;
		
		if (db != null) {
			// The SQL runs exactly as given with no bind arguments.
			cur = db.rawQuery(sql, null);
		}
		
		return cur;
	}
	
	/**
	 * 获取单个对象（当前数据库操作）
	 * @param id 记录ID号
	 * @param cls 对象Class
	 * @param tableName 数据表名
	 * @return 对象
	 */
	public static Object getOne(int id, Class<?> cls, String tableName) {
		Object obj = null;
		TableManager instance = TableManager.getInstance();
		
		// The int id widens to long and is passed on to the handle-based overload.
		SQLiteDatabase sdb = instance.getCurrent();
		if (sdb != null) {
			obj = getOne(id, cls, sdb, tableName);
		}
		return obj;
	}
	
	/**
	 * 获取单个对象（指定数据库操作）
	 * @param id 记录ID号
	 * @param cls 对象Class
	 * @param dbName 数据库名称
	 * @param tableName 数据表名称
	 * @return
	 */
	public static Object getOne(long id, Class<?> cls, 
								String dbName, String tableName) {
		Object obj = null;
		TableManager instance = TableManager.getInstance();
		
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		if (sdb != null) {
			obj = getOne(id, cls, sdb, tableName);
		}
		return obj;
	}
	
	/**
	 * 获取单个对象（指定数据库操作）
	 * @param id 记录ID号
	 * @param cls 对象Class
	 * @param db 数据库
	 * @param tableName 数据表名称
	 * @return TableRecord Object
	 */
	public static Object getOne(long id, Class<?> cls, 
								SQLiteDatabase db, String tableName) {
		Object obj = null;
		if (db != null) {
			// Matches rows whose id column equals the given id, passed as a bind argument; unlike
			// the SQL-string overloads, this path does not check or create the table first.
			String where = "id=?";
			Cursor cur = db.query(tableName, null, where, 
					new String[]{"" + id}, null, null, null);
			// createNewObject maps the rows and keeps the first; the cursor is closed once mapping
			// is done.
			obj = createNewObject(cls, cur, tableName);
			cur.close();
		}
		
		return obj;
	}
	
	/**
	 * 获取单个对象（当前数据库操作）
	 * @param sql 数据库sql语句
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @return TableRecord Object
	 */
	public static Object getOne(String sql, Class<?> cls, String tableName) {
		Object tr = null;
		TableManager instance = TableManager.getInstance();
		
		SQLiteDatabase sdb = instance.getCurrent();
		if (sdb != null) {
			tr = getOne(sql, cls, sdb, tableName);
		}
		
		return tr;
	}
	
	/**
	 * 获取单个对象（指定数据库操作）
	 * @param sql 数据库sql语句
	 * @param cls 对象Class
	 * @param dbName 数据库名称
	 * @param tableName 数据表名称
	 * @return TableRecord Object
	 */
	public static Object getOne(String sql, Class<?> cls,
		 						String dbName, String tableName) {
		Object tr = null;
		TableManager instance = TableManager.getInstance();
		
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		if (sdb != null) {
			tr = getOne(sql, cls, sdb, tableName);
		}
		
		return tr;
	}
	
	/**
	 * 获取单个对象（指定数据库操作）
	 * @param sql 数据库sql语句
	 * @param cls 对象Class
	 * @param db 数据库
	 * @param tableName 数据表名称
	 * @return
	 */
	public static Object getOne(String sql, Class<?> cls, 
			SQLiteDatabase db, String tableName) {
		Object obj = null;
		if (db != null) {
			// checkTable creates a missing table from the annotations of cls, so the query then
			// runs against an empty table; when cls has no annotated setters it returns false and
			// null is returned.
			if (checkTable(cls, tableName, db)) {
				Cursor cur = db.rawQuery(sql, null);
				obj = createNewObject(cls, cur, tableName);
				cur.close();
			}
		}
		return obj;
	}
	
	/**
	 * 获取结果集（查询全部：当前数据库操作）
	 * @param sql 数据库sql语句
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @return 结果集List
	 */
	public static List<Object> getAll(String sql, Class<?> cls, String tableName) {
		List<Object> results = null;
		
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getCurrent();
		if (sdb != null) {
			results = getAll(sql, cls, tableName, sdb);
		}
		return results;
	}
	
	/**
	 * 获取结果集（指定数据库操作）
	 * @param sql 数据库sql语句
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @param dbName 数据库名称
	 * @return 结果集List
	 */
	public static List<Object> getAll(String sql, Class<?> cls, 
									  String tableName, String dbName) {
		List<Object> results = null;
		
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		if (sdb != null) {
			results = getAll(sql, cls, tableName, sdb);
		}
		return results;
	}
	
	/**
	 * 获取结果集（指定数据库操作）
	 * @param sql 数据库sql语句
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @param db 数据库
	 * @return 结果集List
	 */
	public static List<Object> getAll(String sql, Class<?> cls, 
									  String tableName, SQLiteDatabase db) {
		List<Object> results = null;
		
		if (db != null) {
			// Same table check as getOne: an absent table is created first, and a class with no
			// annotated setters yields null.
			if (checkTable(cls, tableName, db)) {
				Cursor cur = db.rawQuery(sql, null);
				results = createNewObjectList(cls, cur, tableName);
				cur.close();
			}
		}
		
		return results;
	}
	
	/**
	 * 获取结果集(计数: 指定数据库操作)
	 * @param cls 对象Class
	 * @param dbName 数据库名称
	 * @param tableName 数据表名称
	 * @return 记录数
	 */
	public static int getAllCount(Class<?> cls, String dbName, String tableName) {
		int count = 0;
		// The table name is concatenated into the SQL; the alias count lets the value be read by
		// column name below.
		String sql = "select COUNT(*) as count from " + tableName;
		
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		/**
		 * 判断数据表是否存在
		 */
		if (sdb != null) {		
			if (checkTable(cls, tableName, sdb)) {
				Cursor cur = sdb.rawQuery(sql, null);
				// COUNT(*) without GROUP BY returns exactly one row, so this guard only matters
				// for an empty cursor.
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					count = cur.getInt(cur.getColumnIndex("count"));
				}
				cur.close();
			}
		}
		return count;
	}
	
	/**
	 * 获取结果集（指定数据库操作）
	 * @param where 数据库where语句
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @param dbName 数据库名称
	 * @return 记录数
	 */
	public static int getCount(String where, Class<?> cls, String tableName, String dbName) {
		int count = 0;
		String sql = "select COUNT(*) as count from " + tableName;
		// A null or empty clause counts the whole table; otherwise it is appended raw, e.g. where
		// size > 10 on table t gives select COUNT(*) as count from t where size > 10.
		if ((where != null) && !where.isEmpty()) {
			sql += (" where " + where);
		}
		
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		/**
		 * 判断数据表是否存在
		 */
		if (sdb != null) {		
			if (checkTable(cls, tableName, sdb)) {
				Cursor cur = sdb.rawQuery(sql, null);
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					count = cur.getInt(cur.getColumnIndex("count"));
				}
				cur.close();
			}
		}
		return count;
	}
	
	/**
	 * 向数据表中插入记录：指定数据库操作
	 * @param record 数据记录
	 * @param cls 对象CLass
	 * @param tableName 数据表名称
	 * @param dbName 数据库名称
	 * @return
	 */
	public static boolean insert(TableRecord record, Class<?> cls,
								 String tableName, String dbName) {
		boolean ret = false;
		
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		if (sdb != null) {
			ret = insert(record, cls, tableName, sdb);
		}
		
		return ret;
	}
	
	/**
	 * 向数据表中插入记录：指定数据库操作
	 * @param record 数据记录
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @param db 数据库
	 * @return
	 */
	public static boolean insert(TableRecord record, Class<?> cls,
								 String tableName, SQLiteDatabase db) {
		boolean ret = false;
		// Ensures the table exists before building values from the record's getters.
		if (checkTable(cls, tableName, db)) {
			ContentValues values = getContentValues(record, cls);
			// The id column is dropped so SQLite assigns the key; with the id column declared
			// INTEGER PRIMARY KEY AUTOINCREMENT by checkTable, the returned rowid is that id.
			values.remove("id");
			if (values != null) {
				long id = db.insert(tableName, null, values);
				// db.insert returns the new row id, or -1 on error; only a positive id is written
				// back to the record and reported as success.
				if (id > 0) {
					record.setId(id);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * 向数据表中插入记录 (指定数据库操作)
	 * @param record 多个数据记录List
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @param dbName 数据库名称
	 * @return
	 */
	public static boolean insertAll(List<? extends TableRecord> record, 
							        Class<?> cls, String tableName, String dbName) {
		boolean ret = false;
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		if (sdb != null) {
			ret = insertAll(record, cls, tableName, sdb);
		}
		return ret;
	}
	
	/**
	 * 向数据表中插入记录 (指定数据库操作)
	 * @param record 多个数据记录List
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @param db 数据库
	 * @return
	 */
	public static boolean insertAll(List<? extends TableRecord> record, 
									Class<?> cls, String tableName, 
									SQLiteDatabase db) {
		boolean ret = false;
		// A null or empty list does nothing and returns false.
		if ((record != null) && (record.size() > 0) 
				&& checkTable(cls, tableName, db)) {
			// Setters, column types and getters are resolved once, from cls and the first record's
			// runtime class, and reused for every record, so all records are read through the
			// first record's getters.
			Method[] mts = cls.getMethods();
			if ((mts != null) && (mts.length > 0)) {
				Map<String, Method> setters = getSetterMethods(mts);
				List<ColumnName> types = getColumnTypes(setters);
				Map<String, Method> getters = getGetterMethods(setters, record.get(0));
				
				// 开启事务
				db.beginTransaction();
				// The inserts share one transaction; if an exception leaves the loop before
				// setTransactionSuccessful, endTransaction in the finally block rolls them back.
				try {
					for (TableRecord re : record) {
						ContentValues values = getContentValues(re, getters, types);
						values.remove("id");
						long id = db.insert(tableName, null, values);
						// A failed row does not stop the batch: its record gets id 0, and the
						// method still returns true.
						if (id > 0) {
							re.setId(id);
						} else {
							re.setId(0L);
						}
						
					}
					// 设置事务成功标志
					db.setTransactionSuccessful();
				} finally {
					// 提交事务
					db.endTransaction();
				}
				ret = true;		// 执行成功
			}
		}
		return ret;
	}
	
	/**
	 * 更新数据表 (指定数据库操作)
	 * @param record 数据记录
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @param dbName 数据库名称
	 * @return
	 */
	public static boolean update(TableRecord record, Class<?> cls,
			 					 String tableName, String dbName) {
		boolean ret = false;
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		if (sdb != null) {
			ret = update(record, cls, tableName, sdb);
		}
		return ret;
	}
	
	/**
	 * 更新数据表 (指定数据库操作)
	 * @param record 数据记录
	 * @param cls 对象Class
	 * @param tableName 数据表名称
	 * @param db 数据库
	 * @return
	 */
	public static boolean update(TableRecord record, Class<?> cls, 
								String tableName, SQLiteDatabase db) {
		boolean ret = false;
		// Every annotated column, id included, is written; no table check is made here.
		ContentValues values = getContentValues(record, cls);
		if (values != null) {
			// The row is matched on the record's current id, so a record still holding id 0
			// matches nothing and yields false.
			int rowNum = db.update(tableName, values, 
							"id=?", new String[]{"" + record.getId()});
			if (rowNum > 0) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * 删除数据记录(指定数据库操作)
	 * @param record 数据记录
	 * @param tableName 数据表名称
	 * @param dbName 数据库名称
	 * @return
	 */
	public static boolean delete(TableRecord record, String tableName,
								 String dbName) {
		boolean ret = false;
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		if (sdb != null) {
			ret = delete(record, tableName, sdb);
		}
		return ret;
	}
	
	/**
	 * 删除数据记录(指定数据库操作)
	 * @param record 数据记录
	 * @param tableName 数据表名称
	 * @param db 数据库
	 * @return
	 */
	public static boolean delete(TableRecord record, String tableName,
								 SQLiteDatabase db) {
		boolean ret = false;
		// Deletes by the record's id; true only when at least one row was removed.
		int rowNum = db.delete(tableName, "id=?", 
				new String[]{"" + record.getId()});
		if (rowNum > 0) {
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 数据库内部操作
	 * @param sql
	 * @param cls
	 * @param tableName
	 * @param dbName
	 */
	public static void execSQL(String sql, Class<?> cls, String tableName,
				String dbName) {
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getDatabase(dbName);
		if (sdb != null) {
			// The table is checked or created before the statement runs; if cls has no annotated
			// setters and the table is missing, the statement is skipped.
			if (checkTable(cls, tableName, sdb)) {
				sdb.execSQL(sql);
			}
		}
	}
	
	/**
	 * 获取结果记录数
	 * @param sql
	 * @return	结果记录数 
	 */
	public static int getCount(String sql) {
		int count = 0;
		TableManager instance = TableManager.getInstance();
		SQLiteDatabase sdb = instance.getCurrent();
		if (sdb != null) {
			// The count is the number of rows in the cursor for the given SQL on the current
			// database, so it counts result rows rather than reading a COUNT value.
			Cursor cur = sdb.rawQuery(sql, null);
			count = cur.getCount();
			cur.close();
		}
		
		return count;
	}
	
	/**
	 * Maps every row and returns the first object; null when the cursor is null or has no rows.
	 */
	public static Object createNewObject(Class<?> cls, Cursor cursor, String tableName) {
		List<Object> list = createNewObjectList(cls, cursor, tableName);
		return (list == null) ? null : list.get(0);
	}
	
	public static List<Object> createNewObjectList(Class<?> cls, Cursor cursor, String tableName) {
		List<Object> list = null;
		// A null or empty cursor returns null rather than an empty list.
		if ((cursor != null) && (cursor.getCount() > 0)) {
			list = new LinkedList<Object>();
			Method[] mts = cls.getMethods();
			if ((mts != null) && (mts.length > 0)) {
				Map<String, Method> setters = getSetterMethods(mts);
				List<ColumnName> types = getColumnTypes(setters);
					
				try {
					// A fresh cursor sits before its first row, so moveToNext visits each row in
					// turn; each row becomes a new instance made through the no-argument
					// constructor of cls.
					while (cursor.moveToNext()) {
						Object tr = cls.newInstance();
						for (ColumnName type : types) {
							String key = type.value();
							// The annotation's type string selects the cursor getter; a column
							// whose type is not Integer, String, Long or Date is left at the
							// instance's default value.
							if (type.type().equals("Integer")) {
								setters.get(key).invoke(tr, cursor.getInt(cursor.getColumnIndex(key)));
							} else if (type.type().equals("String")) {
								setters.get(key).invoke(tr, cursor.getString(cursor.getColumnIndex(key)));
							} else if (type.type().equals("Long")) {
								setters.get(key).invoke(tr, cursor.getLong(cursor.getColumnIndex(key)));
							}
							else if (type.type().equals("Date")) {
								// Dates are stored as text; a null or blank value becomes new
								// Date(0L), the epoch, instead of null.
								String dateString = cursor.getString(cursor.getColumnIndex(key));
								if ((dateString != null) && (!dateString.trim().isEmpty())) {
									setters.get(key).invoke(tr,TEDate.getDate(dateString));
								} else {
									setters.get(key).invoke(tr, new Date(0L));
								}
							}
						}
						
						list.add(tr);
					}
				
					// On success the full list is returned here; a reflection error is printed and
					// the method falls through to return the objects mapped so far.
					return list;
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Array form of createNewObjectList; null when there are no rows.
	 */
	public static Object[] createNewObjectArray(Class<?> cls, Cursor cursor, String tableName) {
		List<Object> list = createNewObjectList(cls, cursor, tableName);
		return (list == null) ? null : list.toArray();
	}
	
	/**
	 * 获取Class的所有的set方法(注解方式)
	 * @param mts
	 * @return  说明：通过MAP返回，不用在方法查询时顺序查找，而可以直接定位查询
	 */
	public static Map<String, Method> getSetterMethods(Method[] mts) {
		// Keeps only public methods whose names start with set and carry ColumnName, keyed by the
		// annotation's column name, so later lookups by column name need no scan.
		Map<String, Method> setters = new HashMap<String, Method>();
		
		String methodName = null;
		for (Method m : mts) {
			methodName = m.getName();
			if (methodName.startsWith("set")) {
				ColumnName cn = m.getAnnotation(ColumnName.class);
				if (cn != null) {
					String key = cn.value();
					setters.put(key, m);
				}
			}
		}
		
		return setters;
	}
	
	/**
	 * Each getter name swaps the set prefix for get, e.g. setId gives getId, and is looked up as a
	 * public no-argument method on the record's runtime class; a column without that getter is
	 * printed and left out of the map.
	 */
	public static Map<String, Method> getGetterMethods(Map<String, Method> setters, 
													   TableRecord record) {
		Map<String, Method> getters = new HashMap<String, Method>();
		Iterator<String> iter = setters.keySet().iterator();
		String key = null;
		Method getter = null;
		Class<?> cls = record.getClass();
		String getterName = null;
		
		while (iter.hasNext()) {
			key = iter.next();
			getter = setters.get(key);
			try {
				getterName = "get" + getter.getName().substring(3);
				getter = cls.getMethod(getterName);
				getters.put(key, getter);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		
		return getters;
	}
	
	/**
	 * Order follows HashMap key iteration, so column order in the generated SQL need not match
	 * declaration order; returns null rather than an empty list when there are no setters.
	 */
	public static List<ColumnName> getColumnTypes(Map<String, Method> setters) {
		List<ColumnName> types = null;
		
		try {
			if (setters.size() > 0) {
				Iterator<String> iter = setters.keySet().iterator();
				String key = null;
				Method mt = null;
				ColumnName cn = null;
				types = new LinkedList<ColumnName>();
				while (iter.hasNext()) {
					key = iter.next();
					mt = setters.get(key);
					cn = mt.getAnnotation(ColumnName.class);
					if (cn != null) {
						types.add(cn);
					}
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return types;
	}
	
	/**
	 * Resolves setters, types and getters from cls on every call; insertAll uses the other
	 * overload so that this work is done once per batch.
	 */
	public static ContentValues getContentValues(TableRecord record, Class<?> cls) {
		ContentValues values = null;
				
		Method[] mts = cls.getMethods();
		if ((mts != null) && (mts.length > 0)) {
			Map<String, Method> setters = getSetterMethods(mts);
			List<ColumnName> types = getColumnTypes(setters);
			
			Map<String, Method> getters = getGetterMethods(setters, record);
			
			values = new ContentValues();
			try	{
				for (ColumnName type : types) {
					String key = type.value();
					
					if (type.type().equals("Integer")) {
						Integer value = (Integer)getters.get(key).invoke(record);
						values.put(key, value);
					} else if (type.type().equals("Long")) {
						Long value = (Long)getters.get(key).invoke(record);
						values.put(key, value);
					} else if (type.type().equals("String")) {
						String value = (String)getters.get(key).invoke(record);
						values.put(key, value);
					} else if (type.type().equals("Date")) {
						Date value = (Date) getters.get(key).invoke(record);
						if (value != null) {
							values.put(key, TEDate.getDateString(value.getTime()));
						} else {
							values.put(key, TEDate.getNowString());
						}
					}

				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		
		return values;
	}
	
	/**
	 * Same mapping as the class-based overload, but with getters and types prepared by the caller
	 * so they can be reused across records.
	 */
	public static ContentValues getContentValues(TableRecord record, Map<String, Method> getters, 
			List<ColumnName> types) {
		ContentValues values = new ContentValues();
		try	{
			for (ColumnName type : types) {
				String key = type.value();
				
				if (type.type().equals("Integer")) {
					Integer value = (Integer)getters.get(key).invoke(record);
					values.put(key, value);
				} else if (type.type().equals("Long")) {
					Long value = (Long)getters.get(key).invoke(record);
					values.put(key, value);
				} else if (type.type().equals("String")) {
					String value = (String)getters.get(key).invoke(record);
					values.put(key, value);
				} else if (type.type().equals("Date")) {
					Date value = (Date) getters.get(key).invoke(record);
					if (value != null) {
						values.put(key, TEDate.getDateString(value.getTime()));
					} else {
						values.put(key, TEDate.getNowString());
					}
				}

			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	
		return values;
	}
		
	/**
	 * Returns true when the table exists or has just been created; false for a null db, or for a
	 * missing table whose class has no annotated setters.
	 */
	public static boolean checkTable(Class<?> cls, String table, SQLiteDatabase db) {
		boolean ret = false;
		if (db != null) {
			if (isExist(db, table)) {
				ret = true;
			} else {
				Method[] mts = cls.getMethods();
				if ((mts != null) && (mts.length > 0)) {
					Map<String, Method> setters = getSetterMethods(mts);
					List<ColumnName> types = getColumnTypes(setters);
					if ((types != null) && (types.size() > 0)) {
						// For columns id (Long, not null) and name (String, nullable) this builds
						// CREATE TABLE IF NOT EXISTS t(id INTEGER NOT NULL PRIMARY KEY
						// AUTOINCREMENT,name TEXT NULL), with the order set by the setter map.
						StringBuffer sb = new StringBuffer("CREATE TABLE IF NOT EXISTS " + table + "(");
						for (ColumnName type : types) {
						 	String key = type.value();
						 	sb.append(key);
						 	if (type.type().equals("Integer")) {
						 		sb.append(" INTEGER");
							} else if (type.type().equals("Long")) {
								sb.append(" INTEGER");
							}
						 	else if (type.type().equals("String")) {
					 			sb.append(" TEXT");
					 		}
						 	else if (type.type().equals("Date")) {
						 		sb.append(" TEXT");
						 	}
					 		if (type.isNull()) {
					 			sb.append(" NULL");
					 		} else {
					 			sb.append(" NOT NULL");
					 		}
						 	if (key.equals("id")) {
						 		sb.append(" PRIMARY KEY AUTOINCREMENT,");
						 	} else {
						 		sb.append(",");
						 	}
						 	
						}
						
						// Drops the trailing comma left by the last column before closing the
						// parenthesis.
						String tmpSQL = sb.substring(0, sb.length() - 1);
						tmpSQL += ")";
						db.execSQL(tmpSQL);
						
						ret = true;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Looks for a table with the trimmed name in sqlite_master, passing the name as a bind
	 * argument; a null name or any error while querying gives false.
	 */
	public static boolean isExist(SQLiteDatabase db, String tableName) {
		boolean ret = false;
		
		if (tableName != null) {
			try {
				String sql = "select count(*) as c from sqlite_master "
						+ "where type ='table' and name =? ";
				Cursor cur = db.rawQuery(sql, new String[]{tableName.trim()});
				if (cur.moveToNext()) {		
					int count=cur.getInt(0);
					if(count>0) {
						ret=true;
					}
				}
				cur.close();
			} catch(Exception e) {
				e.printStackTrace();
	        }	
		}
		
		return ret;
	}
	
}
