/*
 * Maps a talk row to four string fields and back: fillWithCursor reads the id through the parent
 * first, and createContentValues writes the four columns without the id.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A talk of the online list: a row of ted_online(id, title, con_link, img_link, date).
 */
public class TedOnlineRecord 
	extends AbstractTableRecord {
	
	public static final String TABLE_KEY_TITLE = "title";
	public static final String TABLE_KEY_CON_LINK = "con_link";
	public static final String TABLE_KEY_IMG_LINK = "img_link";
	public static final String TABLE_KEY_DATE = "date";

	/**
	 * Fields start empty, so a record that was never filled writes empty strings rather than
	 * nulls.
	 */
	private String title = "";
	private String conLink = "";
	private String imgLink = "";
	private String date = "";

	@Override
	public void fillWithCursor(Cursor c) {
		super.fillWithCursor(c);
		// Each column is looked up by name, so the cursor must include all four, in any order.
		title = c.getString(c.getColumnIndex(TABLE_KEY_TITLE));
		conLink = c.getString(c.getColumnIndex(TABLE_KEY_CON_LINK));
		imgLink = c.getString(c.getColumnIndex(TABLE_KEY_IMG_LINK));
		date = c.getString(c.getColumnIndex(TABLE_KEY_DATE));
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(TABLE_KEY_TITLE, title);
		values.put(TABLE_KEY_CON_LINK, conLink);
		values.put(TABLE_KEY_IMG_LINK, imgLink);
		values.put(TABLE_KEY_DATE, date);
		return values;
	}

	public String getTitle() {
		return title;
	}

}
