/*
 * Maps one row of a count table that holds, per type code, a recommended count, a done count and a
 * date string. fillWithCursor reads the row and its id only when the cursor sits on a row.
 * createContentValues writes the four data columns but not the id.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

public class ConfigCountTableRecord 
	extends AbstractTableRecord {
	
	public static final String TABLE_KEY_TYPE = "type";
	public static final String TABLE_KEY_RECOMMEND = "red";
	public static final String TABLE_KEY_DONE = "done";
	public static final String TABLE_KEY_DATE = "date";

	/**
	 * The type codes cover dictionary sentences, NCE articles and grammar sentences, and they are
	 * stored in the type column.
	 */
	public static final int TYPE_DICT_ST = 0;
	public static final int TYPE_NCE_ARTICLE = 1;
	public static final int TYPE_GRAMMAR_ST = 2;
	
	private int type = 0;
	private int recommendCount = 0;
	private int doneCount = 0;
	private String date = "";

	@Override
	public void fillWithCursor(Cursor c) {
		super.fillWithCursor(c);
		// If the cursor is before the first row, past the last, or closed, the fields keep their
		// previous values instead of throwing.
		if (!c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			setId(c.getLong(c.getColumnIndex("id")));
			setType(c.getInt(c.getColumnIndex(TABLE_KEY_TYPE)));
			setRecommendCount(c.getInt(c.getColumnIndex(TABLE_KEY_RECOMMEND)));
			setDoneCount(c.getInt(c.getColumnIndex(TABLE_KEY_DONE)));
			setDate(c.getString(c.getColumnIndex(TABLE_KEY_DATE)));
		}
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(TABLE_KEY_TYPE, type);
		values.put(TABLE_KEY_RECOMMEND, recommendCount);
		values.put(TABLE_KEY_DONE, doneCount);
		values.put(TABLE_KEY_DATE, date);
		return values;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(int recommendCount) {
		this.recommendCount = recommendCount;
	}

	public int getDoneCount() {
		return doneCount;
	}

	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
