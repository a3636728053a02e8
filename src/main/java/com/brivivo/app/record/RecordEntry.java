/*
 * Carries one day's counters (check, test, practice, success, error and done), a row id and a date
 * string. RecordManager fills it from, and writes it to, one row of its table, with each field
 * matched to a column of the same meaning.
 */
package com.brivivo.app.record;

import com.brivivo.app.utils.TEDate;

public class RecordEntry {
	/**
	 * Row key. The constructors leave it 0, and RecordManager.update inserts a new row rather than
	 * updating when no row has this id.
	 */
	private int id;
	private String date;
	private int checkCount;
	private int testCount;
	private int pracCount;
	private int successTimes;
	private int errorTimes;
	private int todayDone;
	
	public RecordEntry() {
		// Today's date string from TEDate.getNowString(), in the same form RecordManager compares
		// against stored dates, so a default entry stands for today with every count at zero.
		date = TEDate.getNowString();
		checkCount = 0;
		testCount = 0;
		pracCount = 0;
		successTimes = 0;
		errorTimes = 0;
		todayDone = 0;
	}
	
	public RecordEntry(String date, int checkCount, int testCount, int pracCount, 
							int successTimes, int errorTimes, int todayDone) {
		this.date = date;
		this.checkCount = checkCount;
		this.testCount = testCount;
		this.pracCount = pracCount;
		this.successTimes = successTimes;
		this.errorTimes = errorTimes;
		this.todayDone = todayDone;
	}
	
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getCheckCount() {
		return checkCount;
	}

	public void setCheckCount(int checkCount) {
		this.checkCount = checkCount;
	}

	public int getTestCount() {
		return testCount;
	}

	public void setTestCount(int testCount) {
		this.testCount = testCount;
	}

	public int getPracCount() {
		return pracCount;
	}

	public void setPracCount(int pracCount) {
		this.pracCount = pracCount;
	}

	public int getSuccessTimes() {
		return successTimes;
	}

	public void setSuccessTimes(int successTimes) {
		this.successTimes = successTimes;
	}

	public int getErrorTimes() {
		return errorTimes;
	}

	public void setErrorTimes(int errorTimes) {
		this.errorTimes = errorTimes;
	}
	
	public int getTodayDone() {
		return todayDone;
	}

	public void setTodayDone(int todayDone) {
		this.todayDone = todayDone;
	}
}
