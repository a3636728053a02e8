/*
 * Base for row objects: subclasses extend fillWithCursor for reading and supply
 * createContentValues for writing.
 */
package com.brivivo.app.db.record;

import android.content.ContentValues;
import android.database.Cursor;

import com.brivivo.thumb.utils.TableRecord;

/**
 * A row of a table: the id column plus whatever createContentValues writes.
 */
abstract public class AbstractTableRecord extends TableRecord {

	/**
	 * Reads the id of the cursor's current row; subclasses read their own columns after it.
	 */
	public void fillWithCursor(Cursor c) {
		// A cursor before the first row, past the last, or closed leaves the id as it was.
		if (!c.isAfterLast() && !c.isBeforeFirst() && !c.isClosed()) {
			setId(c.getLong(c.getColumnIndex("id")));
		}
	}

	abstract public ContentValues createContentValues();
}
