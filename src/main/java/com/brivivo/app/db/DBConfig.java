/*
 * Collects the table names, the database name and the CREATE TABLE IF NOT EXISTS statements for
 * local SQLite storage. The article tables share one layout: a path, read counters, an active
 * flag, an access time, schedule columns and practice, test and check counters. The sentence
 * tables tie an article id and an offset pair to the same counters, and the dict and grammar
 * sentence tables also carry schedule columns. Each statement is built once, when the class is
 * initialized, so the default of the "next" column is the date TEDate.getNowString returned at
 * that moment, not the time a row is inserted. Because of IF NOT EXISTS, editing a statement never
 * changes a table that already exists.
 */
package com.brivivo.app.db;

import com.brivivo.app.utils.TEDate;

public class DBConfig {
	// Table Name
	public static final String NCE_ARTICLE_TABLE_NAME = "nce_articles";
	public static final String TED_ARTICLE_TABLE_NAME = "ted_articles";
	public static final String NCE_ARTICLE_ST_TABLE_NAME = "nce_st";
	public static final String TED_ARTICLE_ST_TABLE_NAME = "ted_st";
	public static final String MOVIE_ARTICLE_ST_TABLE_NAME = "movie_st";
	public static final String MOVIE_ARTICLE_TABLE_NAME = "movie_articles";
	public static final String GRAMMAR_ST_TABLE_NAME = "grammar_st";
	public static final String GRAMMAR_ARTICLE_TABLE_NAME = "grammar_articles";
	public static final String CONFIG_DB_NAME = "config";
	public static final String CONFIG_SETTING_TABLE_NAME = "setting";
	public static final String CONFIG_COUNT_TABLE_NAME = "count";
	public static final String DICT_TS_TABLE_NAME = "dict_ts";
	public static final String DICT_ST_TABLE_NAME = "dict_st";
	public static final String TED_ONLINE_TABLE_NAME = "ted_online";
	
	//DB Name
	public static final String DB_NAME = "storage";
	
	/**
	 * This is a key and value store; both columns are NOT NULL, so inserting a null value violates
	 * the constraint.
	 */
	public static final String CONFIG_SETTING_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ CONFIG_SETTING_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT NOT NULL,value TEXT NOT NULL)";
	/**
	 * red and done default to 0, but type and date have no default and must be supplied on every
	 * insert.
	 */
	public static final String CONFIG_COUNT_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ CONFIG_COUNT_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER NOT NULL,red INTEGER DEFAULT 0,done INTEGER DEFAULT 0,date TEXT NOT NULL)";
	/**
	 * The column names ps, pt, ts, tt, cs and ct match the counter keys that RecordDictSentence
	 * writes; stage and pstage default to 5 and state to 0.
	 */
	public static final String DICT_TS_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ DICT_TS_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,word TEXT,info TEXT,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0,"
			+ "stage INTEGER DEFAULT 5,"
			+ "pstage INTEGER DEFAULT 5,"
			+ "state INTEGER DEFAULT 0,"
			+ "next TEXT DEFAULT \""+TEDate.getNowString()+"\")";
	/**
	 * The layout is the same as dict_ts and only the table name differs, so a column change must
	 * be made in both.
	 */
	public static final String DICT_ST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ DICT_ST_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,word TEXT,info TEXT,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0,"
			+ "stage INTEGER DEFAULT 5,"
			+ "pstage INTEGER DEFAULT 5,"
			+ "state INTEGER DEFAULT 0,"
			+ "next TEXT DEFAULT \""+TEDate.getNowString()+"\")";
		
	/**
	 * Rows hold a title, two link columns and a text date, with no counters or schedule columns.
	 */
	public static final String TED_ONLINE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TED_ONLINE_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "title TEXT,"
			+ "con_link TEXT,"
			+ "img_link TEXT,"
			+ "date TEXT)";
	
	/**
	 * This article layout is shared by the movie, TED and grammar statements below; access_time is
	 * NOT NULL with a default of 0, so inserts may leave it out.
	 */
	public static final String NCE_ARTICLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ NCE_ARTICLE_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
			+ "ftimes INTEGER DEFAULT 0, ptimes INTEGER DEFAULT 0, active INTEGER DEFAULT 0, access_time  INTEGER NOT NULL DEFAULT 0,"
			+ "stage INTEGER DEFAULT 5,"
			+ "pstage INTEGER DEFAULT 5,"
			+ "state INTEGER DEFAULT 0,"
			+ "next TEXT DEFAULT \""+TEDate.getNowString()+"\", "
			+ "info TEXT NULL,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0)";
	
	/**
	 * The columns are the same as the NCE article table; only the table name differs.
	 */
	public static final String MOVIE_ARTICLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ MOVIE_ARTICLE_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
			+ "ftimes INTEGER DEFAULT 0, ptimes INTEGER DEFAULT 0, active INTEGER DEFAULT 0, access_time  INTEGER NOT NULL DEFAULT 0,"
			+ "stage INTEGER DEFAULT 5,"
			+ "pstage INTEGER DEFAULT 5,"
			+ "state INTEGER DEFAULT 0,"
			+ "next TEXT DEFAULT \""+TEDate.getNowString()+"\","
			+ "info TEXT NULL,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0)";
	
	/**
	 * The columns are the same as the NCE article table; only the table name differs.
	 */
	public static final String TED_ARTICLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TED_ARTICLE_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
			+ "ftimes INTEGER DEFAULT 0, ptimes INTEGER DEFAULT 0, active INTEGER DEFAULT 0, access_time  INTEGER NOT NULL DEFAULT 0,"
			+ "stage INTEGER DEFAULT 5,"
			+ "pstage INTEGER DEFAULT 5,"
			+ "state INTEGER DEFAULT 0,"
			+ "next TEXT DEFAULT \""+TEDate.getNowString()+"\","
			+ "info TEXT NULL,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0)";
	
	/**
	 * The columns are the same as the NCE article table; only the table name differs.
	 */
	public static final String GRAMMAR_ARTICLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ GRAMMAR_ARTICLE_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
			+ "ftimes INTEGER DEFAULT 0, ptimes INTEGER DEFAULT 0, active INTEGER DEFAULT 0, access_time  INTEGER NOT NULL DEFAULT 0,"
			+ "stage INTEGER DEFAULT 5,"
			+ "pstage INTEGER DEFAULT 5,"
			+ "state INTEGER DEFAULT 0,"
			+ "next TEXT DEFAULT \""+TEDate.getNowString()+"\","
			+ "info TEXT NULL,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0)";
	
	/**
	 * Grammar sentences have info but no word column, unlike the dict tables, and use the same
	 * schedule defaults.
	 */
	public static final String GRAMMAR_ST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ GRAMMAR_ST_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,info TEXT,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0,"
			+ "stage INTEGER DEFAULT 5,"
			+ "pstage INTEGER DEFAULT 5,"
			+ "state INTEGER DEFAULT 0,"
			+ "next TEXT DEFAULT \""+TEDate.getNowString()+"\")";
	
	/**
	 * Each row points to an article through art_id and stores an off_start and off_end pair; it
	 * has a state column but no stage, pstage or next.
	 */
	public static final String NCE_ARTICLE_ST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ NCE_ARTICLE_ST_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, art_id INTEGER, info TEXT,"
			+ "off_start INTEGER, off_end INTEGER,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0,"
			+ "state INTEGER DEFAULT 0)";
	
	/**
	 * The layout is the same as nce_st apart from the table name.
	 */
	public static final String TED_ARTICLE_ST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ TED_ARTICLE_ST_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, art_id INTEGER, info TEXT,"
			+ "off_start INTEGER, off_end INTEGER,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0,"
			+ "state INTEGER DEFAULT 0)";
	
	/**
	 * The layout is the same as nce_st apart from the table name.
	 */
	public static final String MOVIE_ARTICLE_ST_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "
			+ MOVIE_ARTICLE_ST_TABLE_NAME
			+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, art_id INTEGER, info TEXT,"
			+ "off_start INTEGER, off_end INTEGER,"
			+ "ps INTEGER DEFAULT 0, pt INTEGER DEFAULT 0,"
			+ "ts INTEGER DEFAULT 0, tt INTEGER DEFAULT 0,"
			+ "cs INTEGER DEFAULT 0, ct INTEGER DEFAULT 0,"
			+ "state INTEGER DEFAULT 0)";
	
}
