/*
 * Maps a key and value string pair from a settings row. It reads them only when the cursor is on a
 * row and writes just these two columns, without the id.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

public class ConfigSettingTableRecord 
	extends AbstractTableRecord {
	
	public static final String TABLE_KEY_KEY = "key";
	public static final String TABLE_KEY_VALUE = "value";

	/**
	 * Both default to empty strings, so a record that is not yet filled writes empty values, not
	 * null.
	 */
	private String key = "";
	private String value = "";

	@Override
	public void fillWithCursor(Cursor c) {
		super.fillWithCursor(c);
		// If the cursor is off a row or closed, the key, value and id keep their previous values.
		if (!c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			setId(c.getLong(c.getColumnIndex("id")));
			setKey(c.getString(c.getColumnIndex(TABLE_KEY_KEY)));
			setValue(c.getString(c.getColumnIndex(TABLE_KEY_VALUE)));
		}
	}

	@Override
	public ContentValues createContentValues() {
		ContentValues values = new ContentValues();
		values.put(TABLE_KEY_KEY, key);
		values.put(TABLE_KEY_VALUE, value);
		return values;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
