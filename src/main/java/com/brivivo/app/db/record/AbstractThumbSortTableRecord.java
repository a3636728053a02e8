/*
 * Adds the scheduling columns stage, previous stage, state and next date to the sort counters. A
 * new record starts at stage 0, with the next date taken from TEDate.getNowString. These four
 * columns are written and read alongside the parent's columns.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.brivivo.app.utils.TEDate;

public abstract class AbstractThumbSortTableRecord 
	extends AbstractSortTableRecord {

	public static final String TABLE_KEY_STAGE = "stage";
	public static final String TABLE_KEY_PREV_STAGE = "pstage";
	public static final String TABLE_KEY_STATE = "state";
	public static final String TABLE_KEY_NEXT_DATE = "next";
	
	private int stage = 0;
	private int prevStage = 0;
	private int state = 0;
	private String nextDate = null;

	public AbstractThumbSortTableRecord() {
		reset();
	}
	
	private void reset() {
		stage = 0;
		prevStage = 0;
		state = 0;
		// Runs once per construction, so an unsaved record carries a date string rather than null.
		nextDate = TEDate.getNowString();
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = super.createContentValues();
		values.put(TABLE_KEY_STAGE, stage);
		values.put(TABLE_KEY_PREV_STAGE, prevStage);
		values.put(TABLE_KEY_STATE, state);
		values.put(TABLE_KEY_NEXT_DATE, nextDate);
		return values;
	}

	@Override
	public void fillWithCursor(Cursor c) {
		super.fillWithCursor(c);
		stage = c.getInt(c.getColumnIndex(TABLE_KEY_STAGE));
		state = c.getInt(c.getColumnIndex(TABLE_KEY_STATE));
		prevStage = c.getInt(c.getColumnIndex(TABLE_KEY_PREV_STAGE));
		nextDate = c.getString(c.getColumnIndex(TABLE_KEY_NEXT_DATE));
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}
	
	/**
	 * Has no lower bound, so repeated calls can drive the stage below 0.
	 */
	public void decStage() {
		--stage;
	}

	public int getPrevStage() {
		return prevStage;
	}

	public void setPrevStage(int prevStage) {
		this.prevStage = prevStage;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getNextDate() {
		return nextDate;
	}

	public void setNextDate(String date) {
		this.nextDate = date;
	}

}
