/*
 * Stores one row per day of study counters in the SQLite table record and reads them back as
 * RecordEntry objects. The constructor creates the table if needed, then makes sure the newest row
 * is dated today. Callers can then fetch today's entry with getRecord, change its counts and write
 * it back with update. getTodayCount derives a daily target from up to seven earlier days, with
 * dates kept and compared as TEDate.getNowString() strings.
 */
package com.brivivo.app.record;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivivo.app.db.DBUtils;
import com.brivivo.app.utils.TEDate;

public class RecordManager {
	public static final int TYPE_PRAC = 0;
	public static final int TYPE_TEST = 1;
	public static final int TYPE_CHECK = 2;
	public static final int TYPE_SUCCESS = 3;
	public static final int TYPE_ERROR = 4;
	public static final int TYPE_DONE = 5;
	
	/**
	 * Floor and seed for getTodayCount: earlier days below this count as this value, and an empty
	 * history yields exactly this.
	 */
	public static final int DEFAULT_TODAY_COUNT = 7;
	//平均日完成量考察的日期范围
	private static final int DAYS_OF_REMARK = 7;
	private static final String TABLE_NAME = "record";
	
	
	private SQLiteDatabase mDB = null;
	
	public RecordManager(SQLiteDatabase db) {
		mDB = db;
		
		// Table creation must come first, since checkTodayRecord queries the table.
		checkOrCreteTable();
		checkTodayRecord();
	}
	
	private void checkOrCreteTable() {
		mDB.execSQL("create table if not exists "
				+TABLE_NAME+"("
				+"_id integer primary key autoincrement, "
				+"c_date date, "
				+"check_count integer default 0, "
				+"test_count integer default 0, "
				+"prac_count integer default 0,"
				+"success_times integer default 0, "
				+"error_times integer default 0, "
				+"today_done integer default 0"
				+")");
	}
	
	//检测是否有今日的记录,没有就创建一个
	private void checkTodayRecord() {
		// Only the newest row by _id is checked, so a new row for today is added whenever that
		// row's date differs, even if an older row already has today's date.
		Cursor cur = mDB.query(TABLE_NAME, new String[]{"c_date"}, null, null, null, null, "_id desc limit 1");
		String recordDate = "";
		if(cur.getCount() > 0) {
			cur.moveToFirst();
			recordDate = cur.getString(cur.getColumnIndex("c_date"));
		}
		cur.close();
		
		//如果没有今天的数据则创建一个
		if(TextUtils.isEmpty(recordDate) || !TEDate.getNowString().equals(recordDate)) {
			//创建一个新的今日日志
			insert(new RecordEntry());
		}
	}
	
	//创建新记录
	public void insert(RecordEntry record) {
		ContentValues cv = new ContentValues();
		cv.put("c_date", record.getDate());
		cv.put("check_count", record.getCheckCount());
		cv.put("test_count", record.getTestCount());
		cv.put("prac_count", record.getPracCount());
		cv.put("success_times", record.getSuccessTimes());
		cv.put("error_times", record.getErrorTimes());
		cv.put("error_times", record.getErrorTimes());
		cv.put("today_done", record.getTodayDone());
		mDB.insert(TABLE_NAME, null, cv);
	}
	
	//更新某天的记录
	public void update(RecordEntry re) {
		// An entry from getRecord carries its row's _id and is updated in place. One built with a
		// constructor still has id 0 unless setID was called, so it normally takes the insert
		// branch.
		if(DBUtils.isExist(mDB, TABLE_NAME, re.getID())) {
			ContentValues cv = new ContentValues();
			cv.put("c_date", re.getDate());
			cv.put("check_count", re.getCheckCount());
			cv.put("test_count", re.getTestCount());
			cv.put("prac_count", re.getPracCount());
			cv.put("success_times", re.getSuccessTimes());
			cv.put("error_times", re.getErrorTimes());
			cv.put("today_done", re.getTodayDone());
			
			mDB.update(TABLE_NAME, cv, "_id=?", new String[]{re.getID()+""});
		} else {
			insert(re);
		}
	}
	
	//获取某一日的记录
	public RecordEntry getRecord(String date) {
		// Starts from a default entry, so a date with no row returns today's date and zero counts
		// with id 0. If several rows share the date, the last one the cursor reads overwrites the
		// earlier ones.
		RecordEntry re = new RecordEntry();
		
		Cursor cur = mDB.query(TABLE_NAME, new String[]{"*"}, "c_date=?", new String[]{date}, null, null, null);
		while(cur.moveToNext()) {
			re.setID(cur.getInt(cur.getColumnIndex("_id")));
			re.setDate(cur.getString(cur.getColumnIndex("c_date")));
			re.setCheckCount(cur.getInt(cur.getColumnIndex("check_count")));
			re.setTestCount(cur.getInt(cur.getColumnIndex("test_count")));
			re.setPracCount(cur.getInt(cur.getColumnIndex("prac_count")));
			re.setSuccessTimes(cur.getInt(cur.getColumnIndex("success_times")));
			re.setErrorTimes(cur.getInt(cur.getColumnIndex("error_times")));
			re.setTodayDone(cur.getInt(cur.getColumnIndex("today_done")));
		}
		cur.close();
		return re;
	}
	
	//获取定值作为新的今日完成量
	public int getTodayCount() {
		int count = DEFAULT_TODAY_COUNT;
		String now = TEDate.getNowString();
		//当日之前最近的7天的记录
		Cursor cur = mDB.query(TABLE_NAME, new String[]{"today_done"}, "c_date<?", 
								new String[]{now}, null, null, "c_date desc limit "+DAYS_OF_REMARK);
		// Takes up to seven rows dated before today, newest first by string order. Each value is
		// raised to at least 7, and the seed 7 counts as one more sample: rows 10, 5 and 12 give
		// (7+10+7+12)/4 = 36/4 = 9, with integer division dropping any remainder.
		if(cur.getCount() > 0) {
			//从今日之前的7天数里取平均数
			while(cur.moveToNext()) {
				int val = cur.getInt(cur.getColumnIndex("today_done"));
				count += val > DEFAULT_TODAY_COUNT?val:DEFAULT_TODAY_COUNT;
			}
			count = count / (cur.getCount()+1);
		}
		
		cur.close();
		return count;
	}
}
