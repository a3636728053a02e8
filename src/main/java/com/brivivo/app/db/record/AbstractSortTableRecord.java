/*
 * Holds a free-text info column and three pairs of attempt and success counters, for practice,
 * test and check. The sort and sentence records share this state. createContentValues starts the
 * ContentValues that subclasses extend with their own columns, and fillWithCursor reads the same
 * seven columns back after the base class has read its part. The inc methods change a counter only
 * in memory, so the record must be written again for the change to persist.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

public class AbstractSortTableRecord 
	extends AbstractTableRecord {
	
	public final static String TABLE_KEY_INFO = "info";
	public final static String TABLE_KEY_PRAC_TIMES = "pt";
	public final static String TABLE_KEY_PRAC_SUCCESS = "ps";
	public final static String TABLE_KEY_TEST_TIMES = "tt";
	public final static String TABLE_KEY_TEST_SUCCESS = "ts";
	public final static String TABLE_KEY_CHECK_TIMES = "ct";
	public final static String TABLE_KEY_CHECK_SUCCESS = "cs";

	/**
	 * Defaults to null, so a record that is never filled or set writes a null info column.
	 */
	private String info = null;
	private int pracTimes = 0;
	private int pracSuccess = 0;
	private int testTimes = 0;
	private int testSuccess = 0;
	private int checkTimes = 0;
	private int checkSuccess = 0;

	public AbstractSortTableRecord() {
	}

	@Override
	public ContentValues createContentValues() {
		// Creates the map itself instead of asking the parent class, so only these seven columns
		// and the ones subclasses add are written.
		ContentValues values = new ContentValues();
		values.put(TABLE_KEY_INFO, info);
		values.put(TABLE_KEY_PRAC_TIMES, pracTimes);
		values.put(TABLE_KEY_PRAC_SUCCESS, pracSuccess);
		values.put(TABLE_KEY_TEST_TIMES, testTimes);
		values.put(TABLE_KEY_TEST_SUCCESS, testSuccess);
		values.put(TABLE_KEY_CHECK_TIMES, checkTimes);
		values.put(TABLE_KEY_CHECK_SUCCESS, checkSuccess);
		return values;
	}

	@Override
	public void fillWithCursor(Cursor c) {
		// The base class fills its own fields from the same cursor row before these columns are
		// read.
		super.fillWithCursor(c);
		info = c.getString(c.getColumnIndex(TABLE_KEY_INFO));
		pracTimes = c.getInt(c.getColumnIndex(TABLE_KEY_PRAC_TIMES));
		pracSuccess = c.getInt(c.getColumnIndex(TABLE_KEY_PRAC_SUCCESS));
		testTimes = c.getInt(c.getColumnIndex(TABLE_KEY_TEST_TIMES));
		testSuccess = c.getInt(c.getColumnIndex(TABLE_KEY_TEST_SUCCESS));
		checkTimes = c.getInt(c.getColumnIndex(TABLE_KEY_CHECK_TIMES));
		checkSuccess = c.getInt(c.getColumnIndex(TABLE_KEY_CHECK_SUCCESS));
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getPracTimes() {
		return pracTimes;
	}

	public void setPracTimes(int pracTimes) {
		this.pracTimes = pracTimes;
	}

	/**
	 * Counters have no bound check, and nothing in this class ties a success count to its attempt
	 * count.
	 */
	public void incPracTimes() {
		++pracTimes;
	}

	public int getPracSuccess() {
		return pracSuccess;
	}

	public void setPracSuccess(int pracSuccess) {
		this.pracSuccess = pracSuccess;
	}

	public void incPracSuccess() {
		++pracSuccess;
	}

	public int getTestTimes() {
		return testTimes;
	}

	public void setTestTimes(int testTimes) {
		this.testTimes = testTimes;
	}

	public void incTestTimes() {
		testTimes++;
	}	
	
	public int getTestSuccess() {
		return testSuccess;
	}

	public void setTestSuccess(int testSuccess) {
		this.testSuccess = testSuccess;
	}

	public void incTestSuccess() {
		testSuccess++;
	}	
	
	public int getCheckTimes() {
		return checkTimes;
	}

	public void setCheckTimes(int checkTimes) {
		this.checkTimes = checkTimes;
	}

	public void incCheckTimes() {
		checkTimes++;
	}	
	
	public int getCheckSuccess() {
		return checkSuccess;
	}

	public void setCheckSuccess(int checkSuccess) {
		this.checkSuccess = checkSuccess;
	}

	public void incCheckSuccess() {
		checkSuccess++;
	}	
}
